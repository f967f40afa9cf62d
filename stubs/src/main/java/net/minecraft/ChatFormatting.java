// Stand-in for Minecraft's ChatFormatting: the colours the mod and the stand-in use.
package net.minecraft;

public enum ChatFormatting {
	DARK_GRAY,
	BLUE,
	AQUA,
	GRAY
}
