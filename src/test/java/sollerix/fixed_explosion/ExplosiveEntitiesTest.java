/*
 * Checks explosion settings on summoned entities. TNT, creeper, fireball and TNT minecart keep the
 * values given in NBT, survive a save and reload unchanged, and explode at those radii. The liquid
 * options change what a blast under water destroys, and malformed commands leave the world
 * untouched.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;

import sollerix.fixed_explosion.mixin.PrimedTntAccessor;

import org.junit.jupiter.api.Test;

class ExplosiveEntitiesTest extends ConsoleTest {
	@Test
	void summonedTntTakesExplosionDataAndDirectKeysPastTheCap() {
		// Settings are given three ways: an explosion wrapper, a direct power key, and
		// explosion_power, which is checked in the saved tag instead of through the accessor.
		run("summon tnt 0 64 0 {explosion:{power:12f,fuse:30,ignore_liquids:1b}}",
			"summon tnt 100 64 0 {power:12}",
			"summon tnt 200 64 0 {explosion_power:150f}");
		List<PrimedTnt> tnt = entities(PrimedTnt.class);
		assertEquals(30, tnt.get(0).getFuse());
		assertEquals(12.0F, ((PrimedTntAccessor) tnt.get(0)).fixedExplosion$getExplosionPower());
		assertTrue(((FixedExplosionOptions) tnt.get(0)).fixedExplosion$ignoreLiquids());
		assertEquals(12.0F, ((PrimedTntAccessor) tnt.get(1)).fixedExplosion$getExplosionPower());
		assertEquals(150.0F, saved(tnt.get(2)).getFloatOr("explosion_power", 0.0F));

		// Only the first TNT has fuse 30, so after 30 ticks exactly one blast of radius 12 is
		// printed.
		assertEquals(List.of(12.0F), explosionRadii(run("tick 30")));
	}

	@Test
	void creeperFireballAndMinecartKeepValuesPastTheirCaps() {
		run("summon creeper 0 64 0 {ExplosionRadius:130,powered:1b}",
			"summon fireball 0 64 0 {ExplosionPower:130}",
			"summon tnt_minecart 0 64 0 {ExplosionPower:20f,Fuse:10}");
		for (Entity entity : this.level.getAllEntities()) {
			// Each entity is saved, loaded into a new entity of the same type, and saved again.
			// Equal tags mean nothing was lost or clamped on the round trip.
			Entity reloaded = entity.getType().create(this.level, null);
			reloaded.load(new TagValueInput(saved(entity)));
			assertEquals(saved(entity), saved(reloaded));
		}
		// get(0) and get(1) rely on spawn order: the creeper first, the fireball second.
		assertEquals(130, saved(entities(Entity.class).get(0)).getIntOr("ExplosionRadius", 0));
		assertEquals(130, saved(entities(Entity.class).get(1)).getIntOr("ExplosionPower", 0));

		// One tick sets off only the fireball, at 130. Ten more end the minecart's fuse of 10, at
		// power 20. Lighting the powered creeper with radius 130 gives 260.
		assertEquals(List.of(130.0F), explosionRadii(run("tick")));
		assertEquals(List.of(20.0F), explosionRadii(run("tick 10")));
		assertEquals(List.of(260.0F), explosionRadii(run("give @s flint_and_steel", "use 0 64 0", "tick 30")));
	}

	@Test
	void ignoreLiquidsBlastsThroughWaterAndBreakLiquidsRemovesIt() {
		BlockPos floorFrom = new BlockPos(-3, 60, -3);
		BlockPos floorTo = new BlockPos(3, 60, 3);
		BlockPos waterTo = new BlockPos(3, 63, 3);
		// Plain TNT under water leaves all 49 stone blocks of the 7 × 7 floor.
		run("fill -3 60 -3 3 60 3 stone", "fill -3 61 -3 3 63 3 water", "summon tnt 0 61 0 {fuse:1}", "tick");
		assertEquals(49, count(Blocks.STONE, floorFrom, floorTo));

		run("summon tnt 0 61 0 {fuse:1,ignore_liquids:1b}", "tick");
		// With ignore_liquids the floor is damaged, yet all 7 × 7 × 3 = 147 water blocks above it
		// remain.
		assertTrue(count(Blocks.STONE, floorFrom, floorTo) < 49);
		assertEquals(147, count(Blocks.WATER, floorFrom, waterTo));

		run("summon tnt 0 62 0 {fuse:1,break_liquids:1b}", "tick");
		// break_liquids removes more than half of that water.
		assertTrue(count(Blocks.WATER, floorFrom, waterTo) < 147 / 2);
	}

	@Test
	void malformedCommandsChangeNothing() {
		// Each command is incomplete or names something unknown, so each should print one error
		// marker.
		String printed = run("summon tnt 0 64 0 {power:", "setblock 0 64 0 nosuchblock", "fill 0 64 0 tnt", "summon tnt 0 64");
		// split yields one more piece than there are markers; the printed text is shown if the
		// count is off.
		assertEquals(4, printed.split("<--\\[HERE]").length - 1, printed);
		assertTrue(this.level.getAllEntities().isEmpty());
		assertTrue(this.level.getBlockState(new BlockPos(0, 64, 0)).isAir());
	}
}
