// Stand-in for Minecraft's LargeFireball: explodes where it is on its first tick, as if it hit something.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LargeFireball extends Entity {
	private int explosionPower = 1;

	public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		this.level().explode(this, this.getX(), this.getY(), this.getZ(), this.explosionPower, Level.ExplosionInteraction.MOB);
		this.discard();
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putByte("ExplosionPower", (byte) this.explosionPower);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		this.explosionPower = input.getByteOr("ExplosionPower", (byte) 1);
	}
}
