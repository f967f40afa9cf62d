/*
 * Checks FixedExplosion.Config's derived values directly, without a server: how
 * chainedTntFuseTicks turns a fuse into a chained one, and that turning enabled off passes the
 * fuse through and reports every feature switch as off.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ConfigRulesTest {
	@Test
	void chainedFuseIsScaledRaisedToTheMinimumAndCapped() {
		FixedExplosion.Config config = new FixedExplosion.Config();
		// With the defaults, 30 stays 30 while 4 is raised to the minimum of 10.
		assertEquals(30, config.chainedTntFuseTicks(30));
		assertEquals(10, config.chainedTntFuseTicks(4));

		config.chainedTntFuseMultiplier = 2.5F;
		// 30 × 2.5 = 75, while 60,000 × 2.5 = 150,000 is capped at 72,000.
		assertEquals(75, config.chainedTntFuseTicks(30));
		assertEquals(72_000, config.chainedTntFuseTicks(60_000));

		// A negative multiplier with a minimum of 0 gives 0, never a negative fuse.
		config.chainedTntFuseMultiplier = -1.0F;
		config.minimumChainedTntFuseTicks = 0;
		assertEquals(0, config.chainedTntFuseTicks(30));
	}

	@Test
	void disabledConfigKeepsTheVanillaFuseAndTurnsEveryFeatureOff() {
		FixedExplosion.Config config = new FixedExplosion.Config();
		config.enabled = false;
		config.chainedTntFuseMultiplier = 3.0F;
		// When disabled, the multiplier of 3 is ignored and 4 stays 4, but a negative fuse is
		// still raised to 0.
		assertEquals(4, config.chainedTntFuseTicks(4));
		assertEquals(0, config.chainedTntFuseTicks(-7));
		assertEquals(0, config.primedTntMergeFuseWindowTicks());
		assertFalse(config.mergeConnectedTntBlocks() || config.mergePrimedTnt() || config.smoothLargeExplosions()
			|| config.optimizeExplosionDrops() || config.cleanupExplosionItems() || config.largeExplosionFeedback()
			|| config.primeTntBlocksFromExplosions() || config.primeTntMinecartsFromExplosions()
			|| config.liquidExplosionOptionsEnabled());
	}
}
