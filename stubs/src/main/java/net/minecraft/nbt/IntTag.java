// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
	@Override
	public Number box() {
		return value;
	}

	@Override
	public IntTag copy() {
		return this;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
