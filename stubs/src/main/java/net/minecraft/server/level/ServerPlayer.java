// Stand-in for Minecraft's ServerPlayer: the console's one player.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;

	public ServerPlayer(ServerLevel level) {
		// Passes a null type, unlike Minecraft's EntityType.PLAYER.
		super(null, level);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}
}
