/*
 * Declares one hook that primes a TNT minecart from an explosion's DamageSource.
 */
package sollerix.fixed_explosion;

import net.minecraft.world.damagesource.DamageSource;

public interface FixedExplosionMinecartTnt {
	void fixedExplosion$primeFromExplosion(DamageSource source);
}
