/*
 * Declares getters and setters for two flags: breaking liquids and ignoring liquids.
 */
package sollerix.fixed_explosion;

public interface FixedExplosionOptions {
	void fixedExplosion$setBreakLiquids(boolean breakLiquids);

	boolean fixedExplosion$breakLiquids();

	void fixedExplosion$setIgnoreLiquids(boolean ignoreLiquids);

	boolean fixedExplosion$ignoreLiquids();
}
