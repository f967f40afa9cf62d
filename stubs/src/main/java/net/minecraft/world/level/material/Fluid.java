// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

public class Fluid {
	private final float explosionResistance;
	private final FluidState defaultFluidState = new FluidState(this);

	public Fluid(float explosionResistance) {
		this.explosionResistance = explosionResistance;
	}

	public FluidState defaultFluidState() {
		return this.defaultFluidState;
	}

	public float getExplosionResistance() {
		return this.explosionResistance;
	}
}
