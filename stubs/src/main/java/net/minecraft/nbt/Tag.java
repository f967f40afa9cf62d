// Stand-in for Minecraft's Tag.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
	Tag copy();

	default Optional<Number> asNumber() {
		return Optional.empty();
	}

	default Optional<Boolean> asBoolean() {
		return Optional.empty();
	}
}
