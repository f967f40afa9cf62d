// Stand-in for Minecraft's BlockStateArgument.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;

public class BlockStateArgument implements ArgumentType<BlockInput> {
	private final HolderLookup<Block> blocks;

	public BlockStateArgument(HolderLookup<Block> blocks) {
		this.blocks = blocks;
	}

	@Override
	public BlockInput parse(StringReader reader) throws CommandSyntaxException {
		BlockStateParser.BlockResult result = BlockStateParser.parseForBlock(this.blocks, reader, true);
		return new BlockInput(result.blockState(), result.properties().keySet(), result.nbt());
	}

	@Override
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		// Block ids only; the game also parses the input and offers properties, values and the NBT
		// brace.
		return SharedSuggestionProvider.suggestResource(this.blocks.keySet(), builder);
	}
}
