/*
 * Describes optional overrides for primed TNT: fuse, power, block state, two liquid flags, radius
 * and a powered flag. A value is read from one of three sources. The first is the mod's own item
 * component, the second is TNT entity data on an item or command tag parsed under several alias
 * keys, and the third is the persistent codec. Every construction path goes through the compact
 * constructor, so numeric values are always clamped. applyTo copies the present values onto a
 * PrimedTnt entity.
 */
package sollerix.fixed_explosion;

import sollerix.fixed_explosion.mixin.PrimedTntAccessor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.state.BlockState;

public record TntSettings(
        Optional<Integer> fuse,
        Optional<Float> explosionPower,
        Optional<BlockState> blockState,
        Optional<Boolean> breakLiquids,
        Optional<Boolean> ignoreLiquids,
        Optional<Integer> explosionRadius,
        Optional<Boolean> powered
) {
    public static final int DEFAULT_FUSE_TICKS = 80;
    public static final float DEFAULT_EXPLOSION_POWER = 4.0F;
    public static final int DEFAULT_CREEPER_EXPLOSION_RADIUS = 3;

    /**
     * 72,000 ticks is one hour at 20 ticks per second.
     */
    private static final int MAX_FUSE_TICKS = 72_000;
    private static final float MAX_EXPLOSION_POWER = 2048.0F;

    // Capitalized legacy keys are accepted on read but never written back.
    public static final Codec<TntSettings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.optionalFieldOf("power").forGetter(TntSettings::explosionPower),
            Codec.FLOAT.optionalFieldOf("ExplosionPower").forGetter(settings -> Optional.empty()),
            Codec.INT.optionalFieldOf("fuse").forGetter(TntSettings::fuse),
            Codec.INT.optionalFieldOf("Fuse").forGetter(settings -> Optional.empty()),
            BlockState.CODEC.optionalFieldOf("block_state").forGetter(TntSettings::blockState),
            Codec.BOOL.optionalFieldOf("break_liquids").forGetter(TntSettings::breakLiquids),
            Codec.BOOL.optionalFieldOf("ignore_liquids").forGetter(TntSettings::ignoreLiquids),
            Codec.INT.optionalFieldOf("ExplosionRadius").forGetter(TntSettings::explosionRadius),
            Codec.BOOL.optionalFieldOf("Powered").forGetter(settings -> Optional.empty()),
            Codec.BOOL.optionalFieldOf("powered").forGetter(TntSettings::powered)
    ).apply(instance, (
            explosionPower,
            legacyExplosionPower,
            fuse,
            legacyFuse,
            blockState,
            breakLiquids,
            ignoreLiquids,
            explosionRadius,
            legacyPowered,
            powered
    ) -> new TntSettings(
            fuse.or(() -> legacyFuse),
            explosionPower.or(() -> legacyExplosionPower),
            blockState,
            breakLiquids,
            ignoreLiquids,
            explosionRadius,
            powered.or(() -> legacyPowered)
    )));

    /**
     * Clamps numeric values, for example fuse -5 becomes 0 and power 5000 becomes 2048. The radius
     * is clamped by the power limit and then cast to an int, so 3000 becomes 2048.
     */
    public TntSettings {
        fuse = fuse.map(TntSettings::sanitizeFuse);
        explosionPower = explosionPower.map(TntSettings::sanitizeExplosionPower);
        explosionRadius = explosionRadius.map(radius -> (int) sanitizeExplosionPower(radius));
    }

    /**
     * The mod component takes priority over entity data, but only when it holds at least one
     * value. Entity data is used only when its type is TNT.
     */
    public static Optional<TntSettings> fromItemStack(ItemStack stack) {
        TntSettings explosionData = stack.get(FixedExplosionComponents.EXPLOSION);
        if (explosionData != null && !explosionData.isEmpty()) {
            return Optional.of(explosionData);
        }

        TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
        if (entityData == null || entityData.type() != EntityTypes.TNT) {
            return Optional.empty();
        }

        CompoundTag tag = entityData.copyTagWithoutId();
        TntSettings settings = fromTag(tag);
        return settings.isEmpty() ? Optional.empty() : Optional.of(settings);
    }

    /**
     * A nested "explosion" or "Explosion" compound is tried first and is accepted only if it
     * yields a value. Otherwise the top-level keys of the tag are read directly.
     */
    public static Optional<TntSettings> fromCommandTag(CompoundTag tag) {
        if (tag == null) {
            return Optional.empty();
        }

        Optional<TntSettings> wrappedSettings = readExplosionCompound(tag, "explosion")
                .or(() -> readExplosionCompound(tag, "Explosion"));
        if (wrappedSettings.isPresent()) {
            return wrappedSettings;
        }

        TntSettings directSettings = fromTag(tag);
        return directSettings.isEmpty() ? Optional.empty() : Optional.of(directSettings);
    }

    /**
     * Only fuse, power, block state and the liquid flags are applied here, and explosionRadius and
     * powered are not used by this method.
     */
    public void applyTo(PrimedTnt primedTnt) {
        this.fuse.ifPresent(primedTnt::setFuse);
        this.explosionPower.ifPresent(power -> ((PrimedTntAccessor) primedTnt).fixedExplosion$setExplosionPower(power));
        this.blockState.ifPresent(primedTnt::setBlockState);
        // The liquid flags are always written, so an absent flag resets the entity's option to
        // false.
        if (primedTnt instanceof FixedExplosionOptions fixedExplosionOptions) {
            fixedExplosionOptions.fixedExplosion$setBreakLiquids(this.shouldBreakLiquids());
            fixedExplosionOptions.fixedExplosion$setIgnoreLiquids(this.shouldIgnoreLiquids());
        }
    }

    public boolean shouldBreakLiquids() {
        return this.breakLiquids.orElse(false);
    }

    public boolean shouldIgnoreLiquids() {
        return this.ignoreLiquids.orElse(false);
    }

    public static float sanitizeExplosionPower(float explosionPower) {
        return Mth.clamp(explosionPower, 0.0F, MAX_EXPLOSION_POWER);
    }

    private static int sanitizeFuse(int fuse) {
        return Mth.clamp(fuse, 0, MAX_FUSE_TICKS);
    }

    /**
     * Each alias list is tried in order, and the first key holding a value of the right type wins.
     * Numbers are truncated by intValue, so a fuse of 40.7 becomes 40 before it is clamped.
     */
    private static TntSettings fromTag(CompoundTag tag) {
        Optional<Integer> fuse = readNumber(tag, "fuse", "Fuse", "fuse_ticks", "FuseTicks").map(Number::intValue);
        Optional<Float> explosionPower = readNumber(
                tag,
                "explosion_power",
                "ExplosionPower",
                "power",
                "Power"
        ).map(Number::floatValue);
        Optional<BlockState> blockState = readBlockState(tag, "block_state")
                .or(() -> readBlockState(tag, "BlockState"));
        Optional<Boolean> breakLiquids = readBoolean(
                tag,
                "break_liquids",
                "BreakLiquids",
                "destroy_liquids",
                "DestroyLiquids",
                "break_water",
                "BreakWater"
        );
        Optional<Boolean> ignoreLiquids = readBoolean(
                tag,
                "ignore_liquids",
                "IgnoreLiquids",
                "ignore_water",
                "IgnoreWater",
                "waterproof",
                "Waterproof"
        );
        // Radius has only the capitalised key, matching the single key the codec uses for it.
        Optional<Integer> explosionRadius = readNumber(tag, "ExplosionRadius").map(Number::intValue);
        Optional<Boolean> powered = readBoolean(tag, "powered", "Powered");
        return new TntSettings(fuse, explosionPower, blockState, breakLiquids, ignoreLiquids, explosionRadius, powered);
    }

    /**
     * An empty result counts as absent, so an empty or unrelated nested compound falls through to
     * the next option.
     */
    private static Optional<TntSettings> readExplosionCompound(CompoundTag tag, String key) {
        return tag.getCompound(key)
                .map(TntSettings::fromTag)
                .filter(settings -> !settings.isEmpty());
    }

    /**
     * Treated as having no settings, which callers turn into Optional.empty.
     */
    private boolean isEmpty() {
        return this.fuse.isEmpty()
                && this.explosionPower.isEmpty()
                && this.blockState.isEmpty()
                && this.breakLiquids.isEmpty()
                && this.ignoreLiquids.isEmpty()
                && this.explosionRadius.isEmpty()
                && this.powered.isEmpty();
    }

    /**
     * A key whose tag is not numeric is skipped rather than ending the search. For example, if
     * "fuse" holds a string and "Fuse" holds 40, the result is 40.
     */
    private static Optional<Number> readNumber(CompoundTag tag, String... keys) {
        for (String key : keys) {
            Tag value = tag.get(key);
            if (value == null) {
                continue;
            }

            Optional<Number> number = value.asNumber();
            if (number.isPresent()) {
                return number;
            }
        }
        return Optional.empty();
    }

    private static Optional<Boolean> readBoolean(CompoundTag tag, String... keys) {
        for (String key : keys) {
            Tag value = tag.get(key);
            if (value == null) {
                continue;
            }

            Optional<Boolean> bool = value.asBoolean();
            if (bool.isPresent()) {
                return bool;
            }
        }
        return Optional.empty();
    }

    private static Optional<BlockState> readBlockState(CompoundTag tag, String key) {
        // The contains check avoids decoding a missing key. A value that fails to decode produces
        // an empty Optional, and no further key is tried here.
        return tag.contains(key) ? tag.read(key, BlockState.CODEC) : Optional.empty();
    }
}
