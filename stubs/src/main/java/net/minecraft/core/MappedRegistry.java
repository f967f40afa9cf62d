// Stand-in for Minecraft's MappedRegistry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class MappedRegistry<T> implements Registry<T> {
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> byValue = new HashMap<>();

	/**
	 * This registry is never frozen, so registration works at any time; Minecraft rejects
	 * registration once a built-in registry is frozen.
	 */
	void register(Identifier id, T value) {
		if (this.byId.putIfAbsent(id, value) != null) {
			throw new IllegalStateException("Duplicate registration " + id);
		}
		this.byValue.put(value, id);
	}

	@Override
	public Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(this.byId.get(id));
	}

	@Override
	public Set<Identifier> keySet() {
		return this.byId.keySet();
	}

	@Override
	public Identifier getKey(T value) {
		return this.byValue.get(value);
	}
}
