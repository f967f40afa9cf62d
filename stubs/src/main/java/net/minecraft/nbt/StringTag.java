// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
	@Override
	public StringTag copy() {
		return this;
	}

	/**
	 * Always double-quotes; Minecraft picks whichever quote needs no escaping.
	 */
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '"') {
				out.append('\\');
			}
			out.append(c);
		}
		return out.append('"').toString();
	}
}
