// Stand-in for Minecraft's ServerboundPickItemFromBlockPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;

public record ServerboundPickItemFromBlockPacket(BlockPos pos, boolean includeData) {
}
