// Stand-in for Minecraft's TypedEntityData: an entity type with saved data to load into a new entity of that type.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

public final class TypedEntityData<IdType> {
	// {id:"minecraft:tnt",fuse:5}: the type's id beside the entity's saved data.
	public static final Codec<TypedEntityData<EntityType<?>>> CODEC = new Codec<>() {
		@Override
		public Optional<TypedEntityData<EntityType<?>>> parse(Object input) {
			if (!(input instanceof Map<?, ?> map) || !(map.get("id") instanceof String id)
				|| !(NbtOps.fromJava(input) instanceof CompoundTag tag)) {
				return Optional.empty();
			}
			tag.remove("id");
			return BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id)).map(type -> new TypedEntityData<>(type, tag));
		}

		@Override
		public Object encodeStart(TypedEntityData<EntityType<?>> data) {
			CompoundTag tag = data.copyTagWithoutId();
			tag.putString("id", data.type.toString());
			return NbtOps.toJava(tag);
		}
	};

	private final IdType type;
	private final CompoundTag tag;

	private TypedEntityData(IdType type, CompoundTag tag) {
		this.type = type;
		this.tag = tag;
	}

	public IdType type() {
		return this.type;
	}

	public CompoundTag copyTagWithoutId() {
		return this.tag.copy();
	}

	public void loadInto(Entity entity) {
		if (entity.getType() != this.type) {
			return;
		}
		TagValueOutput current = new TagValueOutput();
		entity.saveWithoutId(current);
		entity.load(new TagValueInput(current.buildResult().merge(this.tag.copy())));
	}
}
