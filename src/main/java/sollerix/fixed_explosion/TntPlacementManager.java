/*
 * Carries custom TNT settings from a placed item stack through the block's life on the server,
 * keeping them in PlacedTntData keyed by position. A placement runs preparePlacement, then
 * beforeSetBlock for the new TNT state, then finishPlacement, which undoes the prepared data if
 * placement failed. When a TNT block is replaced, beforeSetBlock moves its settings into a
 * per-thread, per-level pending-drop map so applyAndForget or dropSettings can still find them
 * after the block is gone.
 */
package sollerix.fixed_explosion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TntPlacementManager {
    /**
     * Packed positions whose settings were stored by preparePlacement and not yet consumed by
     * beforeSetBlock; held per thread and not keyed by level.
     */
    private static final ThreadLocal<Set<Long>> PENDING_CUSTOM_PLACEMENTS = ThreadLocal.withInitial(HashSet::new);
    private static final ThreadLocal<Map<ServerLevel, Map<Long, TntSettings>>> PENDING_DROPS =
            ThreadLocal.withInitial(HashMap::new);

    private TntPlacementManager() {
    }

    public static void preparePlacement(Level level, BlockPos pos, ItemStack stack, BlockState state) {
        if (!(level instanceof ServerLevel serverLevel) || !state.is(Blocks.TNT)) {
            return;
        }

        Optional<TntSettings> settings = TntSettings.fromItemStack(stack);
        PlacedTntData data = PlacedTntData.get(serverLevel);
        if (settings.isPresent()) {
            // The mark lets the following beforeSetBlock keep this data instead of clearing it; a
            // stack without settings removes whatever earlier TNT left at this position.
            data.put(pos, settings.get());
            PENDING_CUSTOM_PLACEMENTS.get().add(pos.asLong());
        } else {
            data.remove(pos);
        }
    }

    public static void finishPlacement(Level level, BlockPos pos, BlockState state, boolean placed) {
        // Successful placements need no work here, since beforeSetBlock already consumed the mark.
        if (!(level instanceof ServerLevel serverLevel) || !state.is(Blocks.TNT) || placed) {
            return;
        }

        PENDING_CUSTOM_PLACEMENTS.get().remove(pos.asLong());
        PlacedTntData.get(serverLevel).remove(pos);
    }

    public static void beforeSetBlock(Level level, BlockPos pos, BlockState newState) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        long packedPos = pos.asLong();
        if (newState.is(Blocks.TNT)) {
            pendingDrops(serverLevel).remove(packedPos);
            // TNT set by any path other than a prepared placement clears stored settings, so it
            // starts as plain TNT.
            if (!PENDING_CUSTOM_PLACEMENTS.get().remove(packedPos)) {
                PlacedTntData.get(serverLevel).remove(pos);
            }
            return;
        }

        // Only replacing an existing TNT block moves settings; take removes them from the saved
        // data, so afterwards they exist only in the pending map.
        if (!level.getBlockState(pos).is(Blocks.TNT)) {
            return;
        }

        PlacedTntData data = PlacedTntData.get(serverLevel);
        data.take(pos).ifPresent(settings -> pendingDrops(serverLevel).put(packedPos, settings));
    }

    public static void applyAndForget(Level level, BlockPos pos, PrimedTnt primedTnt) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Pending drops are checked first because beforeSetBlock may already have moved the
        // settings out of PlacedTntData.
        TntSettings pendingSettings = pendingDrops(serverLevel).remove(pos.asLong());
        if (pendingSettings != null) {
            pendingSettings.applyTo(primedTnt);
            return;
        }

        PlacedTntData.get(serverLevel).take(pos).ifPresent(settings -> settings.applyTo(primedTnt));
    }

    public static void applyCommandSettings(ServerLevel level, BlockPos pos, CompoundTag tag) {
        if (!level.getBlockState(pos).is(Blocks.TNT)) {
            return;
        }

        TntSettings.fromCommandTag(tag).ifPresent(settings -> PlacedTntData.get(level).put(pos, settings));
    }

    public static Optional<TntSettings> takeSettings(Level level, BlockPos pos) {
        // Non-server levels hold no settings and get an empty result.
        if (level instanceof ServerLevel serverLevel) {
            return PlacedTntData.get(serverLevel).take(pos);
        }
        return Optional.empty();
    }

    public static Optional<TntSettings> dropSettings(ServerLevel level, BlockPos pos) {
        TntSettings pendingSettings = pendingDrops(level).remove(pos.asLong());
        if (pendingSettings != null) {
            return Optional.of(pendingSettings);
        }
        return PlacedTntData.get(level).take(pos);
    }

    private static Map<Long, TntSettings> pendingDrops(ServerLevel level) {
        // Each level gets its own map, created on first use; entries leave it when read by
        // applyAndForget or dropSettings, or when TNT is set again at that position.
        return PENDING_DROPS.get().computeIfAbsent(level, ignored -> new HashMap<>());
    }
}
