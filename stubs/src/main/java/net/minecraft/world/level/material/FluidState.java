// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

public final class FluidState {
	private final Fluid type;

	FluidState(Fluid type) {
		this.type = type;
	}

	public Fluid getType() {
		return this.type;
	}

	public boolean isEmpty() {
		return this.type == Fluids.EMPTY;
	}

	public float getExplosionResistance() {
		return this.type.getExplosionResistance();
	}
}
