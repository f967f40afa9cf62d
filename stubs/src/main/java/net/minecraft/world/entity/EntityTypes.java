// Stand-in for Minecraft's EntityTypes (26.2+): the entity types the mod and the console use.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;

public final class EntityTypes {
	public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new);
	public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new);
	public static final EntityType<LargeFireball> FIREBALL = register("fireball", LargeFireball::new);
	public static final EntityType<MinecartTNT> TNT_MINECART = register("tnt_minecart", MinecartTNT::new);
	public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);

	private EntityTypes() {
	}

	private static <T extends Entity> EntityType<T> register(String id, EntityType.EntityFactory<T> factory) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(id), new EntityType<>(factory));
	}
}
