// Stand-in for Minecraft's ItemArgument: id[component=SNBT,...].
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemArgument implements ArgumentType<ItemInput> {
	@Override
	public ItemInput parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		Identifier id = Identifier.read(reader);
		Optional<Item> item = BuiltInRegistries.ITEM.getOptional(id);
		if (item.isEmpty()) {
			reader.setCursor(start);
			throw reader.error("Unknown item '" + id + "'");
		}
		ItemStack stack = new ItemStack(item.get());
		if (reader.canRead() && reader.peek() == '[') {
			reader.skip();
			reader.skipWhitespace();
			while (reader.canRead() && reader.peek() != ']') {
				int nameStart = reader.getCursor();
				Identifier name = Identifier.read(reader);
				Optional<DataComponentType<?>> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(name);
				if (type.isEmpty()) {
					reader.setCursor(nameStart);
					throw reader.error("Unknown component '" + name + "'");
				}
				reader.skipWhitespace();
				reader.expect('=');
				reader.skipWhitespace();
				int valueStart = reader.getCursor();
				// Every value must be an SNBT compound here, and a repeated component just
				// overwrites; the game's item parser reads any SNBT value and rejects repeats.
				if (stack.setParsed(type.get(), NbtOps.toJava(TagParser.parseCompoundAsArgument(reader))).isEmpty()) {
					reader.setCursor(valueStart);
					throw reader.error("Malformed '" + name + "' component");
				}
				reader.skipWhitespace();
				if (!reader.canRead() || reader.peek() != ',') {
					break;
				}
				reader.skip();
				reader.skipWhitespace();
			}
			reader.expect(']');
		}
		return new ItemInput(stack);
	}

	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		// Item ids only; the game also suggests the bracket and component names.
		return SharedSuggestionProvider.suggestResource(BuiltInRegistries.ITEM.keySet(), builder);
	}
}
