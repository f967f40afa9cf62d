// Stand-in for Minecraft's Creeper: once ignited it swells for its fuse, then explodes.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Creeper extends LivingEntity {
	private static final EntityDataAccessor<Boolean> DATA_IS_POWERED = new EntityDataAccessor<>(0);

	private int swell;
	private int maxSwell = 30;
	private int explosionRadius = 3;
	private boolean ignited;

	public Creeper(EntityType<? extends Creeper> type, Level level) {
		super(type, level);
		this.entityData.set(DATA_IS_POWERED, false);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putBoolean("powered", this.isPowered());
		output.putShort("Fuse", (short) this.maxSwell);
		output.putByte("ExplosionRadius", (byte) this.explosionRadius);
		output.putBoolean("ignited", this.ignited);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		this.entityData.set(DATA_IS_POWERED, input.getBooleanOr("powered", false));
		this.maxSwell = input.getShortOr("Fuse", (short) 30);
		this.explosionRadius = input.getByteOr("ExplosionRadius", (byte) 3);
		this.ignited = input.getBooleanOr("ignited", false);
	}

	@Override
	public void tick() {
		// Counts up only once ignited and never swells back down, whereas Minecraft's creeper also
		// swells toward a nearby target and shrinks when it leaves.
		if (this.ignited && ++this.swell >= this.maxSwell) {
			this.explodeCreeper();
		}
	}

	private void explodeCreeper() {
		float multiplier = this.isPowered() ? 2.0F : 1.0F;
		this.level().explode(this, this.getX(), this.getY(), this.getZ(), this.explosionRadius * multiplier, Level.ExplosionInteraction.MOB);
		this.discard();
	}

	public boolean isPowered() {
		return this.entityData.get(DATA_IS_POWERED);
	}

	public void ignite() {
		this.ignited = true;
	}
}
