// Stand-in for Minecraft's Fluids: none, and water.
package net.minecraft.world.level.material;

public final class Fluids {
	public static final Fluid EMPTY = new Fluid(0.0F);
	public static final Fluid WATER = new Fluid(100.0F);

	private Fluids() {
	}
}
