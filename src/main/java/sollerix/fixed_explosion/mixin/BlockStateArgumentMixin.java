/*
 * Takes over block-state command arguments when a helper has an answer. At the head of
 * BlockStateArgument.parse and listSuggestions, each injection asks a helper, and a present
 * Optional becomes the method's return value, which cancels the vanilla body. An empty Optional
 * lets vanilla run as usual, so the helpers decide case by case. The parse helper gets the
 * target's block lookup and the live reader, and any CommandSyntaxException it throws leaves parse
 * as the argument's syntax error.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionBlockArgument;
import sollerix.fixed_explosion.FixedExplosionCommandSuggestions;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockStateArgument.class)
public abstract class BlockStateArgumentMixin {
	@Shadow
	@Final
	private HolderLookup<Block> blocks;

	@Inject(
		method = "parse(Lcom/mojang/brigadier/StringReader;)Lnet/minecraft/commands/arguments/blocks/BlockInput;",
		at = @At("HEAD"),
		cancellable = true
	)
	private void fixedExplosion$parseTntPseudoProperties(StringReader reader, CallbackInfoReturnable<BlockInput> info)
		throws CommandSyntaxException {
		FixedExplosionBlockArgument.parseTntPseudoProperties(this.blocks, reader).ifPresent(info::setReturnValue);
	}

	@Inject(method = "listSuggestions", at = @At("HEAD"), cancellable = true)
	private void fixedExplosion$suggestTntProperties(
		CommandContext<?> context,
		SuggestionsBuilder builder,
		CallbackInfoReturnable<CompletableFuture<Suggestions>> info
	) {
		FixedExplosionCommandSuggestions.suggestBlockState(context, builder).ifPresent(info::setReturnValue);
	}
}
