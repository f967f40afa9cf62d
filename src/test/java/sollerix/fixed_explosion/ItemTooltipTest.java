/*
 * Checks the tooltip command's lines for explosive items, and that using those items carries their
 * settings into the world. tooltipOf gives the item and splits the tooltip into lines: the item
 * name first, then the settings indented by two spaces.
 */
package sollerix.fixed_explosion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.Test;

class ItemTooltipTest extends ConsoleTest {
	private List<String> tooltipOf(String item) {
		run("give @s " + item);
		return List.of(this.server.runCommand("tooltip").split("\n"));
	}

	@Test
	void tntTooltipShowsItsSettingsOrTheDefaults() {
		List<String> custom = tooltipOf("tnt[explosion={power:10f,fuse:40,ignore_liquids:1b}]");
		// containsAll is used because the custom item may show more lines than these three.
		assertTrue(custom.containsAll(List.of("  Power: 10", "  Fuse: 40 ticks", "  Ignore liquids: ON")), custom.toString());
		// Plain TNT without the component still lists power 4 and a fuse of 80 ticks.
		assertEquals(List.of("TNT", "  Power: 4", "  Fuse: 80 ticks"), tooltipOf("tnt"));
	}

	@Test
	void creeperSpawnEggShowsAndSpawnsItsExplosionSettings() {
		assertEquals(List.of("Creeper Spawn Egg", "  Explosion radius: 12", "  Powered: ON"),
			tooltipOf("creeper_spawn_egg[explosion={ExplosionRadius:12,powered:1b}]"));
		// Each egg is used right after it is given, so the first creeper gets radius 12 and
		// powered from the component, and the second gets radius 7 from entity_data.
		run("use 0 64 0");
		assertEquals(List.of("Creeper Spawn Egg", "  Explosion radius: 7"),
			tooltipOf("creeper_spawn_egg[entity_data={id:\"minecraft:creeper\",ExplosionRadius:7}]"));
		run("use 5 64 0");
		List<Creeper> creepers = entities(Creeper.class);
		assertTrue(creepers.getFirst().isPowered());
		assertEquals(12, saved(creepers.getFirst()).getIntOr("ExplosionRadius", 0));
		assertEquals(7, saved(creepers.get(1)).getIntOr("ExplosionRadius", 0));
	}

	@Test
	void tntMinecartItemShowsAndMakesItsExplosionSettings() {
		assertEquals(List.of("Minecart with TNT", "  Explosion power: 9", "  Fuse: 20 ticks"),
			tooltipOf("tnt_minecart[explosion={ExplosionPower:9f,Fuse:20}]"));
		// A minecart with fuse 20 has not exploded after 20 ticks; the next tick prints one blast
		// of power 9.
		assertEquals(List.of(), explosionRadii(run("use 0 64 0", "tick 20")));
		assertEquals(List.of(9.0F), explosionRadii(run("tick")));
	}

	@Test
	void pickBlockWithDataCopiesThePlacedTntSettings() {
		// Picking the custom block yields an item showing power 10, while picking the plain block
		// at 5 64 0 yields the default tooltip.
		run("give @s tnt[explosion={power:10f,fuse:30}]", "use 0 64 0", "setblock 5 64 0 tnt", "pick 0 64 0");
		assertTrue(List.of(this.server.runCommand("tooltip").split("\n")).contains("  Power: 10"));
		run("pick 5 64 0");
		assertEquals(List.of("TNT", "  Power: 4", "  Fuse: 80 ticks"), List.of(this.server.runCommand("tooltip").split("\n")));
	}
}
