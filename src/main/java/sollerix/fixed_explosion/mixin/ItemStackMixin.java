/*
 * Adds the mod's explosion lines to item tooltips: once getTooltipLines has built its list,
 * FixedExplosionTooltips.append gets the stack and that same list, so anything it adds shows in
 * the tooltip that is returned.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionTooltips;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
	// The second return hands back the built list; the first is the empty list of a hidden tooltip.
	@Inject(method = "getTooltipLines", at = @At(value = "RETURN", ordinal = 1))
	private void fixedExplosion$appendExplosionTooltip(
		Item.TooltipContext context,
		Player player,
		TooltipFlag flag,
		CallbackInfoReturnable<List<Component>> info
	) {
		// Casting this through Object yields the target ItemStack, since the compiler sees only
		// the mixin class.
		FixedExplosionTooltips.append((ItemStack) (Object) this, info.getReturnValue());
	}
}
