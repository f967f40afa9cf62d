// Stand-in for Minecraft's LiquidBlock: a block that is its fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
	private final Fluid fluid;

	public LiquidBlock(Fluid fluid) {
		super(fluid.getExplosionResistance());
		this.fluid = fluid;
	}

	public Fluid getFluid() {
		return this.fluid;
	}
}
