/*
 * Checks mod start-up. Booting twice prints the load message at most once, registers the explosion
 * data component, leaves a config file at version 3, and makes TNT and creeper entities implement
 * the mod's interfaces. A second test reads a config with broken JSON through the private load
 * method, by reflection.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.Test;

class ModLoadTest {
	@Test
	void bootingTheGameLoadsTheModOnceWithItsConfigAndMixins() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Output is captured so the load messages can be counted across both boots.
		System.setOut(new PrintStream(captured, true));
		try {
			Bootstrap.bootStrap();
			Bootstrap.bootStrap();
		} finally {
			System.setOut(out);
		}
		// split with limit −1 keeps trailing empty pieces, so n messages give n + 1 pieces.
		// Allowing at most 2 accepts one message, or none if the game was already booted.
		assertTrue(captured.toString().split("Fixed Explosion loaded\\.", -1).length <= 2, captured.toString());

		assertSame(FixedExplosionComponents.EXPLOSION,
			BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(Identifier.withDefaultNamespace("explosion")).orElseThrow());
		// The file is read from the config folder under the working directory, so it must exist
		// after the boot.
		JsonObject config = JsonParser.parseString(Files.readString(Path.of("config", "fixed-explosion.json"))).getAsJsonObject();
		assertEquals(3, config.get("configVersion").getAsInt());

		MinecraftServer server = new MinecraftServer();
		// The casts made in the other tests depend on these entity classes implementing the mod's
		// interfaces.
		assertInstanceOf(FixedExplosionOptions.class, EntityTypes.TNT.create(server.overworld(), null));
		assertInstanceOf(FixedExplosionEntitySettings.class, EntityTypes.CREEPER.create(server.overworld(), null));
	}

	@Test
	void aConfigWithASyntaxErrorGivesTheDefaultsAndIsKeptAsWritten() throws Exception {
		Bootstrap.bootStrap();
		Path path = Path.of("config", "fixed-explosion.json");
		String written = Files.readString(path);
		// An unterminated JSON object.
		String broken = "{\n  \"enabled\": false,\n  \"mergePrimedTnt\": true,\n";
		Files.writeString(path, broken);
		try {
			Method load = FixedExplosion.Config.class.getDeclaredMethod("load");
			load.setAccessible(true);
			// load is static, so invoke takes null as its target.
			FixedExplosion.Config config = (FixedExplosion.Config) load.invoke(null);
			// enabled comes back true, the default, so the broken file's false was not applied.
			assertTrue(config.enabled());
			// The broken file is kept as written rather than replaced with defaults.
			assertEquals(broken, Files.readString(path));
		} finally {
			// The original file is restored even when an assertion fails.
			Files.writeString(path, written);
		}
	}
}
