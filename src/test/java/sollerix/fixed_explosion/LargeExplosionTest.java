/*
 * Checks how large explosions differ from vanilla by toggling FixedExplosion.CONFIG between runs:
 * the smoothed blast shape, skipped drops, removal of nearby loose items, and extra sound and
 * particle lines. It also checks the return to vanilla when features, or the whole mod, are
 * switched off. Repeated scenarios move 500 blocks along x so one run's damage doesn't reach the
 * next.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class LargeExplosionTest extends ConsoleTest {
	// A stone wall just past the blast radius: vanilla rays reach beyond it, the smoothed pattern stops at it.
	private int wallLeftAfterBlast(int x) {
		// The wall is 1 × 21 × 21 = 441 blocks at x + 44, spanning y 54 to 74 and z −10 to 10;
		// with fuse 1, one tick sets off the power-40 blast.
		run("fill " + (x + 44) + " 54 -10 " + (x + 44) + " 74 10 stone", "summon tnt " + x + " 64 0 {explosion_power:40f,fuse:1}", "tick");
		return count(Blocks.STONE, new BlockPos(x + 44, 54, -10), new BlockPos(x + 44, 74, 10));
	}

	@Test
	void largeExplosionsUseTheSmoothedPattern() {
		// Smoothed, the wall loses no block; with smoothing off, the run at x 500 loses some.
		assertEquals(441, wallLeftAfterBlast(0));
		FixedExplosion.CONFIG.smoothLargeExplosions = false;
		assertTrue(wallLeftAfterBlast(500) < 441);
	}

	private List<ItemEntity> dropsOfBlastInStone(int x) {
		// A 13 × 13 × 13 stone cube surrounds TNT centred on its block by the .5 offsets. Only
		// items within 10 blocks along x are kept, so drops from the other run are excluded.
		run("fill " + (x - 6) + " 58 -6 " + (x + 6) + " 70 6 stone", "summon tnt " + x + ".5 64.5 0.5 {explosion_power:12f,fuse:1}", "tick");
		return entities(ItemEntity.class).stream().filter(item -> Math.abs(item.getX() - x) < 10).toList();
	}

	@Test
	void dropsInsideTheCoreOfALargeBlastAreSkipped() {
		// Cleanup is turned off so that an empty result comes from skipped drops alone; turning
		// drop optimisation off as well brings drops back.
		FixedExplosion.CONFIG.cleanupExplosionItems = false;
		assertTrue(dropsOfBlastInStone(0).isEmpty());
		FixedExplosion.CONFIG.optimizeExplosionDrops = false;
		assertFalse(dropsOfBlastInStone(500).isEmpty());
	}

	@Test
	void looseItemsNearALargeBlastAreCleared() {
		run("summon item 3 64 0 {Item:{id:\"minecraft:stone\",count:1}}", "summon item 30 64 0 {Item:{id:\"minecraft:stone\",count:1}}",
			"summon tnt 0 64 0 {explosion_power:12f,fuse:1}", "tick");
		// Only the item at x 30 survives; the one 3 blocks from the blast is cleared.
		assertEquals(List.of(30.0), entities(ItemEntity.class).stream().map(ItemEntity::getX).toList());
		FixedExplosion.CONFIG.cleanupExplosionItems = false;
		run("summon item 3 64 0 {Item:{id:\"minecraft:stone\",count:1}}", "summon tnt 0 64 0 {explosion_power:12f,fuse:1}", "tick");
		// With cleanup off, the new item stays next to the earlier one at x 30, making 2.
		assertEquals(2, entities(ItemEntity.class).size());
	}

	@Test
	void largeBlastsGetExtraSoundAndParticles() {
		String large = run("summon tnt 0 64 0 {explosion_power:12f,fuse:1}", "tick");
		assertTrue(large.contains("[sound] minecraft:entity.generic.explode"), large);
		assertTrue(large.contains("[particles] minecraft:explosion_emitter"), large);
		// A default-power blast prints no sound line, so the extra feedback comes only with the
		// large one.
		assertFalse(run("summon tnt 0 64 0 {fuse:1}", "tick").contains("[sound]"));
		FixedExplosion.CONFIG.largeExplosionFeedback = false;
		assertFalse(run("summon tnt 0 64 0 {explosion_power:12f,fuse:1}", "tick").contains("[sound]"));
	}

	@Test
	void configSwitchesTurnTheFeaturesBackToVanilla() {
		FixedExplosion.CONFIG.mergePrimedTnt = false;
		run("summon tnt 0 64 0 {fuse:1}", "summon tnt 1 64 0 {fuse:1}");
		// Two TNT a block apart with merging off explode separately at the vanilla radius of 4.
		assertEquals(List.of(4.0F, 4.0F), explosionRadii(run("tick")));

		FixedExplosion.CONFIG.enabled = false;
		// With the mod disabled, the 5 × 5 × 5 cluster is not merged: one radius-4 blast, and the
		// blocks it reaches become separate primed entities.
		assertEquals(List.of(4.0F), explosionRadii(run("fill 98 62 -2 102 66 2 tnt", "summon tnt 100 64 0 {fuse:1}", "tick")));
		assertTrue(entities(PrimedTnt.class).size() > 1);
	}
}
