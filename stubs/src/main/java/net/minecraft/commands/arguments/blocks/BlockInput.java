// Stand-in for Minecraft's BlockInput: a parsed block state with its NBT, placed by /setblock and /fill.
package net.minecraft.commands.arguments.blocks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockInput {
	private final BlockState state;
	private final Set<Property<?>> properties;
	private final CompoundTag tag;

	public BlockInput(BlockState state, Set<Property<?>> properties, CompoundTag tag) {
		this.state = state;
		this.properties = properties;
		this.tag = tag;
	}

	public boolean place(ServerLevel level, BlockPos pos, int flags) {
		return level.setBlock(pos, this.state, flags);
	}
}
