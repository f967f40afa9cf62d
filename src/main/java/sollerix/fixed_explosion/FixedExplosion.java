/*
 * Holds the mod's identifier namespace, logger and a JSON-backed settings object that is loaded
 * once, when this class is first initialized. Config.load reads fixed-explosion.json from the
 * Fabric config directory, migrates older versions with upgrade, then writes the file back; a read
 * or parse failure returns defaults without saving. The accessor methods apply the master enabled
 * switch to each feature flag and clamp the numeric values, so callers should read settings
 * through the methods rather than the raw fields. onInitialize registers components and then logs.
 */
package sollerix.fixed_explosion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedExplosion implements ModInitializer {
	public static final String MOD_ID = "fixed-explosion";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Loaded during static initialization, so the config file is read the first time this class is
	 * touched, before onInitialize can run.
	 */
	public static final Config CONFIG = Config.load();

	@Override
	public void onInitialize() {
		FixedExplosionComponents.register();

		LOGGER.info("Fixed Explosion loaded.");
	}

	/**
	 * Builds an identifier in this mod's namespace; for example, id("x") gives fixed-explosion:x.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * The fields are public and mutable so Gson can fill them by name, and a key missing from the
	 * file keeps the field's initializer value.
	 */
	public static final class Config {
		private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

		public boolean enabled = true;
		public boolean mergeConnectedTntBlocks = true;
		public boolean mergePrimedTnt = true;
		public boolean smoothLargeExplosions = true;
		public boolean optimizeExplosionDrops = true;
		public boolean cleanupExplosionItems = true;
		public boolean largeExplosionFeedback = true;
		public boolean primeTntBlocksFromExplosions = true;
		public boolean primeTntMinecartsFromExplosions = true;
		public boolean liquidExplosionOptionsEnabled = true;
		public float explosionHorizontalMultiplier = 1.0F;
		public float explosionVerticalMultiplier = 1.0F;
		public float chainedTntFuseMultiplier = 1.0F;
		public int minimumChainedTntFuseTicks = 10;
		public int primedTntMergeFuseWindowTicks = 10;
		/**
		 * Version stamp that upgrade compares against 2 and 3 and then overwrites.
		 */
		public int configVersion = 3;

		public boolean enabled() {
			return enabled;
		}

		/**
		 * This getter and the feature getters below return false whenever enabled is false,
		 * whatever their own field holds.
		 */
		public boolean mergeConnectedTntBlocks() {
			return enabled && mergeConnectedTntBlocks;
		}

		public boolean mergePrimedTnt() {
			return enabled && mergePrimedTnt;
		}

		public boolean smoothLargeExplosions() {
			return enabled && smoothLargeExplosions;
		}

		public boolean optimizeExplosionDrops() {
			return enabled && optimizeExplosionDrops;
		}

		public boolean cleanupExplosionItems() {
			return enabled && cleanupExplosionItems;
		}

		public boolean largeExplosionFeedback() {
			return enabled && largeExplosionFeedback;
		}

		public boolean primeTntBlocksFromExplosions() {
			return enabled && primeTntBlocksFromExplosions;
		}

		public boolean primeTntMinecartsFromExplosions() {
			return enabled && primeTntMinecartsFromExplosions;
		}

		public boolean liquidExplosionOptionsEnabled() {
			return enabled && liquidExplosionOptionsEnabled;
		}

		/**
		 * Only the returned value is clamped and the field keeps its raw value; for example, 12.0
		 * reads as 8.0 and 0.0 reads as 0.1.
		 */
		public float explosionHorizontalMultiplier() {
			return clamp(this.explosionHorizontalMultiplier, 0.1F, 8.0F);
		}

		public float explosionVerticalMultiplier() {
			return clamp(this.explosionVerticalMultiplier, 0.1F, 8.0F);
		}

		/**
		 * Compares the clamped values with a 0.001 tolerance, so a multiplier of 1.0005 still
		 * counts as unchanged.
		 */
		public boolean hasExplosionShapeMultiplier() {
			return this.smoothLargeExplosions()
					&& (Math.abs(this.explosionHorizontalMultiplier() - 1.0F) > 0.001F
					|| Math.abs(this.explosionVerticalMultiplier() - 1.0F) > 0.001F);
		}

		/**
		 * A negative setting reads as 0, and disabling the mod also forces 0.
		 */
		public int minimumChainedTntFuseTicks() {
			return enabled ? Math.max(0, minimumChainedTntFuseTicks) : 0;
		}

		public int primedTntMergeFuseWindowTicks() {
			return enabled ? Math.max(0, primedTntMergeFuseWindowTicks) : 0;
		}

		/**
		 * Example: a vanilla fuse of 80 with multiplier 0.05 rounds to 4 and is raised to the
		 * minimum of 10. A negative multiplier counts as 0, and every result is capped at 72000
		 * ticks. When the mod is disabled, only negative fuses are changed, to 0.
		 */
		public int chainedTntFuseTicks(int vanillaFuseTicks) {
			if (!enabled) {
				return Math.max(0, vanillaFuseTicks);
			}
			int fuse = Math.max(0, Math.round(vanillaFuseTicks * Math.max(0.0F, chainedTntFuseMultiplier)));
			int minimumFuse = this.minimumChainedTntFuseTicks();
			if (minimumFuse > 0 && fuse < minimumFuse) {
				fuse = minimumFuse;
			}
			return Math.min(fuse, 72_000);
		}

		private static Config load() {
			Path path = FabricLoader.getInstance().getConfigDir().resolve("fixed-explosion.json");
			Config config = new Config();
			if (Files.exists(path)) {
				try (Reader reader = Files.newBufferedReader(path)) {
					Config loaded = GSON.fromJson(reader, Config.class);
					// Gson yields null for an empty file, in which case the defaults are kept.
					if (loaded != null) {
						config = loaded;
					}
				} catch (IOException | JsonParseException exception) {
					LOGGER.warn("Could not read Fixed Explosion config, using defaults", exception);
					// Returning here skips upgrade and save, so an unreadable file is never
					// overwritten with defaults.
					return config;
				}
			}
			// Writing after the upgrade puts every current field and the new version into the
			// file, including fields the old file lacked.
			config.upgrade();
			config.save(path);
			return config;
		}

		// Migrates values written by older config versions to the current defaults.
		private void upgrade() {
			// For version 1 files, only a minimum fuse of exactly 20 is reset to 10, and only a
			// non-positive merge window is reset to 10.
			if (configVersion < 2) {
				if (minimumChainedTntFuseTicks == 20) {
					minimumChainedTntFuseTicks = 10;
				}
				if (primedTntMergeFuseWindowTicks <= 0) {
					primedTntMergeFuseWindowTicks = 10;
				}
			}
			// Files older than version 3 have the three priming and liquid flags forced on and any
			// non-positive multiplier reset to 1.
			if (configVersion < 3) {
				primeTntBlocksFromExplosions = true;
				primeTntMinecartsFromExplosions = true;
				liquidExplosionOptionsEnabled = true;
				if (explosionHorizontalMultiplier <= 0.0F) {
					explosionHorizontalMultiplier = 1.0F;
				}
				if (explosionVerticalMultiplier <= 0.0F) {
					explosionVerticalMultiplier = 1.0F;
				}
				if (chainedTntFuseMultiplier <= 0.0F) {
					chainedTntFuseMultiplier = 1.0F;
				}
			}
			// Runs on every load, so a stored version above 3 is also written back as 3.
			configVersion = 3;
		}

		private void save(Path path) {
			try {
				// Creates the config directory if it is missing, so the first write does not fail.
				Files.createDirectories(path.getParent());
				try (Writer writer = Files.newBufferedWriter(path)) {
					GSON.toJson(this, writer);
				}
			} catch (IOException exception) {
				LOGGER.warn("Could not write Fixed Explosion config", exception);
			}
		}

		private static float clamp(float value, float min, float max) {
			if (value < min) {
				return min;
			}
			if (value > max) {
				return max;
			}
			return value;
		}
	}
}
