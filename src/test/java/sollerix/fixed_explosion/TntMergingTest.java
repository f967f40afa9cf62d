/*
 * Checks TNT merging. Primed TNT inside a block cluster turns the whole cluster into one blast
 * whose radius grows with the block count, and nearby primed TNT whose fuses fall within a window
 * explode together. With merging off, blasts still prime TNT blocks and TNT minecarts one by one.
 * Merged power is the cube root of the summed cubes of the parts.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TntMergingTest extends ConsoleTest {
	@Test
	void primedTntInsideATntClusterMakesOneLargerExplosion() {
		// A 5 × 5 × 5 cluster is lit at its centre; 80 ticks covers the default fuse.
		List<Float> radii = explosionRadii(run("fill -2 60 -2 2 64 2 tnt", "give @s flint_and_steel", "use 0 62 0", "tick 80"));
		assertEquals(1, radii.size());
		assertTrue(radii.getFirst() > 10.0F, radii.toString());
		// No TNT block and no primed entity remains, so every block joined the single blast.
		assertEquals(0, count(Blocks.TNT, new BlockPos(-2, 60, -2), new BlockPos(2, 64, 2)));
		assertTrue(entities(PrimedTnt.class).isEmpty());
	}

	@Test
	void clusterShapesEachMakeOneExplosionGrowingWithTheirTntCount() {
		// Each shape lists a smaller and a larger size as block counts along x, y and z: a row, a
		// flat square and a cube.
		int[][][] shapes = {
			{{4, 1, 1}, {8, 1, 1}},
			{{5, 1, 5}, {7, 1, 7}},
			{{3, 3, 3}, {4, 4, 4}}
		};
		int x = 0;
		for (int[][] shape : shapes) {
			// This is reset for each shape to the single-TNT radius of 4, so each size must exceed
			// the one before it.
			float smaller = 4.0F;
			for (int[] size : shape) {
				// Clusters are 300 blocks apart so one blast doesn't reach the next cluster.
				x += 300;
				List<Float> radii = explosionRadii(run(
					"fill " + (x + 1) + " 64 0 " + (x + size[0]) + " " + (63 + size[1]) + " " + (size[2] - 1) + " tnt",
					"summon tnt " + x + " 64 0 {fuse:1}",
					"tick"));
				assertEquals(1, radii.size());
				assertTrue(radii.getFirst() > smaller, radii + " after " + smaller);
				smaller = radii.getFirst();
			}
		}
	}

	@Test
	void nearbyPrimedTntWithCloseFusesExplodeAsOne() {
		// Fuses 30, 35 and 38 fall within the window; the TNT with fuse 50 stays apart, and its
		// fuse is down to 20 after 30 ticks.
		run("summon tnt 0 64 0 {fuse:30}", "summon tnt 1 64 0 {fuse:35}", "summon tnt 0 64 1 {fuse:38}", "summon tnt 0 64 2 {fuse:50}");
		List<Float> radii = explosionRadii(run("tick 30"));
		assertEquals(1, radii.size());
		// Three power-4 TNT give ∛(3 × 64) ≈ 5.77.
		assertEquals(Math.cbrt(3 * 64), radii.getFirst(), 0.01);
		assertEquals(20, entities(PrimedTnt.class).getFirst().getFuse());
	}

	@Test
	void primedTntMergesOnlyWithinTheFuseWindow() {
		run("summon tnt 0 64 0 {fuse:5}", "summon tnt 1 64 0 {fuse:14}", "summon tnt 100 64 0 {fuse:5}", "summon tnt 101 64 0 {fuse:15}");
		// Fuses 5 and 14 merge into ∛(64 + 64) ≈ 5.04. Fuses 5 and 15 are one tick too far apart,
		// so the TNT at x 100 explodes alone at 4 and its neighbour follows ten ticks later.
		assertEquals(List.of(5.04F, 4.0F), explosionRadii(run("tick 5")));
		assertEquals(List.of(4.0F), explosionRadii(run("tick 10")));

		// A window of 0 stops merging even when the fuses are equal.
		FixedExplosion.CONFIG.primedTntMergeFuseWindowTicks = 0;
		run("summon tnt 0 64 0 {fuse:5}", "summon tnt 1 64 0 {fuse:5}");
		assertEquals(List.of(4.0F, 4.0F), explosionRadii(run("tick 5")));
	}

	@Test
	void explosionsPrimeTntMinecartsWithTheChainedFuseAndPrimeTntBlocks() {
		FixedExplosion.CONFIG.minimumChainedTntFuseTicks = 30;
		FixedExplosion.CONFIG.mergeConnectedTntBlocks = false;
		FixedExplosion.CONFIG.mergePrimedTnt = false;
		// The minecart stands at 3 64 0; the power-8 blast reaches it and the three TNT blocks at
		// z 1.
		run("summon tnt_minecart 3 64 0", "fill 1 64 1 3 64 1 tnt", "summon tnt 0.5 64 0.5 {fuse:1,explosion_power:8f}", "tick");
		MinecartTNT minecart = entities(MinecartTNT.class).getFirst();
		int fuse = saved(minecart).getIntOr("fuse", -1);
		// The minecart's chained fuse is read from its saved fuse key and must be at least the
		// minimum of 30.
		assertTrue(fuse >= 30 && fuse <= 38, "fuse " + fuse);
		// With merging off, the three blocks become three separate primed entities.
		assertEquals(3, entities(PrimedTnt.class).size());
		assertEquals(0, count(Blocks.TNT, new BlockPos(1, 64, 1), new BlockPos(3, 64, 1)));
	}
}
