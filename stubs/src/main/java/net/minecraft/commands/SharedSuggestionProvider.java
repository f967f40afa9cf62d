// Stand-in for Minecraft's SharedSuggestionProvider: suggests ids that match what is typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {
	static CompletableFuture<Suggestions> suggestResource(Iterable<Identifier> ids, SuggestionsBuilder builder) {
		String remaining = builder.getRemainingLowerCase();
		for (Identifier id : ids) {
			// This stub matches by prefix only; Minecraft also matches after separators such as
			// '_'.
			if (id.toString().startsWith(remaining) || id.path().startsWith(remaining)) {
				builder.suggest(id.toString());
			}
		}
		return builder.buildFuture();
	}
}
