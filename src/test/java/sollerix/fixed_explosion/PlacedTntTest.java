/*
 * Checks that settings on a TNT item or block follow it through placement, priming, breaking and
 * chain reactions. placeAndPrime places the given item at 0 64 0 and lights it; power reads a
 * primed entity's explosion power through the accessor. Replacing a custom block, even with plain
 * TNT, drops its settings.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;

import sollerix.fixed_explosion.mixin.PrimedTntAccessor;

import org.junit.jupiter.api.Test;

class PlacedTntTest extends ConsoleTest {
	private static float power(PrimedTnt primedTnt) {
		return ((PrimedTntAccessor) primedTnt).fixedExplosion$getExplosionPower();
	}

	private PrimedTnt placeAndPrime(String item) {
		// The first use places the held TNT; after flint and steel is given, the second use lights
		// it.
		run("give @s " + item, "use 0 64 0", "give @s flint_and_steel", "use 0 64 0");
		return entities(PrimedTnt.class).getFirst();
	}

	@Test
	void placedTntWithExplosionSettingsPrimesWithThem() {
		PrimedTnt primedTnt = placeAndPrime("tnt[explosion={power:10f,fuse:30}]");
		assertEquals(30, primedTnt.getFuse());
		assertEquals(10.0F, power(primedTnt));
		// With fuse 30, the blast comes on the 30th tick at radius 10.
		assertEquals(List.of(10.0F), explosionRadii(run("tick 30")));
	}

	@Test
	void placedTntWithEntityDataPrimesWithIt() {
		// A fuse given in the entity_data component is applied as well when the placed block is
		// primed.
		assertEquals(5, placeAndPrime("tnt[entity_data={id:\"minecraft:tnt\",fuse:5}]").getFuse());
	}

	@Test
	void brokenCustomTntDropsItsSettingsAndPlainTntPlacedAfterIsPlain() {
		run("give @s tnt[explosion={power:10f,fuse:30}]", "use 0 64 0", "break 0 64 0");
		// Breaking custom TNT drops an item that carries its explosion component.
		TntSettings dropped = entities(ItemEntity.class).getFirst().getItem().get(FixedExplosionComponents.EXPLOSION);
		assertEquals(10.0F, dropped.explosionPower().orElseThrow());

		// Replacing the block with stone and then plain TNT clears the stored power, so breaking
		// the new TNT drops an item without the component.
		run("setblock 5 64 0 tnt[power=9]", "setblock 5 64 0 stone", "setblock 5 64 0 tnt", "break 5 64 0");
		assertNull(entities(ItemEntity.class).getLast().getItem().get(FixedExplosionComponents.EXPLOSION));

		// setblock over the custom TNT, even with TNT, clears its settings, so lighting it gives
		// the default fuse of 80 and power 4.
		run("give @s tnt[explosion={power:10f,fuse:30}]", "use 0 64 0", "setblock 0 64 0 tnt[unstable=true]");
		run("give @s flint_and_steel", "use 0 64 0");
		PrimedTnt plain = entities(PrimedTnt.class).getFirst();
		assertEquals(80, plain.getFuse());
		assertEquals(4.0F, power(plain));

		run("setblock 5 64 0 tnt[power=9]", "setblock 5 64 0 stone", "setblock 5 64 0 tnt", "use 5 64 0");
		assertEquals(4.0F, power(entities(PrimedTnt.class).getLast()));
	}

	@Test
	void tntBlocksPrimedByABlastKeepTheirPowerGetTheChainedFuseAndMergeAsTheySpawn() {
		// Merging is off so that each block is primed on its own; the multiplier of 3 and the
		// minimum of 60 shape the chained fuse.
		FixedExplosion.CONFIG.mergeConnectedTntBlocks = false;
		FixedExplosion.CONFIG.mergePrimedTnt = false;
		FixedExplosion.CONFIG.chainedTntFuseMultiplier = 3.0F;
		FixedExplosion.CONFIG.minimumChainedTntFuseTicks = 60;
		// The custom TNT at 2 64 0 and the plain TNT at 0 64 2 are both primed by the one-tick
		// blast between them.
		run("give @s tnt[explosion={power:10f}]", "use 2 64 0", "setblock 0 64 2 tnt", "summon tnt 0.5 64 0.5 {fuse:1}", "tick");
		List<PrimedTnt> primed = entities(PrimedTnt.class);
		assertEquals(2, primed.size());
		// Sorted from high to low: the custom block keeps power 10, the plain one has 4.
		assertEquals(List.of(10.0F, 4.0F), primed.stream().map(PlacedTntTest::power).sorted((a, b) -> Float.compare(b, a)).toList());
		// Vanilla gives TNT primed by a blast a fuse of 10 to 29 ticks. Multiplied by 3 that is 30
		// to 87, and the minimum of 60 raises the low end, hence 60 to 87.
		assertTrue(primed.stream().allMatch(tnt -> tnt.getFuse() >= 60 && tnt.getFuse() <= 87), primed.toString());

		FixedExplosion.CONFIG.mergePrimedTnt = true;
		FixedExplosion.CONFIG.chainedTntFuseMultiplier = 0.0F;
		FixedExplosion.CONFIG.minimumChainedTntFuseTicks = 20;
		// Three blocks in a row are primed by the blast and merge into one entity as they spawn;
		// multiplier 0 leaves the minimum fuse of 20.
		run("fill 101 64 0 101 64 2 tnt", "summon tnt 100.5 64 1.5 {fuse:1}", "tick");
		// x > 50 excludes the entities left over from the first part.
		List<PrimedTnt> merged = entities(PrimedTnt.class).stream().filter(tnt -> tnt.getX() > 50).toList();
		assertEquals(1, merged.size());
		// The merged power is the cube root of the summed cubes: three blocks of power 4 give ∛(3
		// × 64) = ∛192 ≈ 5.77.
		assertEquals(Math.cbrt(3 * 64), power(merged.getFirst()), 0.01);
	}
}
