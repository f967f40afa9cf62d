// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class BlockState {
	// {Name:"minecraft:tnt",Properties:{unstable:"false"}}, as block states are saved.
	public static final Codec<BlockState> CODEC = new Codec<>() {
		@Override
		public Optional<BlockState> parse(Object input) {
			if (!(input instanceof Map<?, ?> map) || !(map.get("Name") instanceof String name)) {
				return Optional.empty();
			}
			Optional<BlockState> state = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(name)).map(Block::defaultBlockState);
			if (map.get("Properties") instanceof Map<?, ?> properties) {
				for (Map.Entry<?, ?> entry : properties.entrySet()) {
					state = state.flatMap(value -> value.withProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
				}
			}
			return state;
		}

		@Override
		public Object encodeStart(BlockState state) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("Name", BuiltInRegistries.BLOCK.getKey(state.block).toString());
			if (!state.values.isEmpty()) {
				Map<String, Object> properties = new LinkedHashMap<>();
				state.values.forEach((property, value) -> properties.put(property.getName(), value.toString()));
				map.put("Properties", properties);
			}
			return map;
		}
	};

	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;

	private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	public static BlockState defaultFor(Block block, Property<?>... properties) {
		Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
		for (Property<?> property : properties) {
			values.put(property, property.getPossibleValues().getFirst());
		}
		return new BlockState(block, values);
	}

	public Block getBlock() {
		return this.block;
	}

	public boolean is(Block block) {
		return this.block == block;
	}

	public boolean isAir() {
		return this.block == Blocks.AIR;
	}

	public boolean liquid() {
		return this.block instanceof LiquidBlock;
	}

	/**
	 * Only a LiquidBlock gives a fluid here, while Minecraft also reports waterlogged blocks.
	 */
	public FluidState getFluidState() {
		return this.block instanceof LiquidBlock liquid ? liquid.getFluid().defaultFluidState() : Fluids.EMPTY.defaultFluidState();
	}

	public Map<Property<?>, Comparable<?>> getValues() {
		return this.values;
	}

	/**
	 * Builds a new state on each call, where Minecraft returns a shared precomputed one, so states
	 * here compare by value rather than by identity.
	 */
	public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
		if (!this.values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.getName() + " on " + this);
		}
		Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(this.values);
		values.put(property, value);
		return new BlockState(this.block, values);
	}

	public Property<?> getProperty(String name) {
		for (Property<?> property : this.values.keySet()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	// The state with the named property set from its text, or empty when the block has no such property or value.
	public Optional<BlockState> withProperty(String name, String value) {
		Property<?> property = this.getProperty(name);
		return property == null ? Optional.empty() : this.withValue(property, value);
	}

	private <T extends Comparable<T>> Optional<BlockState> withValue(Property<T> property, String value) {
		return property.getValue(value).map(parsed -> this.setValue(property, parsed));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockState state && state.block == this.block && state.values.equals(this.values);
	}

	@Override
	public int hashCode() {
		return this.block.hashCode() * 31 + this.values.hashCode();
	}

	@Override
	public String toString() {
		// Starts from the registry key, where Minecraft starts from the block's own text, and
		// values print by toString rather than by the property's name for them.
		StringBuilder builder = new StringBuilder(String.valueOf(BuiltInRegistries.BLOCK.getKey(this.block)));
		if (!this.values.isEmpty()) {
			builder.append('[');
			this.values.forEach((property, value) -> builder.append(property.getName()).append('=').append(value).append(','));
			builder.setCharAt(builder.length() - 1, ']');
		}
		return builder.toString();
	}
}
