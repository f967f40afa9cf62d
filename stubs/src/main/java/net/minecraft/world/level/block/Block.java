// Stand-in for Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
	private final float explosionResistance;
	private final BlockState defaultBlockState;

	public Block(float explosionResistance, Property<?>... properties) {
		this.explosionResistance = explosionResistance;
		this.defaultBlockState = BlockState.defaultFor(this, properties);
	}

	/**
	 * Spawns at the exact block centre, unlike Minecraft, which jitters the position and checks
	 * the drop game rule.
	 */
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		if (!stack.isEmpty()) {
			level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
		}
	}

	public BlockState defaultBlockState() {
		return this.defaultBlockState;
	}

	public float getExplosionResistance() {
		return this.explosionResistance;
	}

	/**
	 * Null for a block without an item, where Minecraft gives air.
	 */
	public Item asItem() {
		return Item.BY_BLOCK.get(this);
	}

	public boolean dropFromExplosion(Explosion explosion) {
		return true;
	}

	public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
	}
}
