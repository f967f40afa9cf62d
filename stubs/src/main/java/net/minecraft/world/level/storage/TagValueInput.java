// Stand-in for Minecraft's TagValueInput: reads saved data from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public record TagValueInput(CompoundTag tag) implements ValueInput {
	@Override
	public <T> Optional<T> read(String key, Codec<T> codec) {
		return this.tag.read(key, codec);
	}

	@Override
	public byte getByteOr(String key, byte defaultValue) {
		return this.tag.getByteOr(key, defaultValue);
	}

	@Override
	public short getShortOr(String key, short defaultValue) {
		return this.tag.getShortOr(key, defaultValue);
	}

	@Override
	public int getIntOr(String key, int defaultValue) {
		return this.tag.getIntOr(key, defaultValue);
	}

	@Override
	public float getFloatOr(String key, float defaultValue) {
		return this.tag.getFloatOr(key, defaultValue);
	}

	@Override
	public boolean getBooleanOr(String key, boolean defaultValue) {
		return this.tag.getBooleanOr(key, defaultValue);
	}
}
