// Stand-in for Minecraft's ItemInput: a parsed item with its components.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.ItemStack;

public record ItemInput(ItemStack prototype) {
	public ItemStack createItemStack(int count) {
		return this.prototype.copyWithCount(count);
	}
}
