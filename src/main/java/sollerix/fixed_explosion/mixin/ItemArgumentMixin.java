/*
 * At the head of ItemArgument.listSuggestions, FixedExplosionCommandSuggestions.suggestItem may
 * supply the whole suggestion future; when it does, setReturnValue ends the method with it, and
 * when its Optional is empty the vanilla suggestions run.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionCommandSuggestions;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.arguments.item.ItemArgument;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemArgument.class)
public abstract class ItemArgumentMixin {
	/**
	 * cancellable must stay true, because setReturnValue cancels the call and Mixin refuses that
	 * on a non-cancellable injection.
	 */
	@Inject(method = "listSuggestions", at = @At("HEAD"), cancellable = true)
	private void fixedExplosion$suggestExplosionComponent(
		CommandContext<?> context,
		SuggestionsBuilder builder,
		CallbackInfoReturnable<CompletableFuture<Suggestions>> info
	) {
		FixedExplosionCommandSuggestions.suggestItem(context, builder).ifPresent(info::setReturnValue);
	}
}
