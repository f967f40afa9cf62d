/*
 * When a player picks a TNT block and asks for block data, the explosion settings stored for that
 * position are copied onto the TNT item stack. The item then goes through the normal pick-item
 * handling.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionComponents;
import sollerix.fixed_explosion.PlacedTntData;

import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    @Shadow
    public ServerPlayer player;

    /**
     * Shadow stub: Mixin binds this to the real private method, so the empty body never runs.
     */
    @Shadow
    private void tryPickItem(ItemStack stack) {}

    @Redirect(
            method = "handlePickItemFromBlock",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;tryPickItem(Lnet/minecraft/world/item/ItemStack;)V"
            )
    )
    private void fixedExplosion$copyTntDataOnPickBlock(
            ServerGamePacketListenerImpl instance,
            ItemStack stack,
            ServerboundPickItemFromBlockPacket packet
    ) {
        // All three checks must hold: the client asked for data, the picked item is TNT, and the
        // block at that position is still TNT. If no settings are stored for the position, the
        // Optional is empty and the stack stays plain.
        if (packet.includeData() && stack.is(Items.TNT) && this.player.level().getBlockState(packet.pos()).is(Blocks.TNT)) {
            PlacedTntData.get(this.player.level())
                    .get(packet.pos())
                    .ifPresent(settings -> stack.set(FixedExplosionComponents.EXPLOSION, settings));
        }

        // Called in every case, so pick-block works exactly as in vanilla whenever no settings
        // were attached.
        this.tryPickItem(stack);
    }
}
