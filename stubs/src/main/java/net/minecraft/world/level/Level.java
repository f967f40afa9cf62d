// Stand-in for Minecraft's Level: blocks in a map (absent = air), entities in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
	private final Map<Long, BlockState> blocks = new HashMap<>();
	protected final List<Entity> entities = new ArrayList<>();
	private final RandomSource random = RandomSource.create();

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return this.blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
	}

	@Override
	public FluidState getFluidState(BlockPos pos) {
		return this.getBlockState(pos).getFluidState();
	}

	/**
	 * A fixed height range of -64 to 319, unlike Minecraft, which takes the dimension's height and
	 * also bounds X and Z.
	 */
	public boolean isInWorldBounds(BlockPos pos) {
		return pos.getY() >= -64 && pos.getY() < 320;
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return this.setBlock(pos, state, flags, 512);
	}

	/**
	 * Flags and recursionLeft are ignored, so no neighbour updates or block callbacks run, unlike
	 * Minecraft.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		if (!this.isInWorldBounds(pos) || this.getBlockState(pos).equals(state)) {
			return false;
		}
		if (state.isAir()) {
			this.blocks.remove(pos.asLong());
		} else {
			this.blocks.put(pos.asLong(), state);
		}
		return true;
	}

	public RandomSource getRandom() {
		return this.random;
	}

	public boolean addFreshEntity(Entity entity) {
		return this.entities.add(entity);
	}

	public List<Entity> getEntities(Entity except, AABB bounds, Predicate<? super Entity> predicate) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : this.entities) {
			if (entity != except && !entity.isRemoved() && bounds.contains(entity.position()) && predicate.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	public abstract void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction);

	public enum ExplosionInteraction {
		MOB,
		TNT
	}
}
