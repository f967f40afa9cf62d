/*
 * Merges clustered TNT into fewer, larger explosions along two paths. Primed TNT entities within 5
 * blocks of each other and inside a configured fuse window are folded into one entity. That
 * entity's position is the power-cubed-weighted centroid, its power the cube root of the summed
 * cubes, and its fuse the smallest fuse in the group. When an explosion starts, TNT blocks
 * connected to it are flood-filled, removed and described as a ClusterExplosion made of
 * VirtualBlast pieces chosen by the group's shape. The result is stored per explosion so
 * getClusterExplosion can return it until endExplosion drops it.
 */
package sollerix.fixed_explosion;

import sollerix.fixed_explosion.mixin.PrimedTntAccessor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TntExplosionMerger {
    /**
     * Horizontal and vertical reach, in blocks, for merging primed TNT; candidates are first found
     * in a box of side twice this, then filtered to the sphere.
     */
    private static final double PRIMED_MERGE_RADIUS = 5.0D;
    /**
     * Caps how many entities mergeIntoSource weighs and discards; list entries past this index are
     * left untouched.
     */
    private static final int MAX_ABSORBED_PRIMED_TNT = 2_048;
    private static final int MAX_ABSORBED_BLOCK_TNT = 4_096;
    /**
     * Limits the block flood fill: neighbors farther than this on any axis from the start block
     * are never queued, and queued blocks farther than this as a straight distance from the center
     * are skipped.
     */
    private static final double MAX_BLOCK_CHAIN_RADIUS = 96.0D;
    /**
     * Upper bound on how many VirtualBlast pieces the line splitter builds and the point below
     * which a line keeps one piece per node.
     */
    private static final int MAX_VIRTUAL_BLASTS = 64;

    /**
     * Holds the explosion currently being processed on this thread between beginExplosion and
     * endExplosion.
     */
    private static final ThreadLocal<ServerExplosion> ACTIVE_EXPLOSION = new ThreadLocal<>();
    /**
     * Cluster result per explosion, written by absorbConnectedTntBlocks and read by
     * getClusterExplosion; weak keys let entries vanish once the explosion object is unreachable
     * even if endExplosion is not reached.
     */
    private static final Map<ServerExplosion, ClusterExplosion> CLUSTER_EXPLOSIONS = new WeakHashMap<>();

    private TntExplosionMerger() {
    }

    public static void beginExplosion(ServerExplosion explosion) {
        ACTIVE_EXPLOSION.set(explosion);
    }

    /**
     * Drops the stored cluster and clears the thread's active explosion only if it is this same
     * one, so ending a different explosion leaves an outer one in place.
     */
    public static void endExplosion(ServerExplosion explosion) {
        CLUSTER_EXPLOSIONS.remove(explosion);

        if (ACTIVE_EXPLOSION.get() == explosion) {
            ACTIVE_EXPLOSION.remove();
        }
    }

    /**
     * Returns true when the new entity was merged into an already spawned one and so is not added
     * to the world; otherwise the result of adding it normally.
     */
    public static boolean queueOrSpawn(ServerLevel level, PrimedTnt primedTnt) {
        if (mergeQueuedPrimedTnt(level, primedTnt)) {
            return true;
        }

        return level.addFreshEntity(primedTnt);
    }

    /**
     * Replaces the fuse with whatever the config computes from the current fuse, applied to TNT
     * primed by another explosion.
     */
    public static void prepareExplosionPrimedTnt(PrimedTnt primedTnt) {
        primedTnt.setFuse(FixedExplosion.CONFIG.chainedTntFuseTicks(primedTnt.getFuse()));
    }

    /**
     * Builds the ClusterExplosion for an explosion and records it for getClusterExplosion. With
     * block merging off, or when no TNT block is found, the result is a single blast at the
     * original center and radius, with a count of 0 and no shape envelope.
     */
    public static ClusterExplosion absorbConnectedTntBlocks(ServerExplosion explosion, ServerLevel level, Vec3 center, float baseRadius) {
        if (!FixedExplosion.CONFIG.mergeConnectedTntBlocks()) {
            ClusterExplosion clusterExplosion = new ClusterExplosion(center, baseRadius, List.of(new VirtualBlast(center, baseRadius)), 0, sourceBreaksLiquids(explosion), sourceIgnoresLiquids(explosion), null);
            CLUSTER_EXPLOSIONS.put(explosion, clusterExplosion);
            return clusterExplosion;
        }

        // Seed sphere radius: at least 3, otherwise the base radius plus 1.5, so base 4 scans
        // blocks whose centers lie within 5.5.
        double seedRadius = Math.max(3.0D, baseRadius + 1.5D);
        double maxDistanceSqr = MAX_BLOCK_CHAIN_RADIUS * MAX_BLOCK_CHAIN_RADIUS;
        BlockPos centerPos = BlockPos.containing(center);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        List<BlockPos> absorbed = new ArrayList<>();
        boolean breakLiquids = sourceBreaksLiquids(explosion);
        boolean ignoreLiquids = sourceIgnoresLiquids(explosion);

        // Integer box enclosing the seed sphere; the distance check below trims its corners.
        int minX = Mth.floor(center.x - seedRadius);
        int minY = Mth.floor(center.y - seedRadius);
        int minZ = Mth.floor(center.z - seedRadius);
        int maxX = Mth.floor(center.x + seedRadius);
        int maxY = Mth.floor(center.y + seedRadius);
        int maxZ = Mth.floor(center.z + seedRadius);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (pos.distToCenterSqr(center) > seedRadius * seedRadius) {
                        continue;
                    }

                    // Every TNT block in the sphere becomes a starting point and is marked visited
                    // so the flood fill never queues it twice.
                    if (level.getBlockState(pos).is(Blocks.TNT)) {
                        queue.add(pos);
                        visited.add(pos);
                    }
                }
            }
        }

        // Breadth-first fill over the six face neighbors, stopping once 4096 blocks are absorbed
        // even if the queue still holds more.
        while (!queue.isEmpty() && absorbed.size() < MAX_ABSORBED_BLOCK_TNT) {
            BlockPos pos = queue.removeFirst();
            // Queued positions are TNT by construction; this also rejects ones beyond the 96-block
            // sphere that passed the per-axis box test.
            if (!level.getBlockState(pos).is(Blocks.TNT)
                    || pos.distToCenterSqr(center) > maxDistanceSqr) {
                continue;
            }

            absorbed.add(pos);

            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                // visited.add returns false for a position already seen, which both skips
                // duplicates and marks new ones in one step.
                if (!visited.add(next)
                        || Math.abs(next.getX() - centerPos.getX()) > MAX_BLOCK_CHAIN_RADIUS
                        || Math.abs(next.getY() - centerPos.getY()) > MAX_BLOCK_CHAIN_RADIUS
                        || Math.abs(next.getZ() - centerPos.getZ()) > MAX_BLOCK_CHAIN_RADIUS) {
                    continue;
                }

                if (level.getBlockState(next).is(Blocks.TNT)) {
                    queue.add(next);
                }
            }
        }

        if (absorbed.isEmpty()) {
            ClusterExplosion clusterExplosion = new ClusterExplosion(center, baseRadius, List.of(new VirtualBlast(center, baseRadius)), 0, breakLiquids, ignoreLiquids, null);
            CLUSTER_EXPLOSIONS.put(explosion, clusterExplosion);
            return clusterExplosion;
        }

        // Weights use power cubed, a volume-like measure, so base radius 4 contributes 64 and
        // starts the weighted centroid at the original center.
        double totalVolumePower = baseRadius * baseRadius * baseRadius;
        double weightedX = center.x * totalVolumePower;
        double weightedY = center.y * totalVolumePower;
        double weightedZ = center.z * totalVolumePower;
        double totalWeight = totalVolumePower;

        // The original explosion is node zero, so every later node list has at least two entries
        // when blocks were absorbed.
        List<TntNode> nodes = new ArrayList<>(absorbed.size() + 1);
        nodes.add(new TntNode(center, baseRadius));

        for (BlockPos pos : absorbed) {
            // Per-block settings via takeSettings; missing settings fall back to the default
            // power, and either liquid flag set on any block turns that flag on for the whole
            // cluster.
            Optional<TntSettings> settings = TntPlacementManager.takeSettings(level, pos);
            float power = settings.flatMap(TntSettings::explosionPower).orElse(TntSettings.DEFAULT_EXPLOSION_POWER);
            breakLiquids |= settings.map(TntSettings::shouldBreakLiquids).orElse(false);
            ignoreLiquids |= settings.map(TntSettings::shouldIgnoreLiquids).orElse(false);
            double volume = power * power * power;
            Vec3 posCenter = new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
            totalVolumePower += volume;
            totalWeight += volume;
            weightedX += posCenter.x * volume;
            weightedY += posCenter.y * volume;
            weightedZ += posCenter.z * volume;
            nodes.add(new TntNode(posCenter, power));

            // Removes the absorbed block from the world; flag 11 is vanilla's full update plus
            // immediate re-render.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        }

        // Power-cubed-weighted centroid of the original center and all absorbed block centers.
        Vec3 groupCenter = new Vec3(weightedX / totalWeight, weightedY / totalWeight, weightedZ / totalWeight);
        Bounds bounds = Bounds.from(nodes);
        List<VirtualBlast> virtualBlasts = createVirtualBlasts(nodes, absorbed.size(), bounds, center);
        ShapeEnvelope shapeEnvelope = createShapeEnvelope(groupCenter, bounds, totalVolumePower, nodes.size());
        // Overall radius is the largest of the cube root of total volume, the farthest reach of
        // any piece from the centroid, and base plus 1.55 per square root of the count; base 4
        // with 16 blocks gives at least 4 + 4 × 1.55 = 10.2.
        double envelope = Math.cbrt(totalVolumePower);
        for (VirtualBlast virtualBlast : virtualBlasts) {
            envelope = Math.max(envelope, groupCenter.distanceTo(virtualBlast.center()) + virtualBlast.radius());
        }
        float radius = TntSettings.sanitizeExplosionPower((float) Math.max(envelope, baseRadius + Math.sqrt(absorbed.size()) * 1.55D));
        ClusterExplosion clusterExplosion = new ClusterExplosion(groupCenter, radius, virtualBlasts, absorbed.size(), breakLiquids, ignoreLiquids, shapeEnvelope);
        CLUSTER_EXPLOSIONS.put(explosion, clusterExplosion);
        return clusterExplosion;
    }

    /**
     * Null when no cluster was built for this explosion or it was already ended.
     */
    public static ClusterExplosion getClusterExplosion(ServerExplosion explosion) {
        return CLUSTER_EXPLOSIONS.get(explosion);
    }

    /**
     * Merges primed TNT around the given entity into that entity, discarding the others; runs only
     * on the server and does nothing when no neighbor qualifies.
     */
    public static void absorbNearbyPrimedTnt(PrimedTnt source) {
        if (!FixedExplosion.CONFIG.mergePrimedTnt()) {
            return;
        }

        if (!(source.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 sourcePos = source.position();
        AABB bounds = AABB.ofSize(sourcePos, PRIMED_MERGE_RADIUS * 2.0D, PRIMED_MERGE_RADIUS * 2.0D, PRIMED_MERGE_RADIUS * 2.0D);
        List<PrimedTnt> nearby = new ArrayList<>();
        // Passing source as the excluded entity keeps it out of the search; the filter keeps live
        // TNT inside the fuse window and within the 5-block sphere rather than the box corners.
        level.getEntities(source, bounds, entity -> entity instanceof PrimedTnt primedTnt
                        && !primedTnt.isRemoved()
                        && canMergePrimedTnt(source, primedTnt)
                        && sourcePos.distanceToSqr(primedTnt.position()) <= PRIMED_MERGE_RADIUS * PRIMED_MERGE_RADIUS)
                    .forEach(entity -> nearby.add((PrimedTnt) entity));

        if (nearby.isEmpty()) {
            return;
        }

        // Source joins the list so its own power, position and liquid flags take part in the
        // weighted merge.
        nearby.add(source);
        mergeIntoSource(source, nearby, true);
    }

    /**
     * For a not yet spawned entity, finds already spawned TNT it could join; a null excluded
     * entity means nothing is filtered out by identity.
     */
    private static boolean mergeQueuedPrimedTnt(ServerLevel level, PrimedTnt primedTnt) {
        if (!FixedExplosion.CONFIG.mergePrimedTnt()) {
            return false;
        }

        Vec3 sourcePos = primedTnt.position();
        AABB bounds = AABB.ofSize(sourcePos, PRIMED_MERGE_RADIUS * 2.0D, PRIMED_MERGE_RADIUS * 2.0D, PRIMED_MERGE_RADIUS * 2.0D);
        List<PrimedTnt> nearby = new ArrayList<>();
        level.getEntities((Entity) null, bounds, entity -> entity instanceof PrimedTnt existing
                        && !existing.isRemoved()
                        && canMergePrimedTnt(primedTnt, existing)
                        && sourcePos.distanceToSqr(existing.position()) <= PRIMED_MERGE_RADIUS * PRIMED_MERGE_RADIUS)
                    .forEach(entity -> nearby.add((PrimedTnt) entity));

        if (nearby.isEmpty()) {
            return false;
        }

        // The neighbor with the shortest fuse becomes the surviving entity, and the new entity is
        // appended so it is weighed and then discarded.
        nearby.sort(Comparator.comparingInt(PrimedTnt::getFuse));
        PrimedTnt target = nearby.getFirst();
        nearby.add(primedTnt);
        mergeIntoSource(target, nearby, true);
        return true;
    }

    /**
     * A non-positive configured window disables merging entirely; with a window of 10, fuses 80
     * and 75 merge because they differ by 5.
     */
    private static boolean canMergePrimedTnt(PrimedTnt source, PrimedTnt candidate) {
        if (source == candidate) {
            return false;
        }

        int window = FixedExplosion.CONFIG.primedTntMergeFuseWindowTicks();
        return window > 0 && Math.abs(source.getFuse() - candidate.getFuse()) <= window;
    }

    /**
     * Folds up to 2048 entities into source. Position becomes the weighted centroid using max(1,
     * power³), so a zero-power entity still pulls the position. Power becomes the cube root of the
     * summed raw power cubes, so two power-4 charges give cbrt(128) ≈ 5.04. Fuse becomes the
     * smallest seen.
     */
    private static void mergeIntoSource(PrimedTnt source, List<PrimedTnt> primedTnts, boolean discardOthers) {
        int count = Math.min(primedTnts.size(), MAX_ABSORBED_PRIMED_TNT);
        double weightedX = 0.0D;
        double weightedY = 0.0D;
        double weightedZ = 0.0D;
        double totalWeight = 0.0D;
        double totalVolumePower = 0.0D;
        // Starting from the source fuse keeps it in the minimum even if source sits beyond the
        // processed count.
        int fuse = source.getFuse();
        boolean breakLiquids = false;
        boolean ignoreLiquids = false;

        for (int i = 0; i < count; i++) {
            PrimedTnt primedTnt = primedTnts.get(i);
            float power = Math.max(0.0F, ((PrimedTntAccessor) primedTnt).fixedExplosion$getExplosionPower());
            double weight = Math.max(1.0D, power * power * power);
            Vec3 pos = primedTnt.position();

            weightedX += pos.x * weight;
            weightedY += pos.y * weight;
            weightedZ += pos.z * weight;
            totalWeight += weight;
            totalVolumePower += power * power * power;
            fuse = Math.min(fuse, primedTnt.getFuse());

            if (primedTnt instanceof FixedExplosionOptions fixedExplosionOptions) {
                breakLiquids |= fixedExplosionOptions.fixedExplosion$breakLiquids();
                ignoreLiquids |= fixedExplosionOptions.fixedExplosion$ignoreLiquids();
            }

            // Every processed entity other than the survivor is removed when discarding is
            // requested.
            if (primedTnt != source && discardOthers) {
                primedTnt.discard();
            }
        }

        if (totalWeight > 0.0D) {
            source.setPos(weightedX / totalWeight, weightedY / totalWeight, weightedZ / totalWeight);
        }

        float mergedPower = TntSettings.sanitizeExplosionPower((float) Math.cbrt(totalVolumePower));
        ((PrimedTntAccessor) source).fixedExplosion$setExplosionPower(mergedPower);
        // Fuse is clamped to 0..72000 ticks before being stored.
        source.setFuse(Mth.clamp(fuse, 0, 72_000));

        // The survivor's liquid flags are overwritten with the OR over every processed entity,
        // which includes the survivor itself when it lies within the cap.
        if (source instanceof FixedExplosionOptions fixedExplosionOptions) {
            fixedExplosionOptions.fixedExplosion$setBreakLiquids(breakLiquids);
            fixedExplosionOptions.fixedExplosion$setIgnoreLiquids(ignoreLiquids);
        }
    }

    /**
     * False whenever liquid options are disabled in config or the direct source entity does not
     * carry FixedExplosionOptions.
     */
    private static boolean sourceBreaksLiquids(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.liquidExplosionOptionsEnabled()) {
            return false;
        }

        return explosion.getDirectSourceEntity() instanceof FixedExplosionOptions fixedExplosionOptions
                && fixedExplosionOptions.fixedExplosion$breakLiquids();
    }

    private static boolean sourceIgnoresLiquids(ServerExplosion explosion) {
        if (!FixedExplosion.CONFIG.liquidExplosionOptionsEnabled()) {
            return false;
        }

        return explosion.getDirectSourceEntity() instanceof FixedExplosionOptions fixedExplosionOptions
                && fixedExplosionOptions.fixedExplosion$ignoreLiquids();
    }

    /**
     * Picks how to split the cluster by its bounding sizes, tested in order: a compact chunk
     * becomes one blast, a flat slab a 2D grid, a thin or long run a line, and anything else a 3D
     * grid. A single node yields one blast at its own power.
     */
    private static List<VirtualBlast> createVirtualBlasts(List<TntNode> nodes, int absorbedCount, Bounds bounds, Vec3 sourceCenter) {
        if (nodes.size() <= 1) {
            TntNode node = nodes.getFirst();
            return List.of(new VirtualBlast(node.center(), node.power()));
        }

        Axis longest = bounds.longestAxis();
        Axis shortest = bounds.shortestAxis();
        Axis middle = bounds.middleAxis();
        double longestSize = bounds.size(longest);
        double middleSize = bounds.size(middle);
        double shortestSize = bounds.size(shortest);

        // Compact charges use slightly enlarged spread and power factors.
        if (isCompactCharge(longestSize, middleSize, shortestSize, nodes.size())) {
            return List.of(createVirtualBlast(nodes, 1.05D, 1.08D));
        }

        // Slab: at most 2.5 thick yet at least 4 wide, e.g. a 10 × 6 sheet one block high.
        if (shortestSize <= 2.5D && middleSize >= 4.0D) {
            return createGridVirtualBlasts(nodes, bounds, longest, middle);
        }

        // Line: narrow on both minor axes, or the longest side at least 8 and 1.85 times the
        // middle; a 10-long single row gives sizes 10, 1, 1 and lands here.
        if (middleSize <= 2.5D || longestSize >= Math.max(8.0D, middleSize * 1.85D)) {
            return createLineVirtualBlasts(nodes, bounds, longest, absorbedCount, sourceCenter);
        }

        return createVolumeVirtualBlasts(nodes, bounds);
    }

    /**
     * Box half-extents around the centroid: half the bounding size on each axis, plus a bulge from
     * total volume and a bonus from node count, with the longest axis getting 1.6 extra bonuses.
     * Total 1000 and 25 nodes give bulge 8.2 and bonus 1.4; an 11-wide longest X then reaches 5.5
     * + 8.2 + 1.4 + 2.24 = 17.34.
     */
    private static ShapeEnvelope createShapeEnvelope(Vec3 center, Bounds bounds, double totalVolumePower, int nodeCount) {
        double baseBulge = Mth.clamp(Math.cbrt(totalVolumePower) * 0.82D, 3.75D, 24.0D);
        double shapeBonus = Math.min(5.0D, Math.sqrt(nodeCount) * 0.28D);
        double halfX = bounds.size(Axis.X) * 0.5D + baseBulge + shapeBonus;
        double halfY = bounds.size(Axis.Y) * 0.5D + baseBulge + shapeBonus;
        double halfZ = bounds.size(Axis.Z) * 0.5D + baseBulge + shapeBonus;
        Axis longest = bounds.longestAxis();
        halfX += longest == Axis.X ? shapeBonus * 1.6D : 0.0D;
        halfY += longest == Axis.Y ? shapeBonus * 1.6D : 0.0D;
        halfZ += longest == Axis.Z ? shapeBonus * 1.6D : 0.0D;

        return new ShapeEnvelope(center, halfX, halfY, halfZ);
    }

    /**
     * Needs more than eight nodes and no side over 6 with roughly even proportions; a 3 × 3 × 3
     * cube plus the original node passes with sizes 3, 3, 3.
     */
    private static boolean isCompactCharge(double longestSize, double middleSize, double shortestSize, int nodeCount) {
        if (nodeCount <= 8) {
            return false;
        }

        return longestSize <= 6.0D
                && longestSize <= Math.max(5.0D, middleSize * 1.45D)
                && middleSize <= Math.max(5.0D, shortestSize * 1.65D);
    }

    /**
     * Up to 64 nodes keep one blast each. Larger lines are cut into equal slices along the axis:
     * one per block vertically, one per 3 blocks horizontally, between 2 and 64, and no more than
     * absorbed count plus one.
     */
    private static List<VirtualBlast> createLineVirtualBlasts(List<TntNode> nodes, Bounds bounds, Axis axis, int absorbedCount, Vec3 sourceCenter) {
        if (nodes.size() <= MAX_VIRTUAL_BLASTS) {
            return createIndividualLineVirtualBlasts(nodes, axis, sourceCenter);
        }

        List<TntNode> sortedNodes = new ArrayList<>(nodes);
        sortedNodes.sort(Comparator.comparingDouble(node -> axis.coordinate(node.center())));

        // A 90-long horizontal line gives ceil(90 / 3) = 30 slices; a 70-tall column would want 70
        // and is clamped to 64.
        double spacing = axis == Axis.Y ? 1.0D : 3.0D;
        int blastCount = Mth.clamp((int) Math.ceil(bounds.size(axis) / spacing), 2, MAX_VIRTUAL_BLASTS);
        blastCount = Math.min(blastCount, Math.max(2, absorbedCount + 1));
        List<VirtualBlast> virtualBlasts = new ArrayList<>();
        double min = bounds.min(axis);
        double size = Math.max(1.0D, bounds.size(axis));
        // Vertical slices draw power from every node within this axial distance, so thin slices
        // overlap; a 70-tall column in 64 slices uses max(3.5, 70 / 64 × 3.5) ≈ 3.83.
        double influenceRadius = axis == Axis.Y ? Math.max(3.5D, size / blastCount * 3.5D) : 0.0D;

        for (int bucket = 0; bucket < blastCount; bucket++) {
            double bucketMin = min + size * bucket / blastCount;
            double bucketMax = min + size * (bucket + 1) / blastCount;
            List<TntNode> bucketNodes = new ArrayList<>();

            for (TntNode node : sortedNodes) {
                double coordinate = axis.coordinate(node.center());
                // Slices are half-open except the last, which also takes nodes exactly on the far
                // edge so none are dropped.
                if ((bucket == blastCount - 1 ? coordinate <= bucketMax : coordinate < bucketMax)
                        && coordinate >= bucketMin) {
                    bucketNodes.add(node);
                }
            }

            if (!bucketNodes.isEmpty()) {
                if (axis == Axis.Y) {
                    Vec3 bucketCenter = weightedCenter(bucketNodes);
                    List<TntNode> supportNodes = nearbyLineNodes(sortedNodes, axis, axis.coordinate(bucketCenter), influenceRadius);
                    // Vertical slice centers are nudged sideways and get a minimum radius tied to
                    // the absorbed count.
                    Vec3 shiftedCenter = offsetVerticalLineCenter(bucketCenter, bucket, absorbedCount);
                    virtualBlasts.add(createAnchoredVirtualBlast(supportNodes, shiftedCenter, 1.28D, 1.28D, verticalLineMinimumRadius(absorbedCount)));
                } else {
                    virtualBlasts.add(createVirtualBlast(bucketNodes, 1.05D, 1.08D));
                }
            }
        }

        if (virtualBlasts.isEmpty()) {
            return List.of(createVirtualBlast(nodes, 1.0D, 1.05D));
        }

        // Pieces are ordered nearest the original explosion first.
        virtualBlasts.sort(Comparator.comparingDouble(virtualBlast -> virtualBlast.center().distanceToSqr(sourceCenter)));
        return virtualBlasts;
    }

    /**
     * One blast per node at that node's power, ordered by distance from the source; vertical lines
     * shift each center sideways using the node's rank in that order.
     */
    private static List<VirtualBlast> createIndividualLineVirtualBlasts(List<TntNode> nodes, Axis axis, Vec3 sourceCenter) {
        List<TntNode> sortedNodes = new ArrayList<>(nodes);
        sortedNodes.sort(Comparator.comparingDouble(node -> node.center().distanceToSqr(sourceCenter)));
        List<VirtualBlast> virtualBlasts = new ArrayList<>(sortedNodes.size());

        for (int index = 0; index < sortedNodes.size(); index++) {
            TntNode node = sortedNodes.get(index);
            Vec3 center = axis == Axis.Y
                    ? offsetVerticalLineCenter(node.center(), index, sortedNodes.size())
                    : node.center();
            virtualBlasts.add(new VirtualBlast(center, node.power()));
        }

        return virtualBlasts;
    }

    /**
     * Nodes within radius along the axis of the given coordinate; falls back to the whole list so
     * a blast never gets an empty support set.
     */
    private static List<TntNode> nearbyLineNodes(List<TntNode> sortedNodes, Axis axis, double center, double radius) {
        List<TntNode> nearby = new ArrayList<>();
        for (TntNode node : sortedNodes) {
            if (Math.abs(axis.coordinate(node.center()) - center) <= radius) {
                nearby.add(node);
            }
        }

        return nearby.isEmpty() ? sortedNodes : nearby;
    }

    /**
     * Grows with the square root of the count and caps at 14: 100 absorbed blocks give 4 + 7.8 =
     * 11.8, and the cap is reached from about 165 blocks.
     */
    private static double verticalLineMinimumRadius(int absorbedCount) {
        return 4.0D + Math.min(10.0D, Math.sqrt(Math.max(1, absorbedCount)) * 0.78D);
    }

    /**
     * Moves a center horizontally while keeping y. Distance is a base of 0.35..1.85 from the
     * square root of the count, scaled by a wobble between 0.3 and 1.0; 25 blocks give a base of
     * 1.1. Direction advances by a fixed step per index from a position-derived start, so
     * neighboring pieces point different ways.
     */
    private static Vec3 offsetVerticalLineCenter(Vec3 center, int index, int absorbedCount) {
        double offset = Mth.clamp(Math.sqrt(Math.max(1, absorbedCount)) * 0.22D, 0.35D, 1.85D);
        double angle = index * 2.399963229728653D + deterministicAngle(center);
        double wobble = 0.65D + 0.35D * Math.sin(index * 1.61803398875D + center.y * 0.47D);
        return new Vec3(center.x + Math.cos(angle) * offset * wobble, center.y, center.z + Math.sin(angle) * offset * wobble);
    }

    // Hashes the position into a stable angle in [0, 2*PI)
    private static double deterministicAngle(Vec3 center) {
        long x = Double.doubleToLongBits(center.x);
        long y = Double.doubleToLongBits(center.y);
        long z = Double.doubleToLongBits(center.z);
        long hash = x * 73428767L
                ^ y * 91227153L
                ^ z * 42317861L;
        hash ^= hash >>> 33;
        hash *= 0xff51afd7ed558ccdL;
        hash ^= hash >>> 33;
        // Only the low 12 bits are kept, so the angle is one of 4096 evenly spaced steps and the
        // same position always maps to the same step.
        return ((hash & 0xfffL) / 4096.0D) * Math.PI * 2.0D;
    }

    /**
     * Power-cubed-weighted mean of node centers; if every power is zero it falls back to the plain
     * mean. Callers pass non-empty lists.
     */
    private static Vec3 weightedCenter(List<TntNode> nodes) {
        double totalVolume = 0.0D;
        double weightedX = 0.0D;
        double weightedY = 0.0D;
        double weightedZ = 0.0D;
        double averageX = 0.0D;
        double averageY = 0.0D;
        double averageZ = 0.0D;

        for (TntNode node : nodes) {
            double volume = node.power() * node.power() * node.power();
            totalVolume += volume;
            weightedX += node.center().x * volume;
            weightedY += node.center().y * volume;
            weightedZ += node.center().z * volume;
            averageX += node.center().x;
            averageY += node.center().y;
            averageZ += node.center().z;
        }

        if (totalVolume <= 0.0D) {
            return new Vec3(averageX / nodes.size(), averageY / nodes.size(), averageZ / nodes.size());
        }

        return new Vec3(weightedX / totalVolume, weightedY / totalVolume, weightedZ / totalVolume);
    }

    /**
     * Splits a slab into up to 4 × 4 cells of about 4 blocks across its two larger axes. A 12 × 8
     * slab gets 3 × 2 cells, and a node 5 blocks into the first axis lands in cell (int)(5 / 12 ×
     * 3) = 1.
     */
    private static List<VirtualBlast> createGridVirtualBlasts(List<TntNode> nodes, Bounds bounds, Axis firstAxis, Axis secondAxis) {
        int firstCells = Mth.clamp((int) Math.ceil(bounds.size(firstAxis) / 4.0D), 1, 4);
        int secondCells = Mth.clamp((int) Math.ceil(bounds.size(secondAxis) / 4.0D), 1, 4);

        while (firstCells * secondCells > MAX_VIRTUAL_BLASTS) {
            if (firstCells >= secondCells && firstCells > 1) {
                firstCells--;
            } else if (secondCells > 1) {
                secondCells--;
            } else {
                break;
            }
        }

        List<List<TntNode>> buckets = new ArrayList<>(firstCells * secondCells);
        for (int i = 0; i < firstCells * secondCells; i++) {
            buckets.add(new ArrayList<>());
        }

        double firstMin = bounds.min(firstAxis);
        double secondMin = bounds.min(secondAxis);
        double firstSize = Math.max(1.0D, bounds.size(firstAxis));
        double secondSize = Math.max(1.0D, bounds.size(secondAxis));

        for (TntNode node : nodes) {
            // Clamping puts nodes on the far edge into the last cell instead of one past it.
            int firstIndex = Mth.clamp((int) ((firstAxis.coordinate(node.center()) - firstMin) / firstSize * firstCells), 0, firstCells - 1);
            int secondIndex = Mth.clamp((int) ((secondAxis.coordinate(node.center()) - secondMin) / secondSize * secondCells), 0, secondCells - 1);
            // Cells are stored row by row: first index times the second count plus the second
            // index.
            buckets.get(firstIndex * secondCells + secondIndex).add(node);
        }

        List<VirtualBlast> virtualBlasts = new ArrayList<>();
        for (List<TntNode> bucketNodes : buckets) {
            if (!bucketNodes.isEmpty()) {
                virtualBlasts.add(createVirtualBlast(bucketNodes, 1.05D, 1.08D));
            }
        }

        return virtualBlasts.isEmpty() ? List.of(createVirtualBlast(nodes, 1.0D, 1.05D)) : virtualBlasts;
    }

    /**
     * Splits a bulky group into up to 4 cells of about 7 blocks per axis, 64 at most, with pieces
     * using milder scale factors than the line and grid cases.
     */
    private static List<VirtualBlast> createVolumeVirtualBlasts(List<TntNode> nodes, Bounds bounds) {
        int xCells = Mth.clamp((int) Math.ceil(bounds.size(Axis.X) / 7.0D), 1, 4);
        int yCells = Mth.clamp((int) Math.ceil(bounds.size(Axis.Y) / 7.0D), 1, 4);
        int zCells = Mth.clamp((int) Math.ceil(bounds.size(Axis.Z) / 7.0D), 1, 4);

        while (xCells * yCells * zCells > MAX_VIRTUAL_BLASTS) {
            if (yCells >= xCells && yCells >= zCells && yCells > 1) {
                yCells--;
            } else if (xCells >= zCells && xCells > 1) {
                xCells--;
            } else if (zCells > 1) {
                zCells--;
            } else {
                break;
            }
        }

        List<List<TntNode>> buckets = new ArrayList<>(xCells * yCells * zCells);
        for (int i = 0; i < xCells * yCells * zCells; i++) {
            buckets.add(new ArrayList<>());
        }

        for (TntNode node : nodes) {
            int xIndex = cellIndex(node.center().x, bounds.min(Axis.X), bounds.size(Axis.X), xCells);
            int yIndex = cellIndex(node.center().y, bounds.min(Axis.Y), bounds.size(Axis.Y), yCells);
            int zIndex = cellIndex(node.center().z, bounds.min(Axis.Z), bounds.size(Axis.Z), zCells);
            buckets.get((xIndex * yCells + yIndex) * zCells + zIndex).add(node);
        }

        List<VirtualBlast> virtualBlasts = new ArrayList<>();
        for (List<TntNode> bucketNodes : buckets) {
            if (!bucketNodes.isEmpty()) {
                virtualBlasts.add(createVirtualBlast(bucketNodes, 1.0D, 1.03D));
            }
        }

        return virtualBlasts.isEmpty() ? List.of(createVirtualBlast(nodes, 1.0D, 1.05D)) : virtualBlasts;
    }

    /**
     * Maps a coordinate to a cell in 0..cellCount-1; dividing by at least 1 avoids a zero size.
     */
    private static int cellIndex(double coordinate, double min, double size, int cellCount) {
        return Mth.clamp((int) ((coordinate - min) / Math.max(1.0D, size) * cellCount), 0, cellCount - 1);
    }

    /**
     * Blast centered on the weighted center of its nodes, with no minimum radius.
     */
    private static VirtualBlast createVirtualBlast(List<TntNode> nodes, double spreadScale, double powerScale) {
        return createAnchoredVirtualBlast(nodes, weightedCenter(nodes), spreadScale, powerScale, 0.0D);
    }

    /**
     * Radius is the largest of the cube root of total volume times powerScale, the given minimum,
     * and 4 plus the farthest node distance times spreadScale. Eight power-4 nodes give cbrt(512)
     * × 1.08 = 8.64, beating 4 + 1.5 × 1.05 = 5.575. All-zero power yields radius 0.
     */
    private static VirtualBlast createAnchoredVirtualBlast(List<TntNode> nodes, Vec3 center, double spreadScale, double powerScale, double minimumRadius) {
        double totalVolume = 0.0D;
        double maxDistance = 0.0D;

        for (TntNode node : nodes) {
            double volume = node.power() * node.power() * node.power();
            totalVolume += volume;
            maxDistance = Math.max(maxDistance, center.distanceTo(node.center()));
        }

        if (totalVolume <= 0.0D) {
            return new VirtualBlast(center, 0.0F);
        }

        float radius = TntSettings.sanitizeExplosionPower((float) Math.max(Math.max(Math.cbrt(totalVolume) * powerScale, minimumRadius), 4.0D + maxDistance * spreadScale));
        return new VirtualBlast(center, radius);
    }

    /**
     * Result of block absorption: centroid, overall radius, its pieces, how many blocks were
     * absorbed, the merged liquid flags, and the shape box, which is null when nothing was
     * absorbed.
     */
    public record ClusterExplosion(Vec3 center, float radius, List<VirtualBlast> virtualBlasts, int absorbedTntCount, boolean breakLiquids, boolean ignoreLiquids, ShapeEnvelope shapeEnvelope) {
    }

    public record VirtualBlast(Vec3 center, float radius) {
    }

    /**
     * Half-extents per axis of the box built by createShapeEnvelope, centered on the cluster
     * centroid.
     */
    public record ShapeEnvelope(Vec3 center, double halfX, double halfY, double halfZ) {
    }

    /**
     * One charge: the original explosion center or an absorbed block center, with its power.
     */
    private record TntNode(Vec3 center, float power) {
    }

    /**
     * Axis-aligned extent of node centers; callers always pass at least one node.
     */
    private record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        private static Bounds from(List<TntNode> nodes) {
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;

            for (TntNode node : nodes) {
                Vec3 center = node.center();
                minX = Math.min(minX, center.x);
                minY = Math.min(minY, center.y);
                minZ = Math.min(minZ, center.z);
                maxX = Math.max(maxX, center.x);
                maxY = Math.max(maxY, center.y);
                maxZ = Math.max(maxZ, center.z);
            }

            return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
        }

        /**
         * Ties favor Y, then X, so an even cube counts as vertical.
         */
        private Axis longestAxis() {
            double x = this.maxX - this.minX;
            double y = this.maxY - this.minY;
            double z = this.maxZ - this.minZ;
            if (y >= x && y >= z) {
                return Axis.Y;
            }

            return x >= z ? Axis.X : Axis.Z;
        }

        /**
         * Ties favor Y, then X; when longest and shortest coincide, middleAxis returns the first
         * other axis.
         */
        private Axis shortestAxis() {
            double x = this.maxX - this.minX;
            double y = this.maxY - this.minY;
            double z = this.maxZ - this.minZ;
            if (y <= x && y <= z) {
                return Axis.Y;
            }

            return x <= z ? Axis.X : Axis.Z;
        }

        private Axis middleAxis() {
            Axis longest = this.longestAxis();
            Axis shortest = this.shortestAxis();
            for (Axis axis : Axis.values()) {
                if (axis != longest && axis != shortest) {
                    return axis;
                }
            }

            return Axis.X;
        }

        private double min(Axis axis) {
            return switch (axis) {
                case X -> this.minX;
                case Y -> this.minY;
                case Z -> this.minZ;
            };
        }

        private double max(Axis axis) {
            return switch (axis) {
                case X -> this.maxX;
                case Y -> this.maxY;
                case Z -> this.maxZ;
            };
        }

        /**
         * Adds 1 so a span of block centers counts whole blocks: one layer measures 1, and centers
         * 0.5 and 9.5 measure 10.
         */
        private double size(Axis axis) {
            return this.max(axis) - this.min(axis) + 1.0D;
        }
    }

    /**
     * Selects which Vec3 component a splitting step reads.
     */
    private enum Axis {
        X {
            @Override
            double coordinate(Vec3 pos) {
                return pos.x;
            }
        },
        Y {
            @Override
            double coordinate(Vec3 pos) {
                return pos.y;
            }
        },
        Z {
            @Override
            double coordinate(Vec3 pos) {
                return pos.z;
            }
        };

        abstract double coordinate(Vec3 pos);
    }
}
