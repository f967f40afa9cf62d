/*
 * Decides which blocks an explosion destroys by casting rays in a golden-angle spiral from its
 * centre, and handles the explosion's side effects. Merged TNT clusters are raycast once per
 * virtual blast into one shared set. While raycasting, liquid positions are stored per explosion
 * in LIQUIDS_TO_BREAK, and breakLiquids or clearExplosion later removes them.
 * beginBlockInteraction and endBlockInteraction bracket block destruction so that
 * shouldDropExplosionItem, which takes no explosion, can read the active one from a thread-local.
 * Other methods prime TNT blocks and minecarts, discard item entities and send the sound and
 * particles for large blasts.
 */
package sollerix.fixed_explosion;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ExplosionOptimizer {
    // Explosions at least this large always use the smoothed ray pattern.
    private static final float SMOOTH_EXPLOSION_RADIUS = 32.0F;

    // Minimum explosion radii for drop thinning and item cleanup.
    private static final float DROP_OPTIMIZATION_RADIUS = 10.0F;
    private static final float ITEM_CLEANUP_RADIUS = 8.0F;

    // Caps on ray length, ray count and affected blocks.
    private static final float MAX_BLOCK_DAMAGE_RADIUS = 512.0F;
    /**
     * This is a floor rather than a cap: smoothRayCount never returns fewer rays than this.
     */
    private static final int MIN_SMOOTH_RAYS = 2048;
    private static final int MAX_SMOOTH_RAYS = 12288;
    /**
     * Checked against the size of the whole position set, so it also limits the sum over all
     * virtual blasts of a cluster.
     */
    private static final int MAX_EXPLODED_BLOCKS = 520_000;

    /**
     * The golden angle is about 2.39996 radians (roughly 137.5 degrees). Adding it to each
     * successive ray's azimuth spreads neighbouring rays evenly around the vertical axis.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));

    /**
     * Holds the explosion whose blocks are being destroyed on this thread. It is read by
     * shouldDropExplosionItem, which receives only a position and a stack.
     */
    private static final ThreadLocal<ServerExplosion> ACTIVE_BLOCK_INTERACTION = new ThreadLocal<>();
    /**
     * Weak keys let an explosion that is never passed to breakLiquids or clearExplosion still be
     * collected along with its pending liquid positions.
     */
    private static final Map<ServerExplosion, Set<BlockPos>> LIQUIDS_TO_BREAK = new WeakHashMap<>();

    private ExplosionOptimizer() {
    }

    /**
     * Returns false whenever the config disables smoothing. Otherwise any one of these is enough:
     * a liquid option, a shape multiplier, a radius of 32 or more, or a cluster that absorbed
     * other TNT. A plain radius-4 blast with none of these returns false.
     */
    public static boolean shouldSmooth(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.smoothLargeExplosions()) {
            return false;
        }
        TntExplosionMerger.ClusterExplosion clusterExplosion = TntExplosionMerger.getClusterExplosion(explosion);
        return ignoresLiquids(explosion)
                || breaksLiquids(explosion)
                || FixedExplosion.CONFIG.hasExplosionShapeMultiplier()
                || explosion.radius() >= SMOOTH_EXPLOSION_RADIUS
                || (clusterExplosion != null && clusterExplosion.absorbedTntCount() > 0);
    }

    public static List<BlockPos> calculateSmoothPositions(ServerExplosion explosion,
                                                          ServerLevel level,
                                                          Vec3 center,
                                                          float radius,
                                                          ExplosionDamageCalculator damageCalculator) {
        // Drops liquids stored by an earlier calculation for the same explosion, so a repeated
        // calculation does not add to a stale set.
        LIQUIDS_TO_BREAK.remove(explosion);

        TntExplosionMerger.ClusterExplosion clusterExplosion = TntExplosionMerger.getClusterExplosion(explosion);
        if (clusterExplosion != null && clusterExplosion.absorbedTntCount() > 0) {
            // Clusters bypass the single-centre raycast entirely, and their liquid flags come from
            // the cluster instead.
            return calculateVirtualBlastPositions(explosion, level, clusterExplosion, damageCalculator);
        }

        boolean breakLiquids = breaksLiquids(explosion);
        // Breaking liquids implies ignoring their resistance; otherwise water would stop the ray
        // before the liquid could be reached.
        boolean ignoreLiquids = ignoresLiquids(explosion) || breakLiquids;

        float effectiveRadius = Math.min(radius, MAX_BLOCK_DAMAGE_RADIUS);
        // At 96 rays per block of radius, a radius of 20 requests 1920 rays, which is raised to
        // 2048; a radius of 100 gets 9600.
        int rays = smoothRayCount(effectiveRadius, 96.0F);
        // The initial capacity is capped at 65,536 so a small blast does not preallocate for the
        // full block limit.
        Set<BlockPos> positions = new HashSet<>(Math.min(MAX_EXPLODED_BLOCKS, 65_536));

        double phase = rayPhase(center);

        for (int i = 0; i < rays; i++) {
            // Places rays on a Fibonacci sphere: y runs evenly from near 1 to near -1, and
            // horizontal is the circle radius at that height. With 2048 rays, ray 0 has y of about
            // 0.9995.
            double y = 1.0D - 2.0D * (i + 0.5D) / rays;
            double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            double theta = i * GOLDEN_ANGLE + phase;

            double horizontalScale = FixedExplosion.CONFIG.explosionHorizontalMultiplier();
            // Squashing the vertical component flattens the blast, and more so at 96 or above. The
            // vector is renormalised afterwards, so the scales change only direction and each step
            // stays 0.3 blocks long.
            double verticalScale = (radius >= 96.0F ? 0.65D : 0.82D)
                    * FixedExplosion.CONFIG.explosionVerticalMultiplier();

            double stepX = Math.cos(theta) * horizontal * horizontalScale;
            double stepY = y * verticalScale;
            double stepZ = Math.sin(theta) * horizontal * horizontalScale;

            double length = Math.sqrt(stepX * stepX + stepY * stepY + stepZ * stepZ);
            stepX /= length;
            stepY /= length;
            stepZ /= length;

            // Each ray gets its own strength, between 0.8 and 1.2 times the radius, which roughens
            // the crater edge.
            float power = radius * (0.80F + level.getRandom().nextFloat() * 0.40F);
            double x = center.x;
            double blockY = center.y;
            double z = center.z;

            // The walk stops at the earlier of three points: the capped radius, exhausted power,
            // or the world's height bounds.
            for (float walked = 0.0F; walked <= effectiveRadius && power > 0.0F; walked += 0.30F) {
                BlockPos pos = BlockPos.containing(x, blockY, z);
                if (!level.isInWorldBounds(pos)) {
                    break;
                }

                BlockState blockState = level.getBlockState(pos);
                FluidState fluidState = level.getFluidState(pos);

                // Liquids are recorded before resistance is applied, so any liquid the ray reaches
                // is queued whether or not its block is added here.
                if (breakLiquids && blockState.liquid() && !fluidState.isEmpty()) {
                    rememberLiquidToBreak(explosion, pos);
                }

                // When ignoring liquids, a liquid block is priced as air and the fluid as empty,
                // so water and lava absorb no power.
                BlockState resistanceBlockState = ignoreLiquids && blockState.liquid()
                        ? Blocks.AIR.defaultBlockState()
                        : blockState;
                FluidState resistanceFluidState = ignoreLiquids
                        ? Fluids.EMPTY.defaultFluidState()
                        : fluidState;

                // Resistance costs (r + 0.3) * 0.3 per step. Stone at 6 takes 1.89 power; if the
                // calculator gives no value, the cost is nothing.
                power -= damageCalculator.getBlockExplosionResistance(
                                explosion,
                                level,
                                pos,
                                resistanceBlockState,
                                resistanceFluidState
                        )
                        .map(resistance -> (resistance + 0.30F) * 0.30F)
                        .orElse(0.0F);

                // Liquid blocks enter the list only when breaking liquids; the calculator still
                // gets the final say using the power remaining.
                if (power > 0.0F
                        && (!blockState.liquid() || breakLiquids)
                        && damageCalculator.shouldBlockExplode(explosion, level, pos, blockState, power)) {
                    positions.add(pos);

                    // Reaching the block limit returns at once, and any rays not yet cast are
                    // skipped.
                    if (positions.size() >= MAX_EXPLODED_BLOCKS) {
                        return new ObjectArrayList<>(positions);
                    }
                }

                x += stepX * 0.30D;
                blockY += stepY * 0.30D;
                z += stepZ * 0.30D;

                // This flat per-step decay of 0.225 (0.3 times 0.75) applies even in air, which
                // bounds the reach at roughly radius * 1.2 / 0.225 * 0.3 blocks before the radius
                // cap.
                power -= 0.22500001F;
            }
        }

        // The list follows the set's hash order, not the order in which rays found the blocks.
        return new ObjectArrayList<>(positions);
    }

    private static List<BlockPos> calculateVirtualBlastPositions(ServerExplosion explosion,
                                                                 ServerLevel level,
                                                                 TntExplosionMerger.ClusterExplosion clusterExplosion,
                                                                 ExplosionDamageCalculator damageCalculator) {
        Set<BlockPos> positions = new HashSet<>(Math.min(MAX_EXPLODED_BLOCKS, 65_536));
        int blastCount = clusterExplosion.virtualBlasts().size();
        // Divides the global limit among blasts, with a floor of 12,000. For 10 blasts that gives
        // 52,000 each; for 100 blasts the 5,200 share is raised to 12,000.
        int maxBlocksPerBlast = Math.max(12_000, MAX_EXPLODED_BLOCKS / Math.max(1, blastCount));

        for (TntExplosionMerger.VirtualBlast virtualBlast : clusterExplosion.virtualBlasts()) {
            // Every blast writes into the same set, so each later blast sees the positions earlier
            // ones already claimed.
            addRaycastPositions(
                    explosion,
                    level,
                    virtualBlast.center(),
                    virtualBlast.radius(),
                    damageCalculator,
                    positions,
                    maxBlocksPerBlast,
                    clusterExplosion.breakLiquids(),
                    clusterExplosion.ignoreLiquids() || clusterExplosion.breakLiquids()
            );

            // Stops casting further blasts once the shared set reaches the limit.
            if (positions.size() >= MAX_EXPLODED_BLOCKS) {
                break;
            }
        }

        return new ObjectArrayList<>(positions);
    }

    private static void addRaycastPositions(ServerExplosion explosion,
                                            ServerLevel level,
                                            Vec3 center,
                                            float radius,
                                            ExplosionDamageCalculator damageCalculator,
                                            Set<BlockPos> positions,
                                            int maxBlocksForBlast,
                                            boolean breakLiquids,
                                            boolean ignoreLiquids) {
        float effectiveRadius = Math.min(radius, MAX_BLOCK_DAMAGE_RADIUS);
        // Uses half of smoothRayCount at 72 rays per block. Since that count is at least 2048,
        // each blast gets at least 1024 rays; for example, a radius of 4 asks for 288, clamped to
        // 2048, halved to 1024.
        int rays = Math.max(768, smoothRayCount(effectiveRadius, 72.0F) / 2);
        // startingSize lets the per-blast limit count only positions this blast adds.
        int startingSize = positions.size();
        // The snapshot is taken once, so blocks this blast adds still resist its other rays; only
        // earlier blasts' blocks count as air.
        Set<BlockPos> previouslyDestroyed = new HashSet<>(positions);
        double phase = rayPhase(center);

        for (int i = 0; i < rays; i++) {
            double y = 1.0D - 2.0D * (i + 0.5D) / rays;
            double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            double theta = i * GOLDEN_ANGLE + phase;

            double horizontalScale = FixedExplosion.CONFIG.explosionHorizontalMultiplier();
            double verticalScale = (radius >= 96.0F ? 0.65D : 0.86D)
                    * FixedExplosion.CONFIG.explosionVerticalMultiplier();

            double stepX = Math.cos(theta) * horizontal * horizontalScale;
            double stepY = y * verticalScale;
            double stepZ = Math.sin(theta) * horizontal * horizontalScale;

            double length = Math.sqrt(stepX * stepX + stepY * stepY + stepZ * stepZ);
            stepX /= length;
            stepY /= length;
            stepZ /= length;

            // Power here ranges from 0.85 to 1.2 times the radius, a narrower spread than the
            // single-centre raycast.
            float power = radius * (0.85F + level.getRandom().nextFloat() * 0.35F);
            double x = center.x;
            double blockY = center.y;
            double z = center.z;

            // The 0.225 decay sits in the update clause, so it is taken after each step, as in the
            // single-centre loop.
            for (float walked = 0.0F; walked <= effectiveRadius && power > 0.0F; power -= 0.22500001F, walked += 0.30F) {
                BlockPos pos = BlockPos.containing(x, blockY, z);
                if (!level.isInWorldBounds(pos)) {
                    break;
                }

                // A position claimed by an earlier blast is priced as air: it costs only the base
                // resistance, is not added again, and its liquid is not queued twice.
                boolean alreadyDestroyed = previouslyDestroyed.contains(pos);
                BlockState blockState = alreadyDestroyed
                        ? Blocks.AIR.defaultBlockState()
                        : level.getBlockState(pos);
                FluidState fluidState = alreadyDestroyed
                        ? Fluids.EMPTY.defaultFluidState()
                        : level.getFluidState(pos);

                if (!alreadyDestroyed && breakLiquids && blockState.liquid() && !fluidState.isEmpty()) {
                    rememberLiquidToBreak(explosion, pos);
                }

                BlockState resistanceBlockState = ignoreLiquids && blockState.liquid()
                        ? Blocks.AIR.defaultBlockState()
                        : blockState;
                FluidState resistanceFluidState = ignoreLiquids
                        ? Fluids.EMPTY.defaultFluidState()
                        : fluidState;

                power -= damageCalculator.getBlockExplosionResistance(
                                explosion,
                                level,
                                pos,
                                resistanceBlockState,
                                resistanceFluidState
                        )
                        .map(resistance -> (resistance + 0.30F) * 0.30F)
                        .orElse(0.0F);

                if (!alreadyDestroyed
                        && power > 0.0F
                        && (!blockState.liquid() || breakLiquids)
                        && damageCalculator.shouldBlockExplode(explosion, level, pos, blockState, power)) {
                    positions.add(pos);
                    // Returns on either the per-blast share or the global limit; the caller's size
                    // check then ends the loop over blasts.
                    if (positions.size() - startingSize >= maxBlocksForBlast || positions.size() >= MAX_EXPLODED_BLOCKS) {
                        return;
                    }
                }

                x += stepX * 0.30D;
                blockY += stepY * 0.30D;
                z += stepZ * 0.30D;
            }
        }
    }

    /**
     * Must be paired with endBlockInteraction on the same thread, or later drops on this thread
     * will still see this explosion.
     */
    public static void beginBlockInteraction(ServerExplosion explosion) {
        ACTIVE_BLOCK_INTERACTION.set(explosion);
    }

    public static void endBlockInteraction(ServerExplosion explosion) {
        // The identity check means ending one explosion does not clear a different explosion that
        // has since been set as active.
        if (ACTIVE_BLOCK_INTERACTION.get() == explosion) {
            ACTIVE_BLOCK_INTERACTION.remove();
        }
    }

    /**
     * Removes every TNT position from the list through its iterator, so the caller's later block
     * processing skips them. The list must therefore be mutable; the lists built by
     * calculateSmoothPositions are.
     */
    public static void primeTntBlocks(ServerExplosion explosion, List<BlockPos> positions) {
        if (!FixedExplosion.CONFIG.primeTntBlocksFromExplosions() || positions.isEmpty()) {
            return;
        }

        ServerLevel level = explosion.level();

        for (Iterator<BlockPos> iterator = positions.iterator(); iterator.hasNext(); ) {
            BlockPos pos = iterator.next();
            BlockState state = level.getBlockState(pos);
            if (!state.is(Blocks.TNT)) {
                continue;
            }

            // Lets the TNT block run its own explosion response before the block itself is
            // removed.
            state.getBlock().wasExploded(level, pos, explosion);
            // If that handler left the block as TNT, it is replaced with air. Flags 11 combine the
            // neighbour-update, client-send and immediate-rerender bits.
            if (level.getBlockState(pos).is(Blocks.TNT)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
            }

            iterator.remove();
        }
    }

    public static void primeTntMinecarts(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.primeTntMinecartsFromExplosions()) {
            return;
        }

        ServerLevel level = explosion.level();
        Vec3 center = explosion.center();
        // The reach is twice the explosion radius; a radius of 4 reaches minecarts within 8
        // blocks. A negative radius clamps to 0 and returns.
        double radius = Math.max(0.0D, explosion.radius()) * 2;
        if (radius <= 0.0D) {
            return;
        }

        double radiusSqr = radius * radius;
        // The box is a quick filter; the squared-distance test in the predicate then trims it to a
        // sphere.
        AABB bounds = AABB.ofSize(center, radius * 2.0D, radius * 2.0D, radius * 2.0D);

        level.getEntities(
                        (Entity) null,
                        bounds,
                        entity -> entity instanceof MinecartTNT minecart
                                && !minecart.isRemoved()
                                && !minecart.isPrimed()
                                && entity.position().distanceToSqr(center) <= radiusSqr
                )
                .forEach(entity -> {
                    // Minecarts implementing the mod's interface get its own priming path; the
                    // rest use the vanilla fuse with the same damage source.
                    if (entity instanceof FixedExplosionMinecartTnt fixedExplosionMinecartTnt) {
                        fixedExplosionMinecartTnt.fixedExplosion$primeFromExplosion(
                                explosion.getDamageSource()
                        );
                    } else {
                        ((MinecartTNT) entity).primeFuse(explosion.getDamageSource());
                    }
                });
    }

    /**
     * Always consumes the stored entry. When the mod is disabled, the liquids are discarded
     * without being broken.
     */
    public static void breakLiquids(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.enabled()) {
            LIQUIDS_TO_BREAK.remove(explosion);
            return;
        }

        Set<BlockPos> positions = LIQUIDS_TO_BREAK.remove(explosion);
        if (positions == null || positions.isEmpty()) {
            return;
        }

        ServerLevel level = explosion.level();
        for (BlockPos pos : positions) {
            // Rechecks each position, because blocks may have changed between the raycast and now.
            if (!level.getBlockState(pos).liquid() || level.getFluidState(pos).isEmpty()) {
                continue;
            }

            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        }
    }

    /**
     * Returning true keeps the drop. Drops are only thinned while an explosion with a radius of at
     * least 10 is active on this thread, and empty stacks are never dropped by this method.
     */
    public static boolean shouldDropExplosionItem(BlockPos pos, ItemStack stack) {
        if (!FixedExplosion.CONFIG.optimizeExplosionDrops()) {
            return true;
        }

        ServerExplosion explosion = ACTIVE_BLOCK_INTERACTION.get();
        if (explosion == null
                || explosion.radius() < DROP_OPTIMIZATION_RADIUS
                || stack.isEmpty()
        ) {
            return true;
        }

        double distance = Math.sqrt(pos.distToCenterSqr(explosion.center()));
        // The core radius is 0.45 times the explosion radius, at most 32. At a radius of 40 the
        // core is 18, so a block 10 away drops nothing.
        double coreRadius = Math.min(32.0D, explosion.radius() * 0.45D);

        if (distance <= coreRadius) {
            return false;
        }

        // Below a radius of 32, drops outside the core are all kept. At a radius of 20 the core is
        // 9, so a block 12 away keeps its drop.
        if (explosion.radius() < 32.0F) {
            return true;
        }

        // Keep roughly one in four drops outside the core of very large explosions.
        int hash = pos.getX() * 73_428_767 ^ pos.getY() * 91_227_153 ^ pos.getZ() * 42_317_861;

        // The two lowest bits of a wrapping int hash decide the drop. The result depends only on
        // the position, so the same block always gets the same answer.
        return (hash & 0b11) == 0;
    }

    public static void cleanupItems(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.cleanupExplosionItems()) {
            return;
        }
        // Explosions with a radius below 8 leave items alone.
        if (explosion.radius() < ITEM_CLEANUP_RADIUS) {
            return;
        }

        ServerLevel level = explosion.level();
        Vec3 center = explosion.center();
        // The radius is 0.55 times the explosion radius, clamped to between 6 and 64. A radius of
        // 10 gives 5.5, raised to 6; a radius of 200 gives 64. Every item entity in range is
        // discarded, whatever its origin.
        double cleanupRadius = Math.min(64.0D, Math.max(6.0D, explosion.radius() * 0.55D));
        double cleanupRadiusSqr = cleanupRadius * cleanupRadius;
        AABB bounds = AABB.ofSize(center, cleanupRadius * 2.0D, cleanupRadius * 2.0D, cleanupRadius * 2.0D);

        level.getEntities(
                        (Entity) null,
                        bounds,
                        entity -> entity instanceof ItemEntity
                                && !entity.isRemoved()
                                && entity.position().distanceToSqr(center) <= cleanupRadiusSqr
                )
                .forEach(entity -> entity.discard());
    }

    public static void emitLargeExplosionFeedback(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.largeExplosionFeedback()) {
            return;
        }

        float radius = explosion.radius();
        // Only explosions with a radius of 12 or more get this extra feedback.
        if (radius < 12.0F) {
            return;
        }

        ServerLevel level = explosion.level();
        Vec3 center = explosion.center();
        // For a radius of 40, this gives ceil(2.22) = 3 bursts and a spread of 14.
        int burstCount = Mth.clamp((int) Math.ceil(radius / 18.0F), 2, 10);
        double spread = Math.min(48.0D, Math.max(6.0D, radius * 0.35D));

        // The volume grows with the radius up to 12 (5.22 at a radius of 40), and the pitch is
        // lowered to 0.72.
        level.playSound(
                null,
                center.x,
                center.y,
                center.z,
                SoundEvents.GENERIC_EXPLODE,
                SoundSource.BLOCKS,
                Math.min(12.0F, 3.0F + radius / 18.0F),
                0.72F
        );

        // One emitter at the centre is always sent, cluster or not.
        level.sendParticles(
                ParticleTypes.EXPLOSION_EMITTER,
                center.x,
                center.y,
                center.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D
        );

        TntExplosionMerger.ClusterExplosion clusterExplosion = TntExplosionMerger.getClusterExplosion(explosion);
        if (clusterExplosion != null && clusterExplosion.absorbedTntCount() > 0) {
            int emitted = 0;
            for (TntExplosionMerger.VirtualBlast virtualBlast : clusterExplosion.virtualBlasts()) {
                // The post-increment lets exactly burstCount virtual blasts emit particles.
                if (emitted++ >= burstCount) {
                    break;
                }

                Vec3 blastCenter = virtualBlast.center();
                level.sendParticles(
                        ParticleTypes.EXPLOSION_EMITTER,
                        blastCenter.x,
                        blastCenter.y,
                        blastCenter.z,
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                );

                level.sendParticles(
                        ParticleTypes.LARGE_SMOKE,
                        blastCenter.x,
                        blastCenter.y,
                        blastCenter.z,
                        Mth.clamp((int) (virtualBlast.radius() * 1.5F), 8, 48),
                        spread * 0.18D,
                        spread * 0.12D,
                        spread * 0.18D,
                        0.03D
                );
            }

            // Clusters return here and skip the single-centre particle spray below.
            return;
        }

        level.sendParticles(
                ParticleTypes.EXPLOSION,
                center.x,
                center.y,
                center.z,
                Mth.clamp((int) (radius / 2.0F), 8, 80),
                spread,
                spread * 0.65D,
                spread,
                0.02D
        );

        level.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                center.x,
                center.y,
                center.z,
                Mth.clamp((int) radius, 16, 120),
                spread,
                spread * 0.55D,
                spread,
                0.02D
        );
    }

    public static void clearExplosion(ServerExplosion explosion) {
        // Discards pending liquids without breaking them.
        LIQUIDS_TO_BREAK.remove(explosion);
    }

    private static boolean breaksLiquids(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.liquidExplosionOptionsEnabled()) {
            return false;
        }

        TntExplosionMerger.ClusterExplosion clusterExplosion = TntExplosionMerger.getClusterExplosion(explosion);
        if (clusterExplosion != null && clusterExplosion.breakLiquids()) {
            return true;
        }

        // When the cluster has not set the flag, it falls back to the entity that directly caused
        // the explosion, which must implement the mod's options interface.
        return explosion.getDirectSourceEntity() instanceof FixedExplosionOptions options
                && options.fixedExplosion$breakLiquids();
    }

    private static boolean ignoresLiquids(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.liquidExplosionOptionsEnabled()) {
            return false;
        }

        TntExplosionMerger.ClusterExplosion clusterExplosion = TntExplosionMerger.getClusterExplosion(explosion);
        if (clusterExplosion != null && clusterExplosion.ignoreLiquids()) {
            return true;
        }

        // The same lookup order as breaksLiquids, but for the ignore flag.
        return explosion.getDirectSourceEntity() instanceof FixedExplosionOptions options
                && options.fixedExplosion$ignoreLiquids();
    }

    private static void rememberLiquidToBreak(ServerExplosion explosion, BlockPos pos) {
        // Stores an immutable copy, so a mutable position reused by the caller cannot change the
        // set's contents later.
        LIQUIDS_TO_BREAK
                .computeIfAbsent(explosion, ignored -> new HashSet<>())
                .add(pos.immutable());
    }

    private static int smoothRayCount(float effectiveRadius, float raysPerBlock) {
        // Large radii are divided down before clamping. A radius of 300 at 96 rays per block
        // requests 28,800, and a quarter of that is 7200. A radius of 512 gives 12,288, clamped to
        // 8192.
        int requested = (int) (effectiveRadius * raysPerBlock);
        if (effectiveRadius >= 256.0F) {
            return Mth.clamp(requested / 4, MIN_SMOOTH_RAYS, 8192);
        }
        if (effectiveRadius >= 128.0F) {
            return Mth.clamp(requested / 2, MIN_SMOOTH_RAYS, MAX_SMOOTH_RAYS);
        }
        return Mth.clamp(requested, MIN_SMOOTH_RAYS, MAX_SMOOTH_RAYS);
    }

    @SuppressWarnings("unused")
    private static double edgeNoise(int x, int y, int z) {
        int hash = x * 73_428_767 ^ y * 91_227_153 ^ z * 42_317_861;
        hash ^= hash >>> 13;
        hash *= 1_274_126_177;
        return ((hash & 1023) / 1023.0D) - 0.5D;
    }

    // Deterministic per-position rotation of the ray pattern, in [0, 2*PI).
    private static double rayPhase(Vec3 center) {
        // Mixes the raw bit patterns of the coordinates with a multiply and xor-shift step. The
        // low 12 bits then choose one of 4096 evenly spaced angles, so the same centre always
        // gives the same rotation.
        long x = Double.doubleToLongBits(center.x);
        long y = Double.doubleToLongBits(center.y);
        long z = Double.doubleToLongBits(center.z);

        long hash = x * 73_428_767L ^ y * 91_227_153L ^ z * 42_317_861L;
        hash ^= hash >>> 33;
        hash *= 0xff51afd7ed558ccdL;
        hash ^= hash >>> 33;

        return ((hash & 0xFFFL) / 4096.0D) * Math.PI * 2.0D;
    }

}
