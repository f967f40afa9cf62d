/*
 * Gives TNT minecarts a configurable fuse, explosion power and liquid flags. These are fed from
 * save data, and from TntSettings through fixedExplosion$applyExplosionSettings when the cart is
 * created from an item. fixedExplosion$primeFromExplosion lets callers prime an unprimed cart with
 * a fuse length taken from the config, and the liquid flags are exposed through
 * FixedExplosionOptions.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosion;
import sollerix.fixed_explosion.FixedExplosionEntitySettings;
import sollerix.fixed_explosion.FixedExplosionMinecartTnt;
import sollerix.fixed_explosion.FixedExplosionOptions;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecartTNT.class)
public abstract class MinecartTntMixin implements FixedExplosionOptions, FixedExplosionEntitySettings, FixedExplosionMinecartTnt {
	@Unique
	private boolean fixedExplosion$breakLiquids;

	@Unique
	private boolean fixedExplosion$ignoreLiquids;

	@Shadow
	private int fuse;

	@Shadow
	private float explosionPowerBase;

	@Shadow
	private float explosionSpeedFactor;

	@Shadow
	public abstract void primeFuse(DamageSource source);

	@Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$readExplosionOptions(ValueInput input, CallbackInfo ci) {
		// Fuse is preferred over fuse; without either, the fuse read by the original method stays.
		this.fuse = input.getIntOr("Fuse", input.getIntOr("fuse", this.fuse));
		// Power keys in priority order: ExplosionPower, Power, power, explosion_power, then the
		// current base value, with the result passed through sanitizeExplosionPower.
		this.explosionPowerBase = TntSettings.sanitizeExplosionPower(input.getFloatOr(
			"ExplosionPower",
			input.getFloatOr("Power", input.getFloatOr("power", input.getFloatOr("explosion_power", this.explosionPowerBase)))
		));
		this.explosionSpeedFactor = TntSettings.sanitizeExplosionPower(input.getFloatOr(
			"ExplosionSpeedFactor",
			input.getFloatOr("explosion_speed_factor", this.explosionSpeedFactor)
		));
		this.fixedExplosion$breakLiquids = input.getBooleanOr("break_liquids", input.getBooleanOr("BreakLiquids", input.getBooleanOr("destroy_liquids", input.getBooleanOr("DestroyLiquids", input.getBooleanOr("break_water", input.getBooleanOr("BreakWater", this.fixedExplosion$breakLiquids))))));
		this.fixedExplosion$ignoreLiquids = input.getBooleanOr("ignore_liquids", input.getBooleanOr("IgnoreLiquids", input.getBooleanOr("ignore_water", input.getBooleanOr("IgnoreWater", input.getBooleanOr("waterproof", input.getBooleanOr("Waterproof", this.fixedExplosion$ignoreLiquids))))));
	}

	@Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$saveExplosionOptions(ValueOutput output, CallbackInfo ci) {
		// Fuse and base power are written under the first key the read checks, so they take
		// priority on reload.
		output.putInt("Fuse", this.fuse);
		output.putFloat("ExplosionPower", this.explosionPowerBase);
		if (this.fixedExplosion$breakLiquids) {
			output.putBoolean("break_liquids", true);
		}

		if (this.fixedExplosion$ignoreLiquids) {
			output.putBoolean("ignore_liquids", true);
		}
	}

	@Override
	public void fixedExplosion$applyExplosionSettings(TntSettings settings) {
		// Each setting is optional. An absent Optional leaves the current value, so applying empty
		// settings changes nothing.
		settings.fuse().ifPresent(value -> this.fuse = value);
		settings.explosionPower().ifPresent(power -> this.explosionPowerBase = power);
		settings.breakLiquids().ifPresent(this::fixedExplosion$setBreakLiquids);
		settings.ignoreLiquids().ifPresent(this::fixedExplosion$setIgnoreLiquids);
	}

	@Override
	public void fixedExplosion$primeFromExplosion(DamageSource source) {
		// A non-negative fuse means the cart is already counting down, so a second prime is
		// ignored and the remaining fuse is kept.
		if (this.fuse >= 0) {
			return;
		}

		this.primeFuse(source);
		// primeFuse may leave the fuse negative; only a fuse that actually started is replaced.
		if (this.fuse >= 0) {
			// Two draws of 0..19 give a range of 0..38; for example, 7 and 12 give 19, which
			// chainedTntFuseTicks turns into the final fuse length.
			int vanillaShortFuse = ((MinecartTNT) (Object) this).getRandom().nextInt(20) + ((MinecartTNT) (Object) this).getRandom().nextInt(20);
			this.fuse = FixedExplosion.CONFIG.chainedTntFuseTicks(vanillaShortFuse);
		}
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
