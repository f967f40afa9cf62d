// Stand-in for Minecraft's MinecartTNT: once primed it counts its fuse down and explodes.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MinecartTNT extends AbstractMinecart {
	private static final float DEFAULT_EXPLOSION_POWER_BASE = 4.0F;
	private static final float DEFAULT_EXPLOSION_SPEED_FACTOR = 1.0F;

	private int fuse = -1;
	private float explosionPowerBase = DEFAULT_EXPLOSION_POWER_BASE;
	private float explosionSpeedFactor = DEFAULT_EXPLOSION_SPEED_FACTOR;

	public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		if (this.fuse > 0) {
			this.fuse--;
		} else if (this.fuse == 0) {
			this.explode();
		}
	}

	private void explode() {
		// Uses only the base power, whereas Minecraft adds a share scaled by explosionSpeedFactor
		// and the cart's speed, so that factor has no effect here.
		this.level().explode(this, this.getX(), this.getY(), this.getZ(), this.explosionPowerBase, Level.ExplosionInteraction.TNT);
		this.discard();
	}

	public void primeFuse(DamageSource source) {
		this.fuse = 80;
	}

	public boolean isPrimed() {
		return this.fuse > -1;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		this.fuse = input.getIntOr("fuse", -1);
		this.explosionPowerBase = Mth.clamp(input.getFloatOr("explosion_power", DEFAULT_EXPLOSION_POWER_BASE), 0.0F, 128.0F);
		this.explosionSpeedFactor = Mth.clamp(input.getFloatOr("explosion_speed_factor", DEFAULT_EXPLOSION_SPEED_FACTOR), 0.0F, 128.0F);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putInt("fuse", this.fuse);
		if (this.explosionPowerBase != DEFAULT_EXPLOSION_POWER_BASE) {
			output.putFloat("explosion_power", this.explosionPowerBase);
		}
		if (this.explosionSpeedFactor != DEFAULT_EXPLOSION_SPEED_FACTOR) {
			output.putFloat("explosion_speed_factor", this.explosionSpeedFactor);
		}
	}
}
