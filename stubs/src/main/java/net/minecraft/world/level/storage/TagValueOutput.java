// Stand-in for Minecraft's TagValueOutput: writes saved data into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public record TagValueOutput(CompoundTag buildResult) implements ValueOutput {
	public TagValueOutput() {
		this(new CompoundTag());
	}

	@Override
	public <T> void store(String key, Codec<T> codec, T value) {
		this.buildResult.store(key, codec, value);
	}

	@Override
	public void putByte(String key, byte value) {
		this.buildResult.putByte(key, value);
	}

	@Override
	public void putShort(String key, short value) {
		this.buildResult.putShort(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		this.buildResult.putInt(key, value);
	}

	@Override
	public void putFloat(String key, float value) {
		this.buildResult.putFloat(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		this.buildResult.putBoolean(key, value);
	}
}
