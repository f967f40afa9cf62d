// Stand-in for Minecraft's Bootstrap: registers the game's contents, then Fabric runs the mods' entrypoints.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
	private static boolean isBootstrapped;

	private Bootstrap() {
	}

	public static synchronized void bootStrap() {
		if (isBootstrapped) {
			return;
		}
		isBootstrapped = true;
		// Reading one constant of each class registers all of its contents.
		List.of(Blocks.AIR, EntityTypes.TNT, Items.TNT, DataComponents.ENTITY_DATA);
		FabricLoaderImpl.INSTANCE.runEntrypoints();
	}
}
