// Stand-in for Minecraft's Language: en_us.json of assets/minecraft and of each loaded mod.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Language {
	private static Language instance;

	private final Map<String, String> translations = new HashMap<>();

	private Language() {
		List<String> namespaces = new ArrayList<>(FabricLoaderImpl.INSTANCE.modIds());
		namespaces.addFirst("minecraft");
		for (String namespace : namespaces) {
			try (InputStream input = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
				if (input != null) {
					JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
						.entrySet().forEach(entry -> this.translations.put(entry.getKey(), entry.getValue().getAsString()));
				}
			} catch (IOException exception) {
				// A read failure throws here; Minecraft logs the error and goes on without those
				// strings.
				throw new UncheckedIOException(exception);
			}
		}
	}

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
		}
		return instance;
	}

	public String getOrDefault(String key) {
		return this.translations.getOrDefault(key, key);
	}
}
