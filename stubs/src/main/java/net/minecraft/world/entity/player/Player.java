// Stand-in for Minecraft's Player: one item in hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
	private ItemStack mainHandItem = ItemStack.EMPTY;

	protected Player(EntityType<?> type, Level level) {
		super(type, level);
	}

	public ItemStack getMainHandItem() {
		return this.mainHandItem;
	}

	public void setItemInHand(ItemStack stack) {
		this.mainHandItem = stack;
	}

	/**
	 * Saves and restores nothing, not even the held item, unlike Minecraft.
	 */
	@Override
	protected void readAdditionalSaveData(ValueInput input) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
	}
}
