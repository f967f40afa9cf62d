// Stand-in for Minecraft's DataComponents: the vanilla components the mod and the stand-in use.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.TypedEntityData;

public final class DataComponents {
	public static final DataComponentType<TypedEntityData<EntityType<?>>> ENTITY_DATA = Registry.register(
		BuiltInRegistries.DATA_COMPONENT_TYPE,
		Identifier.withDefaultNamespace("entity_data"),
		DataComponentType.<TypedEntityData<EntityType<?>>>builder().persistent(TypedEntityData.CODEC).build()
	);
	public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = Registry.register(
		BuiltInRegistries.DATA_COMPONENT_TYPE,
		Identifier.withDefaultNamespace("tooltip_display"),
		DataComponentType.<TooltipDisplay>builder().persistent(TooltipDisplay.CODEC).build()
	);

	private DataComponents() {
	}
}
