/*
 * Before Block.popResource spawns a dropped stack, a TNT stack dropped in a ServerLevel gets the
 * EXPLOSION component set to whatever settings TntPlacementManager.dropSettings returns for that
 * position, so the settings for that spot travel with the item; any other stack, a client-side
 * level or an empty Optional leaves the stack as it was.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionComponents;
import sollerix.fixed_explosion.TntPlacementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public abstract class BlockMixin {
	@Inject(
		method = "popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V",
		at = @At("HEAD")
	)
	private static void fixedExplosion$keepTntSettingsOnDrop(Level level, BlockPos pos, ItemStack stack, CallbackInfo info) {
		if (level instanceof ServerLevel serverLevel && stack.is(Items.TNT)) {
			TntPlacementManager.dropSettings(serverLevel, pos)
				.ifPresent(settings -> stack.set(FixedExplosionComponents.EXPLOSION, settings));
		}
	}
}
