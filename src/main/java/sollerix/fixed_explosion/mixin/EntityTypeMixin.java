/*
 * After EntityType.spawn returns, copies the EXPLOSION component of the stack it was called with
 * onto the new entity through the FixedExplosionEntitySettings interface. Nothing happens unless
 * the stack is non-null, carries the component and the returned entity implements that interface.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionComponents;
import sollerix.fixed_explosion.FixedExplosionEntitySettings;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityType.class)
public abstract class EntityTypeMixin {
	@Inject(method = "spawn", at = @At("RETURN"))
	private void fixedExplosion$applyExplosionComponent(
		ServerLevel level,
		ItemStack stack,
		LivingEntity owner,
		BlockPos pos,
		EntitySpawnReason spawnReason,
		boolean shouldOffsetY,
		boolean shouldOffsetYMore,
		CallbackInfoReturnable<Entity> info
	) {
		TntSettings settings = stack == null ? null : stack.get(FixedExplosionComponents.EXPLOSION);
		// At RETURN, getReturnValue is whatever spawn gives back; a null return fails the
		// instanceof test and is skipped.
		if (settings != null && info.getReturnValue() instanceof FixedExplosionEntitySettings target) {
			target.fixedExplosion$applyExplosionSettings(settings);
		}
	}
}
