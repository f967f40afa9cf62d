// Stand-in for Minecraft's NumericTag.
package net.minecraft.nbt;

import java.util.Optional;

public interface NumericTag extends Tag {
	Number box();

	@Override
	default Optional<Number> asNumber() {
		return Optional.of(box());
	}

	@Override
	default Optional<Boolean> asBoolean() {
		return Optional.of(box().doubleValue() != 0);
	}
}
