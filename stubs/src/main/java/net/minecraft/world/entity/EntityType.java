// Stand-in for Minecraft's EntityType: creates its entities, and spawns them with an item's entity data.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
	private final EntityFactory<T> factory;

	public EntityType(EntityFactory<T> factory) {
		this.factory = factory;
	}

	public T create(Level level, EntitySpawnReason reason) {
		return this.factory.create(this, level);
	}

	public T spawn(ServerLevel level, ItemStack stack, LivingEntity owner, BlockPos pos, EntitySpawnReason reason,
		boolean shouldOffsetY, boolean shouldOffsetYMore) {
		T entity = this.create(level, reason);
		// The Y offset is a flat 1 and shouldOffsetYMore is ignored, whereas Minecraft computes
		// the offset from nearby collision shapes.
		entity.setPos(pos.getX() + 0.5D, pos.getY() + (shouldOffsetY ? 1 : 0), pos.getZ() + 0.5D);
		TypedEntityData<EntityType<?>> entityData = stack == null ? null : stack.get(DataComponents.ENTITY_DATA);
		if (entityData != null) {
			entityData.loadInto(entity);
		}
		level.addFreshEntity(entity);
		return entity;
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
	}

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}
