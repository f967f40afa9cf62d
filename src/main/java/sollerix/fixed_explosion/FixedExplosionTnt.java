/*
 * Adds no members beyond the liquid flags of FixedExplosionOptions.
 */
package sollerix.fixed_explosion;

public interface FixedExplosionTnt extends FixedExplosionOptions {
}
