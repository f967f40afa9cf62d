/*
 * Brackets each block-item placement with two TntPlacementManager calls. preparePlacement runs
 * before the block is set, with the item stack in hand, and finishPlacement runs after, with
 * whether placement succeeded.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.TntPlacementManager;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class BlockItemMixin {
	@Inject(method = "placeBlock", at = @At("HEAD"))
	private void fixedExplosion$prepareTntPlacement(BlockPlaceContext context, BlockState state, CallbackInfoReturnable<Boolean> info) {
		TntPlacementManager.preparePlacement(context.getLevel(), context.getClickedPos(), context.getItemInHand(), state);
	}

	/**
	 * RETURN fires on every return path, so finishPlacement also runs for failed placements;
	 * Boolean.TRUE.equals makes a null return value count as failure.
	 */
	@Inject(method = "placeBlock", at = @At("RETURN"))
	private void fixedExplosion$finishTntPlacement(BlockPlaceContext context, BlockState state, CallbackInfoReturnable<Boolean> info) {
		TntPlacementManager.finishPlacement(context.getLevel(), context.getClickedPos(), state, Boolean.TRUE.equals(info.getReturnValue()));
	}
}
