package sollerix.fixed_explosion;

/**
 * Target for applying explosion settings to an entity.
 */
public interface FixedExplosionEntitySettings {
	void fixedExplosion$applyExplosionSettings(TntSettings explosion);
}
