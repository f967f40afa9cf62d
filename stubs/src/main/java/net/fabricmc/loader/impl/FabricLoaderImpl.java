// Stand-in for Fabric Loader: reads each fabric.mod.json on the class path and runs the main entrypoints once.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	private final List<JsonObject> mods = new ArrayList<>();
	private boolean initialized;

	private FabricLoaderImpl() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					this.mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	@Override
	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public List<String> modIds() {
		List<String> ids = new ArrayList<>();
		for (JsonObject mod : this.mods) {
			ids.add(mod.get("id").getAsString());
		}
		return ids;
	}

	public List<String> mixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (JsonObject mod : this.mods) {
			if (mod.has("mixins")) {
				// Entries are read as strings only; fabric.mod.json also allows objects naming a
				// config and an environment, which fail here.
				mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
			}
		}
		return configs;
	}

	public synchronized void runEntrypoints() {
		if (this.initialized) {
			return;
		}
		this.initialized = true;
		for (JsonObject mod : this.mods) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has("main")) {
				continue;
			}
			for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
				// Only plain class names work here; Fabric also takes Class::member references.
				try {
					((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Could not start entrypoint " + entrypoint, exception);
				}
			}
		}
	}
}
