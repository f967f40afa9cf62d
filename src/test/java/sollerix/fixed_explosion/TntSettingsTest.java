/*
 * Checks TntSettings without a server: decoding through its codec from SNBT, clamping of the
 * numeric fields, and how fromCommandTag chooses between an explosion wrapper and direct keys.
 * read nests the SNBT under a settings key so that CompoundTag.read can apply the codec.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

import org.junit.jupiter.api.Test;

class TntSettingsTest {
	private static TntSettings read(String snbt) throws CommandSyntaxException {
		return TagParser.parseCompoundFully("{settings:" + snbt + "}").read("settings", TntSettings.CODEC).orElseThrow();
	}

	@Test
	void legacyCapitalisedKeysAreReadButNeverWrittenBack() throws CommandSyntaxException {
		// Capitalised keys are decoded into the same fields as the lower-case ones.
		TntSettings settings = read("{ExplosionPower:6f,Fuse:20,Powered:1b}");
		assertEquals(Optional.of(6.0F), settings.explosionPower());
		assertEquals(Optional.of(20), settings.fuse());
		assertEquals(Optional.of(true), settings.powered());

		CompoundTag written = new CompoundTag();
		written.store("settings", TntSettings.CODEC, settings);
		// Writing uses only the lower-case keys, in the order power, fuse, powered.
		assertEquals("{settings:{power:6.0f,fuse:20,powered:1b}}", written.toString());
		// When both spellings are present, lower-case power wins.
		assertEquals(Optional.of(9.0F), read("{power:9f,ExplosionPower:6f}").explosionPower());
	}

	@Test
	void fuseAndPowerAreClampedToTheirRanges() throws CommandSyntaxException {
		// Power and explosionRadius are capped at 2048, and fuse at 72,000.
		TntSettings high = read("{power:5000f,fuse:100000,ExplosionRadius:9000}");
		assertEquals(Optional.of(2048.0F), high.explosionPower());
		assertEquals(Optional.of(72_000), high.fuse());
		assertEquals(Optional.of(2048), high.explosionRadius());
		// Negative values clamp to 0.
		TntSettings low = read("{power:-3f,fuse:-5}");
		assertEquals(Optional.of(0.0F), low.explosionPower());
		assertEquals(Optional.of(0), low.fuse());
	}

	@Test
	void commandTagsPreferTheExplosionWrapperOverDirectKeys() throws CommandSyntaxException {
		// When a non-empty wrapper is present, direct keys are ignored, even for fields the
		// wrapper lacks, so the outer fuse 3 is dropped.
		TntSettings wrapped = TntSettings.fromCommandTag(TagParser.parseCompoundFully("{explosion:{power:6f},power:9f,fuse:3}")).orElseThrow();
		assertEquals(Optional.of(6.0F), wrapped.explosionPower());
		assertEquals(Optional.empty(), wrapped.fuse());

		// An empty wrapper falls back to the direct keys: Power as an int and waterproof read as
		// ignoring liquids.
		TntSettings direct = TntSettings.fromCommandTag(TagParser.parseCompoundFully("{explosion:{},Power:9,waterproof:1b}")).orElseThrow();
		assertEquals(Optional.of(9.0F), direct.explosionPower());
		assertTrue(direct.shouldIgnoreLiquids());
		// A tag with no settings gives an empty Optional rather than empty settings.
		assertTrue(TntSettings.fromCommandTag(new CompoundTag()).isEmpty());
	}
}
