// Stand-in for Minecraft's DamageSource: only the entity that caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Entity directEntity;

	public DamageSource(Entity directEntity) {
		this.directEntity = directEntity;
	}

	public Entity getDirectEntity() {
		return this.directEntity;
	}
}
