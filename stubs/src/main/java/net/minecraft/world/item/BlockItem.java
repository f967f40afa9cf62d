// Stand-in for Minecraft's BlockItem: places its block where it is used.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block) {
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	@Override
	public boolean useOn(UseOnContext context) {
		return this.place(new BlockPlaceContext(context));
	}

	public boolean place(BlockPlaceContext context) {
		if (!this.placeBlock(context, this.block.defaultBlockState())) {
			return false;
		}
		// Always shrinks, even in creative mode, where Minecraft keeps the stack.
		context.getItemInHand().shrink(1);
		return true;
	}

	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		return context.getLevel().setBlock(context.getClickedPos(), state, 11);
	}
}
