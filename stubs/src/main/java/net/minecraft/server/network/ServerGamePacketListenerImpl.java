// Stand-in for Minecraft's ServerGamePacketListenerImpl: pick block, without the network.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl {
	public ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}

	public void handlePickItemFromBlock(ServerboundPickItemFromBlockPacket packet) {
		// Skips Minecraft's reach and loaded-chunk checks and ignores the packet's include-data
		// flag.
		Item item = this.player.level().getBlockState(packet.pos()).getBlock().asItem();
		if (item != null) {
			this.tryPickItem(new ItemStack(item));
		}
	}

	private void tryPickItem(ItemStack stack) {
		this.player.setItemInHand(stack);
	}
}
