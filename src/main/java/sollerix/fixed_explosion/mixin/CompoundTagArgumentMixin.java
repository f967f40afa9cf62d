/*
 * Gives CompoundTagArgument a listSuggestions method that delegates to
 * FixedExplosionCommandSuggestions.suggestCompoundTag, so compound-tag command arguments get their
 * tab completions from there. The method has no injector annotation and is merged into the target
 * class.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionCommandSuggestions;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.arguments.CompoundTagArgument;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(CompoundTagArgument.class)
public abstract class CompoundTagArgumentMixin {
	public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
		return FixedExplosionCommandSuggestions.suggestCompoundTag(context, builder);
	}
}
