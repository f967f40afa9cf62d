// Stand-in for Minecraft's UseOnContext: a player using the item in hand on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
	private final Level level;
	private final Player player;
	private final BlockPos pos;

	public UseOnContext(Level level, Player player, BlockPos pos) {
		this.level = level;
		this.player = player;
		this.pos = pos;
	}

	public Level getLevel() {
		return this.level;
	}

	public Player getPlayer() {
		return this.player;
	}

	public BlockPos getClickedPos() {
		return this.pos;
	}

	/**
	 * Always the main-hand stack, unlike Minecraft, whose context holds the hand that was used.
	 */
	public ItemStack getItemInHand() {
		return this.player.getMainHandItem();
	}
}
