/*
 * Exposes read and write access to PrimedTnt's private explosionPower field, used to copy power
 * from one primed TNT to another.
 */
package sollerix.fixed_explosion.mixin;

import net.minecraft.world.entity.item.PrimedTnt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PrimedTnt.class)
public interface PrimedTntAccessor {
	@Accessor("explosionPower")
	float fixedExplosion$getExplosionPower();

	@Accessor("explosionPower")
	void fixedExplosion$setExplosionPower(float explosionPower);
}
