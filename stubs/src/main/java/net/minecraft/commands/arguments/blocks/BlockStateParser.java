// Stand-in for Minecraft's BlockStateParser: id[property=value,...]{nbt}.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
	private BlockStateParser() {
	}

	public static BlockResult parseForBlock(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
		return parseForBlock(blocks, new StringReader(input), allowNbt);
	}

	public static BlockResult parseForBlock(HolderLookup<Block> blocks, StringReader reader, boolean allowNbt) throws CommandSyntaxException {
		int start = reader.getCursor();
		Identifier id = Identifier.read(reader);
		Optional<Block> block = blocks.getOptional(id);
		if (block.isEmpty()) {
			reader.setCursor(start);
			throw reader.error("Unknown block type '" + id + "'");
		}
		BlockState state = block.get().defaultBlockState();
		Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
		if (reader.canRead() && reader.peek() == '[') {
			reader.skip();
			reader.skipWhitespace();
			while (reader.canRead() && reader.peek() != ']') {
				int keyStart = reader.getCursor();
				String name = reader.readString();
				Property<?> property = state.getProperty(name);
				if (property == null) {
					reader.setCursor(keyStart);
					throw reader.error("Block " + id + " does not accept '" + name + "' property");
				}
				reader.skipWhitespace();
				reader.expect('=');
				reader.skipWhitespace();
				int valueStart = reader.getCursor();
				String value = reader.readString();
				Optional<BlockState> changed = state.withProperty(name, value);
				if (changed.isEmpty()) {
					reader.setCursor(valueStart);
					throw reader.error("Block " + id + " does not accept '" + value + "' for " + name + " property");
				}
				state = changed.get();
				// A property named twice keeps its last value here; the game's parser rejects the
				// second one with a duplicate-property error.
				properties.put(property, state.getValues().get(property));
				reader.skipWhitespace();
				if (!reader.canRead() || reader.peek() != ',') {
					break;
				}
				reader.skip();
				reader.skipWhitespace();
			}
			if (!reader.canRead() || reader.peek() != ']') {
				throw reader.error("Expected closing ] for block state properties");
			}
			reader.skip();
		}
		CompoundTag nbt = allowNbt && reader.canRead() && reader.peek() == '{' ? TagParser.parseCompoundAsArgument(reader) : null;
		return new BlockResult(state, properties, nbt);
	}

	public record BlockResult(BlockState blockState, Map<Property<?>, Comparable<?>> properties, CompoundTag nbt) {
	}
}
