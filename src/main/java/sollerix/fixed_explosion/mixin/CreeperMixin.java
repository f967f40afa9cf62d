/*
 * Extends creepers with two liquid-handling flags and lets their explosion radius round-trip
 * through save data as an int. Save data and TntSettings feed the same fields:
 * readAdditionalSaveData and fixedExplosion$applyExplosionSettings set them, addAdditionalSaveData
 * writes them back, and the FixedExplosionOptions getters expose the flags to other code.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionEntitySettings;
import sollerix.fixed_explosion.FixedExplosionOptions;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Creeper.class)
public abstract class CreeperMixin implements FixedExplosionOptions, FixedExplosionEntitySettings {
	@Unique
	private boolean fixedExplosion$breakLiquids;

	@Unique
	private boolean fixedExplosion$ignoreLiquids;

	/**
	 * Synced entity-data key for the charged state; writing it through getEntityData lets clients
	 * see the change.
	 */
	@Shadow
	@Final
	private static EntityDataAccessor<Boolean> DATA_IS_POWERED;

	@Shadow
	private int explosionRadius;

	@Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$allowLargeExplosionRadius(ValueInput input, CallbackInfo ci) {
		// Runs after the original read, so when ExplosionRadius is absent the radius already on
		// the entity is kept. The result goes through sanitizeExplosionPower and is truncated to
		// int.
		this.explosionRadius = (int) TntSettings.sanitizeExplosionPower(input.getIntOr("ExplosionRadius", this.explosionRadius));
		// The nested defaults give the outermost key priority: break_liquids wins over
		// BreakLiquids, and so on down to BreakWater, then the current field value. For example,
		// BreakLiquids=true with no break_liquids yields true.
		this.fixedExplosion$breakLiquids = input.getBooleanOr("break_liquids", input.getBooleanOr("BreakLiquids", input.getBooleanOr("destroy_liquids", input.getBooleanOr("DestroyLiquids", input.getBooleanOr("break_water", input.getBooleanOr("BreakWater", this.fixedExplosion$breakLiquids))))));
		this.fixedExplosion$ignoreLiquids = input.getBooleanOr("ignore_liquids", input.getBooleanOr("IgnoreLiquids", input.getBooleanOr("ignore_water", input.getBooleanOr("IgnoreWater", input.getBooleanOr("waterproof", input.getBooleanOr("Waterproof", this.fixedExplosion$ignoreLiquids))))));
	}

	@Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$saveLargeExplosionRadius(ValueOutput output, CallbackInfo ci) {
		output.putInt("ExplosionRadius", this.explosionRadius);
		// Flags are written only when true, under the snake_case key; a missing key reads back
		// through the fallback chain as the field's current value.
		if (this.fixedExplosion$breakLiquids) {
			output.putBoolean("break_liquids", true);
		}

		if (this.fixedExplosion$ignoreLiquids) {
			output.putBoolean("ignore_liquids", true);
		}
	}

	@Override
	public void fixedExplosion$applyExplosionSettings(TntSettings settings) {
		settings.explosionRadius().ifPresent(radius -> this.explosionRadius = radius);
		settings.powered().ifPresent(powered -> ((Creeper) (Object) this).getEntityData().set(DATA_IS_POWERED, powered));
		settings.breakLiquids().ifPresent(this::fixedExplosion$setBreakLiquids);
		settings.ignoreLiquids().ifPresent(this::fixedExplosion$setIgnoreLiquids);
	}

	@Override
	public void fixedExplosion$setBreakLiquids(boolean breakLiquids) {
		this.fixedExplosion$breakLiquids = breakLiquids;
	}

	@Override
	public boolean fixedExplosion$breakLiquids() {
		return this.fixedExplosion$breakLiquids;
	}

	@Override
	public void fixedExplosion$setIgnoreLiquids(boolean ignoreLiquids) {
		this.fixedExplosion$ignoreLiquids = ignoreLiquids;
	}

	@Override
	public boolean fixedExplosion$ignoreLiquids() {
		return this.fixedExplosion$ignoreLiquids;
	}
}
