/*
 * After a minecart is created from an item, this copies the explosion settings stored on that
 * item's EXPLOSION data component onto the new minecart. The hook runs when createMinecart
 * returns, so it sees the finished entity. Only minecarts whose class implements
 * FixedExplosionEntitySettings receive the settings.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionComponents;
import sollerix.fixed_explosion.FixedExplosionEntitySettings;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractMinecart.class)
public abstract class AbstractMinecartMixin {
	@Inject(method = "createMinecart", at = @At("RETURN"))
	private static <T extends AbstractMinecart> void fixedExplosion$applyExplosionComponent(
		Level level,
		double x,
		double y,
		double z,
		EntityType<T> entityType,
		EntitySpawnReason spawnReason,
		ItemStack stack,
		Player player,
		CallbackInfoReturnable<T> info
	) {
		TntSettings settings = stack.get(FixedExplosionComponents.EXPLOSION);
		// A stack without the component gives null and is skipped. The instanceof test also
		// rejects a null return value and any minecart type that does not accept explosion
		// settings.
		if (settings != null && info.getReturnValue() instanceof FixedExplosionEntitySettings target) {
			target.fixedExplosion$applyExplosionSettings(settings);
		}
	}
}
