// Stand-in for Minecraft's ServerExplosion: the vanilla ray pattern, block breaking and explosion-decayed drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
	private static final int GRID_SIZE = 16;

	private final ServerLevel level;
	private final Vec3 center;
	private final Entity source;
	private final float radius;
	private final DamageSource damageSource;
	private final ExplosionDamageCalculator damageCalculator;

	/**
	 * fire and blockInteraction are ignored, so no fire is placed and blocks are always removed,
	 * unlike Minecraft.
	 */
	public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
		Vec3 center, float radius, boolean fire, Explosion.BlockInteraction blockInteraction) {
		this.level = level;
		this.source = source;
		this.radius = radius;
		this.center = center;
		this.damageSource = damageSource;
		this.damageCalculator = damageCalculator;
	}

	private List<BlockPos> calculateExplodedPositions() {
		Set<BlockPos> positions = new HashSet<>();
		for (int i = 0; i < GRID_SIZE; i++) {
			for (int j = 0; j < GRID_SIZE; j++) {
				for (int k = 0; k < GRID_SIZE; k++) {
					if (i != 0 && i != GRID_SIZE - 1 && j != 0 && j != GRID_SIZE - 1 && k != 0 && k != GRID_SIZE - 1) {
						continue;
					}
					double dx = i / 15.0D * 2.0D - 1.0D;
					double dy = j / 15.0D * 2.0D - 1.0D;
					double dz = k / 15.0D * 2.0D - 1.0D;
					double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
					dx /= length;
					dy /= length;
					dz /= length;
					float power = this.radius * (0.7F + this.level.getRandom().nextFloat() * 0.6F);
					double x = this.center.x;
					double y = this.center.y;
					double z = this.center.z;
					for (; power > 0.0F; power -= 0.22500001F) {
						BlockPos pos = BlockPos.containing(x, y, z);
						if (!this.level.isInWorldBounds(pos)) {
							break;
						}
						BlockState state = this.level.getBlockState(pos);
						FluidState fluid = this.level.getFluidState(pos);
						power -= this.damageCalculator.getBlockExplosionResistance(this, this.level, pos, state, fluid)
							.map(resistance -> (resistance + 0.3F) * 0.3F)
							.orElse(0.0F);
						if (power > 0.0F && this.damageCalculator.shouldBlockExplode(this, this.level, pos, state, power)) {
							positions.add(pos);
						}
						x += dx * 0.3F;
						y += dy * 0.3F;
						z += dz * 0.3F;
					}
				}
			}
		}
		return new ArrayList<>(positions);
	}

	private void interactWithBlocks(List<BlockPos> positions) {
		List<BlockPos> dropPositions = new ArrayList<>();
		List<ItemStack> drops = new ArrayList<>();
		// Blocks go in hash-set order, where Minecraft shuffles them with the level's random.
		for (BlockPos pos : positions) {
			BlockState state = this.level.getBlockState(pos);
			if (state.isAir()) {
				continue;
			}
			Block block = state.getBlock();
			// The drop is the block's own item, not a loot-table roll as in Minecraft.
			Item item = block.asItem();
			// Explosion decay: each block drops with a chance of one in the radius.
			if (item != null && block.dropFromExplosion(this) && this.level.getRandom().nextFloat() < 1.0F / this.radius) {
				dropPositions.add(pos);
				drops.add(new ItemStack(item));
			}
			this.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
			block.wasExploded(this.level, pos, this);
		}
		for (int i = 0; i < drops.size(); i++) {
			Block.popResource(this.level, dropPositions.get(i), drops.get(i));
		}
	}

	/**
	 * Only breaks blocks, unlike Minecraft, whose explosion also damages and pushes entities.
	 */
	public int explode() {
		List<BlockPos> positions = this.calculateExplodedPositions();
		this.interactWithBlocks(positions);
		return positions.size();
	}

	@Override
	public ServerLevel level() {
		return this.level;
	}

	@Override
	public Vec3 center() {
		return this.center;
	}

	@Override
	public float radius() {
		return this.radius;
	}

	public DamageSource getDamageSource() {
		return this.damageSource;
	}

	@Override
	public Entity getDirectSourceEntity() {
		return this.source;
	}
}
