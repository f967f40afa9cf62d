// Stand-in for Minecraft's SpawnEggItem: spawns its entity, with the stack's entity data.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
	private final EntityType<?> defaultType;

	public SpawnEggItem(EntityType<?> defaultType) {
		this.defaultType = defaultType;
	}

	/**
	 * Spawns on the clicked position itself, ignores spawners and returns false off the server,
	 * unlike Minecraft, which spawns beside solid blocks and retargets spawners.
	 */
	@Override
	public boolean useOn(UseOnContext context) {
		if (!(context.getLevel() instanceof ServerLevel level)) {
			return false;
		}
		ItemStack stack = context.getItemInHand();
		this.getType(stack).spawn(level, stack, context.getPlayer(), context.getClickedPos(), EntitySpawnReason.SPAWN_ITEM_USE, false, false);
		stack.shrink(1);
		return true;
	}

	public EntityType<?> getType(ItemStack stack) {
		TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
		return entityData != null ? entityData.type() : this.defaultType;
	}
}
