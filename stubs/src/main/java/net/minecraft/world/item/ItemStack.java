// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	// {id:"minecraft:tnt",count:1,components:{"minecraft:explosion":{...}}}, as item stacks are saved.
	public static final Codec<ItemStack> CODEC = new Codec<>() {
		@Override
		public Optional<ItemStack> parse(Object input) {
			if (!(input instanceof Map<?, ?> map) || !(map.get("id") instanceof String id)) {
				return Optional.empty();
			}
			Optional<ItemStack> stack = BuiltInRegistries.ITEM.getOptional(Identifier.parse(id))
				.map(item -> new ItemStack(item, map.get("count") instanceof Number count ? count.intValue() : 1));
			if (map.get("components") instanceof Map<?, ?> components) {
				for (Map.Entry<?, ?> entry : components.entrySet()) {
					stack = stack.flatMap(value -> BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(Identifier.parse(String.valueOf(entry.getKey())))
						.flatMap(type -> value.setParsed(type, entry.getValue())));
				}
			}
			return stack;
		}

		@Override
		public Object encodeStart(ItemStack stack) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", stack.item.toString());
			map.put("count", stack.count);
			if (!stack.components.isEmpty()) {
				Map<String, Object> components = new LinkedHashMap<>();
				stack.components.forEach((type, value) -> components.put(type.toString(), encode(type, value)));
				map.put("components", components);
			}
			return map;
		}
	};

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item getItem() {
		return this.item;
	}

	public boolean isEmpty() {
		return this.item == null || this.count <= 0;
	}

	public boolean is(Item item) {
		return !this.isEmpty() && this.item == item;
	}

	public ItemStack copyWithCount(int count) {
		// Copies even an empty stack, whereas Minecraft returns EMPTY.
		ItemStack copy = new ItemStack(this.item, count);
		copy.components.putAll(this.components);
		return copy;
	}

	public void shrink(int amount) {
		this.count -= amount;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) this.components.get(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<T> type, T value) {
		return (T) this.components.put(type, value);
	}

	// Sets the component from its saved form; empty when that is malformed.
	public <T> Optional<ItemStack> setParsed(DataComponentType<T> type, Object value) {
		return type.codec().parse(value).map(parsed -> {
			this.set(type, parsed);
			return this;
		});
	}

	public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
		TooltipDisplay display = this.get(DataComponents.TOOLTIP_DISPLAY);
		if (!flag.isCreative() && display != null && display.hideTooltip()) {
			return List.of();
		}
		List<Component> lines = new ArrayList<>();
		// Uses the item's description id and ignores custom or item name components that
		// Minecraft's hover name would show; it adds no component tooltips.
		lines.add(Component.translatable(this.item.getDescriptionId()));
		if (flag.isAdvanced()) {
			lines.add(Component.literal(this.item.toString()).withStyle(ChatFormatting.DARK_GRAY));
			if (!this.components.isEmpty()) {
				lines.add(Component.translatable("item.components", this.components.size()).withStyle(ChatFormatting.DARK_GRAY));
			}
		}
		return lines;
	}

	@SuppressWarnings("unchecked")
	private static <T> Object encode(DataComponentType<T> type, Object value) {
		return type.codec().encodeStart((T) value);
	}

	@Override
	public String toString() {
		if (this.isEmpty()) {
			return "empty";
		}
		// Minecraft's toString stops at count and item, but this one also appends the encoded
		// components.
		StringBuilder builder = new StringBuilder(this.count + " " + this.item);
		if (!this.components.isEmpty()) {
			List<String> entries = new ArrayList<>();
			this.components.forEach((type, value) -> entries.add(type + "=" + NbtOps.fromJava(encode(type, value))));
			builder.append('[').append(String.join(",", entries)).append(']');
		}
		return builder.toString();
	}
}
