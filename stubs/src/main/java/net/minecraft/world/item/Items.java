// Stand-in for Minecraft's Items: the items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;

public final class Items {
	public static final Item STONE = register("stone", new BlockItem(Blocks.STONE));
	public static final Item TNT = register("tnt", new BlockItem(Blocks.TNT));
	public static final Item CREEPER_SPAWN_EGG = register("creeper_spawn_egg", new SpawnEggItem(EntityTypes.CREEPER));
	public static final Item TNT_MINECART = register("tnt_minecart", new MinecartItem(EntityTypes.TNT_MINECART));
	public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem());

	private Items() {
	}

	private static Item register(String id, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), item);
	}
}
