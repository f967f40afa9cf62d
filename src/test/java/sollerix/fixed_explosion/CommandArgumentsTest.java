/*
 * Checks the command syntax the mod adds for TNT: bracketed pseudo-properties such as power and
 * fuse, plus block NBT, on setblock and fill, and the keys the suggest command offers for block
 * states, items and summoned entities. Block tests place TNT through the console and then either
 * read the stored settings from PlacedTntData by position, or light the TNT and inspect the primed
 * entities.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.TntBlock;

import sollerix.fixed_explosion.mixin.PrimedTntAccessor;

import org.junit.jupiter.api.Test;

class CommandArgumentsTest extends ConsoleTest {
	/**
	 * The x of the last block placed by placed. It starts at 0 and grows by 10 per call, and tests
	 * read it back to find the block just placed.
	 */
	private int nextX;

	private TntSettings placed(String block) {
		// The increment happens before the position is built, so the first call places at x 10 and
		// each later block stays 10 blocks clear of the previous one.
		BlockPos pos = new BlockPos(this.nextX += 10, 64, 0);
		run("setblock " + pos + " " + block);
		// orElseThrow fails the test right here when nothing was recorded for that position.
		return PlacedTntData.get(this.level).get(pos).orElseThrow();
	}

	private List<String> suggest(String text) {
		// The suggest command prints one suggestion per line.
		return List.of(this.server.runCommand("suggest " + text).split("\n"));
	}

	@Test
	void setblockAndFillPlaceTntWithPseudoPropertiesAndBlockNbt() {
		// The fill covers four blocks from 10 64 0 to 11 64 1, but only 11 64 1 is lit, so the
		// three uses give three primed entities. Their powers are 8 from '=', 6 from the ':'
		// separator, and 6 from the block NBT.
		run("setblock 0 64 0 tnt[power=8,fuse=20]", "fill 10 64 0 11 64 1 tnt[unstable=true,power:6]", "setblock 20 64 0 tnt{explosion:{power:6f}}",
			"give @s flint_and_steel", "use 0 64 0", "use 11 64 1", "use 20 64 0");
		assertTrue(this.level.getBlockState(new BlockPos(10, 64, 0)).getValues().get(TntBlock.UNSTABLE).equals(true));
		List<PrimedTnt> primed = entities(PrimedTnt.class);
		// The entity list is read in spawn order, so the first entry is the TNT lit at 0 64 0,
		// whose fuse=20 replaced the default.
		assertEquals(20, primed.getFirst().getFuse());
		assertEquals(List.of(8.0F, 6.0F, 6.0F), primed.stream().map(tnt -> ((PrimedTntAccessor) tnt).fixedExplosion$getExplosionPower()).toList());

		// A value that can't be read as a number rejects the whole command, the error names the
		// property, and no block is placed.
		assertTrue(run("setblock 30 64 0 tnt[power=abc]").contains("does not accept 'power' property"));
		assertTrue(this.level.getBlockState(new BlockPos(30, 64, 0)).isAir());
	}

	@Test
	void pseudoPropertiesAcceptBothSeparatorsSuffixesAndQuotesAndAreClamped() {
		// Both separators are accepted, and the f and s suffixes are dropped from the numbers.
		assertEquals(Optional.of(6.5F), placed("tnt[power=6.5f,fuse:40s]").explosionPower());
		assertEquals(Optional.of(40), placed("tnt[power:6.5f,fuse=40s]").fuse());
		// Clamping example: power 5000 becomes 2048 and fuse 100,000 becomes 72,000; a negative
		// fuse becomes 0.
		TntSettings clamped = placed("tnt[power=5000,fuse=100000]");
		assertEquals(Optional.of(2048.0F), clamped.explosionPower());
		assertEquals(Optional.of(72_000), clamped.fuse());
		assertEquals(Optional.of(0), placed("tnt[fuse=-5]").fuse());

		// Bracket properties and brace NBT merge: fuse 9 comes from the brackets, power 3 from the
		// NBT, and waterproof=1b is read as ignoring liquids. The quoted note contains a comma, a
		// space and ']', none of which may end the property list early.
		TntSettings merged = placed("tnt[unstable=true,fuse=9,waterproof=1b]{note:\"a b, c]\",explosion:{power:3f}}");
		assertEquals(Optional.of(3.0F), merged.explosionPower());
		assertEquals(Optional.of(9), merged.fuse());
		assertTrue(merged.shouldIgnoreLiquids());
		// nextX still holds the x of the block placed just above, so this reads that block's
		// vanilla unstable property.
		assertTrue(this.level.getBlockState(new BlockPos(this.nextX, 64, 0)).getValues().get(TntBlock.UNSTABLE).equals(true));
	}

	@Test
	void blockStateSuggestionsOfferTheTntKeysNotYetWritten() {
		// Suggestions come back sorted, with vanilla's unstable listed among the mod's keys.
		assertEquals(List.of("break_liquids", "fuse", "ignore_liquids", "power", "unstable"), suggest("setblock 0 64 0 tnt["));
		assertEquals(List.of("4f"), suggest("setblock 0 64 0 tnt[power:"));
		// A key already written in the list is not offered again.
		assertFalse(suggest("fill 0 64 0 1 64 1 tnt[power:4f,").contains("power"));
		// Boolean values are offered both as words and as 0 and 1.
		assertEquals(List.of("false", "true", "0", "1"), suggest("setblock 0 64 0 tnt[unstable="));
	}

	@Test
	void itemSuggestionsOfferTheExplosionComponentAndItsKeys() {
		assertEquals(List.of("explosion"), suggest("give @s tnt["));
		// The keys offered inside the explosion component depend on the item: lower-case keys for
		// tnt, ExplosionRadius and powered for the creeper egg, and ExplosionPower and Fuse for
		// the minecart.
		assertEquals(List.of("break_liquids", "fuse", "ignore_liquids", "power"), suggest("give @s tnt[explosion={"));
		assertEquals(List.of("break_liquids", "ExplosionRadius", "ignore_liquids", "powered"), suggest("give @s creeper_spawn_egg[explosion={"));
		assertEquals(List.of("break_liquids", "ExplosionPower", "Fuse", "ignore_liquids"), suggest("give @s tnt_minecart[explosion={"));
	}

	@Test
	void summonSuggestionsOfferEachEntitysKeys() {
		assertEquals(List.of("break_liquids", "explosion", "fuse", "ignore_liquids", "power"), suggest("summon tnt 0 64 0 {"));
		assertEquals(List.of("break_liquids", "ExplosionRadius", "ignore_liquids", "powered"), suggest("summon creeper 0 64 0 {"));
		// Inside the explosion wrapper neither the wrapper itself nor the already written
		// break_liquids is offered again.
		assertEquals(List.of("fuse", "ignore_liquids", "power"), suggest("summon tnt 0 64 0 {explosion:{break_liquids:1b,"));
	}
}
