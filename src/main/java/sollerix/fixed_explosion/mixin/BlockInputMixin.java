/*
 * When a block is placed through a command's block input, this passes the command's NBT tag for
 * TNT on to TntPlacementManager. It reads the input's own state and tag through shadowed fields
 * and acts only after placement has finished.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.TntPlacementManager;

import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockInput.class)
public abstract class BlockInputMixin {
	@Shadow
	@Final
	private BlockState state;

	@Shadow
	@Final
	private CompoundTag tag;

	@Inject(method = "place", at = @At("RETURN"))
	private void fixedExplosion$storeCommandTntData(
		ServerLevel level,
		BlockPos pos,
		int flags,
		CallbackInfoReturnable<Boolean> info
	) {
		// All three must hold: place reported success, a tag was given, and the placed state is
		// TNT; otherwise the placement is left as it is.
		if (info.getReturnValue() && this.tag != null && this.state.is(Blocks.TNT)) {
			TntPlacementManager.applyCommandSettings(level, pos, this.tag);
		}
	}
}
