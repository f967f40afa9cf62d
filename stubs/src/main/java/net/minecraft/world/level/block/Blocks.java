// Stand-in for Minecraft's Blocks: air, stone, water and TNT.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
	public static final Block AIR = register("air", new Block(0.0F));
	public static final Block STONE = register("stone", new Block(6.0F));
	public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
	public static final Block TNT = register("tnt", new TntBlock());

	private Blocks() {
	}

	private static Block register(String id, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
	}
}
