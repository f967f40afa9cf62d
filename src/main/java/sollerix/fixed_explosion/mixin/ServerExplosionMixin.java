/*
 * Widens a server explosion to absorb connected TNT and can replace which blocks it destroys and
 * which items it drops, with begin and end calls into the helper classes around both explode and
 * interactWithBlocks. At the head of explode, the merged cluster's center and radius overwrite the
 * shadowed fields. Later hooks such as calculateExplodedPositions therefore see the merged values.
 * Each call receives the ServerExplosion instance itself, so the HEAD and RETURN pairs match up
 * per explosion, and clearExplosion runs last at return.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.ExplosionOptimizer;
import sollerix.fixed_explosion.TntExplosionMerger;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
    @Shadow @Final
    private ServerLevel level;

    @Shadow @Final @Mutable
    private Vec3 center;

    /**
     * Also reassigned from the merged cluster, so vanilla code that reads radius later in explode
     * uses the merged size.
     */
    @Shadow @Final @Mutable
    private float radius;

    @Shadow @Final
    private ExplosionDamageCalculator damageCalculator;

    @Inject(method = "explode", at = @At("HEAD"))
    private void fixedExplosion$beginExplosion(CallbackInfoReturnable<Integer> info) {
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        // Merging runs before the minecarts are primed and before beginExplosion, using the
        // explosion's original center and radius as input.
        TntExplosionMerger.ClusterExplosion clusterExplosion =
                TntExplosionMerger.absorbConnectedTntBlocks(explosion, this.level, this.center, this.radius);
        // Both fields must be written back here at HEAD, because vanilla reads them later in
        // explode to find blocks and entities.
        this.radius = clusterExplosion.radius();
        this.center = clusterExplosion.center();
        ExplosionOptimizer.primeTntMinecarts(explosion);
        TntExplosionMerger.beginExplosion(explosion);
    }

    @Inject(method = "explode", at = @At("RETURN"))
    private void fixedExplosion$finishExplosion(CallbackInfoReturnable<Integer> info) {
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        // endExplosion and the cleanup calls receive the same explosion instance that
        // beginExplosion got at the head.
        TntExplosionMerger.endExplosion(explosion);
        ExplosionOptimizer.emitLargeExplosionFeedback(explosion);
        ExplosionOptimizer.cleanupItems(explosion);
        ExplosionOptimizer.clearExplosion(explosion);
    }

    /**
     * cancellable is required for setReturnValue. When shouldSmooth is false, nothing is set and
     * vanilla ray-casting computes the list.
     */
    @Inject(method = "calculateExplodedPositions", at = @At("HEAD"), cancellable = true)
    private void fixedExplosion$calculateSmoothPositions(CallbackInfoReturnable<List<BlockPos>> info) {
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        if (ExplosionOptimizer.shouldSmooth(explosion)) {
            info.setReturnValue(ExplosionOptimizer.calculateSmoothPositions(
                    explosion, this.level, this.center, this.radius, this.damageCalculator));
        }
    }

    @Inject(method = "interactWithBlocks", at = @At("HEAD"))
    private void fixedExplosion$beginBlockInteraction(List<BlockPos> positions, CallbackInfo info) {
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        // TNT is primed from the final position list before vanilla processes those blocks.
        ExplosionOptimizer.primeTntBlocks(explosion, positions);
        ExplosionOptimizer.beginBlockInteraction(explosion);
    }

    @Inject(method = "interactWithBlocks", at = @At("RETURN"))
    private void fixedExplosion$endBlockInteraction(List<BlockPos> positions, CallbackInfo info) {
        ServerExplosion explosion = (ServerExplosion) (Object) this;
        ExplosionOptimizer.endBlockInteraction(explosion);
        // Runs after endBlockInteraction, once vanilla has handled every position in the list.
        ExplosionOptimizer.breakLiquids(explosion);
    }

    /**
     * Replaces every popResource call inside interactWithBlocks, so each item stack an exploded
     * block would drop passes through this filter first.
     */
    @Redirect(
            method = "interactWithBlocks",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/Block;popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V"
            )
    )
    private void fixedExplosion$limitExplosionDrops(Level level, BlockPos pos, ItemStack stack) {
        // When the check fails, popResource is skipped and that stack is never spawned in the
        // world.
        if (ExplosionOptimizer.shouldDropExplosionItem(pos, stack)) {
            Block.popResource(level, pos, stack);
        }
    }
}
