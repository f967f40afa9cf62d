// Stand-in for Minecraft's TooltipDisplay: whether an item's tooltip is hidden.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.Map;

public record TooltipDisplay(boolean hideTooltip) {
	public static final Codec<TooltipDisplay> CODEC = Codec.unboundedMap(Codec.STRING, Codec.BOOL)
		.xmap(map -> new TooltipDisplay(map.getOrDefault("hide_tooltip", false)), display -> Map.of("hide_tooltip", display.hideTooltip()));
}
