/*
 * Adds liquid-handling flags to large fireballs and keeps their explosion power as an int in save
 * data. Loading reads power and flags after the original read, and saving writes them after the
 * original save. The FixedExplosionOptions accessors expose the flags to other code; nothing here
 * applies TntSettings directly.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionOptions;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LargeFireball.class)
public abstract class LargeFireballMixin implements FixedExplosionOptions {
	@Unique
	private boolean fixedExplosion$breakLiquids;

	@Unique
	private boolean fixedExplosion$ignoreLiquids;

	@Shadow
	private int explosionPower;

	@Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$allowLargeExplosionPower(ValueInput input, CallbackInfo ci) {
		// When ExplosionPower is missing, the value set by the original read stays. The float
		// returned by sanitizeExplosionPower is truncated, so a result of 4.9 becomes 4.
		this.explosionPower = (int) TntSettings.sanitizeExplosionPower(input.getIntOr("ExplosionPower", this.explosionPower));
		this.fixedExplosion$breakLiquids = input.getBooleanOr("break_liquids", input.getBooleanOr("BreakLiquids", input.getBooleanOr("destroy_liquids", input.getBooleanOr("DestroyLiquids", input.getBooleanOr("break_water", input.getBooleanOr("BreakWater", this.fixedExplosion$breakLiquids))))));
		// The outermost key wins: ignore_liquids, then IgnoreLiquids, ignore_water, IgnoreWater,
		// waterproof, Waterproof, then the current flag.
		this.fixedExplosion$ignoreLiquids = input.getBooleanOr("ignore_liquids", input.getBooleanOr("IgnoreLiquids", input.getBooleanOr("ignore_water", input.getBooleanOr("IgnoreWater", input.getBooleanOr("waterproof", input.getBooleanOr("Waterproof", this.fixedExplosion$ignoreLiquids))))));
	}

	@Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
	private void fixedExplosion$saveLargeExplosionPower(ValueOutput output, CallbackInfo ci) {
		output.putInt("ExplosionPower", this.explosionPower);
		// Only true flags are written, so a saved false and a missing key read back the same.
		if (this.fixedExplosion$breakLiquids) {
			output.putBoolean("break_liquids", true);
		}

		if (this.fixedExplosion$ignoreLiquids) {
			output.putBoolean("ignore_liquids", true);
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
