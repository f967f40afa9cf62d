// Stand-in for Minecraft's AbstractMinecart: made from a minecart item with its entity data.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
	protected AbstractMinecart(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static <T extends AbstractMinecart> T createMinecart(Level level, double x, double y, double z, EntityType<T> type,
		EntitySpawnReason reason, ItemStack stack, Player player) {
		// Skips Minecraft's null check on the created cart and applies only entity data from the
		// stack.
		T minecart = type.create(level, reason);
		minecart.setPos(x, y, z);
		TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
		if (entityData != null) {
			entityData.loadInto(minecart);
		}
		return minecart;
	}
}
