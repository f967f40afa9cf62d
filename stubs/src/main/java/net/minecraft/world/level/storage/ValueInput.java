// Stand-in for Minecraft's ValueInput.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
	<T> Optional<T> read(String key, Codec<T> codec);

	byte getByteOr(String key, byte defaultValue);

	short getShortOr(String key, short defaultValue);

	int getIntOr(String key, int defaultValue);

	float getFloatOr(String key, float defaultValue);

	boolean getBooleanOr(String key, boolean defaultValue);
}
