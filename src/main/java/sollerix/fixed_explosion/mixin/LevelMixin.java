/*
 * Tells TntPlacementManager about every Level.setBlock call before it runs, passing the level, the
 * position and the requested state.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.TntPlacementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {
	@Inject(
		method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
		at = @At("HEAD")
	)
	private void fixedExplosion$trackPlacedTnt(BlockPos pos, BlockState state, int flags, int recursionLeft, CallbackInfoReturnable<Boolean> info) {
		// At HEAD the old state is still in place and setBlock may yet return false, so the
		// manager hears of attempts, not confirmed changes.
		TntPlacementManager.beforeSetBlock((Level) (Object) this, pos, state);
	}
}
