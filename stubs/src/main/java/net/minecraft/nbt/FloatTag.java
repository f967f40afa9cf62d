// Stand-in for Minecraft's FloatTag.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
	@Override
	public Number box() {
		return value;
	}

	@Override
	public FloatTag copy() {
		return this;
	}

	@Override
	public String toString() {
		return value + "f";
	}
}
