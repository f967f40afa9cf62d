/*
 * Helpers for console-driven tests, sharing one server and overworld per test instance. run sends
 * commands and captures everything printed, explosionRadii pulls blast radii out of that text, and
 * entities, saved and count inspect the level afterwards. restoreDefaultConfig copies each public
 * field of a fresh Config onto the shared FixedExplosion.CONFIG, so a test may change settings
 * freely.
 */
package sollerix.fixed_explosion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.AfterEach;

// A fresh stand-in server for each test, driven the way the console drives it; the config goes back to its defaults after.
abstract class ConsoleTest {
	/**
	 * Captures the radius from a printed explosion line; the three coordinates may be any
	 * non-space tokens.
	 */
	private static final Pattern EXPLOSION = Pattern.compile("\\[explosion] at \\S+ \\S+ \\S+ radius ([0-9.]+):");

	protected final MinecraftServer server = new MinecraftServer();
	protected final ServerLevel level = this.server.overworld();

	@AfterEach
	void restoreDefaultConfig() throws IllegalAccessException {
		FixedExplosion.Config defaults = new FixedExplosion.Config();
		// getFields returns only public fields, so only those are reset between tests.
		for (Field field : FixedExplosion.Config.class.getFields()) {
			field.set(FixedExplosion.CONFIG, field.get(defaults));
		}
	}

	// Runs the commands and returns all they print, the explosion, sound and particle lines included.
	protected String run(String... commands) {
		// System.out is swapped so that lines the game prints during a command land in the buffer
		// along with each command's result. The finally block restores the real stream even when a
		// command throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (String command : commands) {
				System.out.println(this.server.runCommand(command));
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	protected static List<Float> explosionRadii(String printed) {
		Matcher matcher = EXPLOSION.matcher(printed);
		// Radii come back in print order, one per explosion line.
		return matcher.results().map(result -> Float.parseFloat(result.group(1))).toList();
	}

	protected <T extends Entity> List<T> entities(Class<T> type) {
		// Entities are filtered by runtime class, so asking for Entity.class returns every entity.
		return this.level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}

	protected static CompoundTag saved(Entity entity) {
		TagValueOutput output = new TagValueOutput();
		entity.saveWithoutId(output);
		// The tag saved without the id, used to compare state and to read raw keys such as fuse.
		return output.buildResult();
	}

	protected int count(Block block, BlockPos from, BlockPos to) {
		int count = 0;
		// Both corners are inclusive, and from must hold the smaller coordinate on each axis,
		// otherwise the loops count nothing. For example, a 7 × 7 floor gives 49.
		for (int x = from.getX(); x <= to.getX(); x++) {
			for (int y = from.getY(); y <= to.getY(); y++) {
				for (int z = from.getZ(); z <= to.getZ(); z++) {
					count += this.level.getBlockState(new BlockPos(x, y, z)).is(block) ? 1 : 0;
				}
			}
		}
		return count;
	}
}
