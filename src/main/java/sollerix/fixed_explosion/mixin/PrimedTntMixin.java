/*
 * Adds liquid-handling flags and more save-data keys to primed TNT, carries its power and flags
 * into a replacing entity, and hands it to TntExplosionMerger before it explodes. Loading applies
 * a nested settings compound first and flat keys second, and saving writes only the flags.
 * restoreFrom copies from the old entity through PrimedTntAccessor and FixedExplosionOptions.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.FixedExplosionOptions;
import sollerix.fixed_explosion.FixedExplosionTnt;
import sollerix.fixed_explosion.TntExplosionMerger;
import sollerix.fixed_explosion.TntSettings;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PrimedTnt.class)
public abstract class PrimedTntMixin implements FixedExplosionTnt {
    @Unique
    private boolean fixedExplosion$breakLiquids;

    @Unique
    private boolean fixedExplosion$ignoreLiquids;

    @Shadow
    private float explosionPower;

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void fixedExplosion$allowLargeSavedExplosionPower(ValueInput input, CallbackInfo ci) {
        // A nested compound under explosion, or under Explosion when that is absent, is decoded
        // with TntSettings.CODEC and applied before the flat keys; a missing compound is skipped.
        input.read("explosion", TntSettings.CODEC)
                .or(() -> input.read("Explosion", TntSettings.CODEC))
                .ifPresent(settings -> settings.applyTo((PrimedTnt) (Object) this));
        // Flat keys are read after the nested settings and fall back to the current value, so they
        // override it only when present: explosion_power, then Power, then power.
        this.explosionPower = TntSettings.sanitizeExplosionPower(input.getFloatOr(
                "explosion_power", input.getFloatOr("Power", input.getFloatOr("power", this.explosionPower))
        ));
        this.fixedExplosion$breakLiquids = input.getBooleanOr("break_liquids", input.getBooleanOr("BreakLiquids",
                input.getBooleanOr("destroy_liquids", input.getBooleanOr("DestroyLiquids",
                        input.getBooleanOr("break_water", input.getBooleanOr("BreakWater", this.fixedExplosion$breakLiquids))))));
        this.fixedExplosion$ignoreLiquids = input.getBooleanOr("ignore_liquids", input.getBooleanOr("IgnoreLiquids",
                input.getBooleanOr("ignore_water", input.getBooleanOr("IgnoreWater",
                        input.getBooleanOr("waterproof", input.getBooleanOr("Waterproof", this.fixedExplosion$ignoreLiquids))))));
    }

    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void fixedExplosion$saveLiquidOptions(ValueOutput output, CallbackInfo ci) {
        // Power is not written here; only true flags are, under the snake_case keys the read
        // checks first.
        if (this.fixedExplosion$breakLiquids) {
            output.putBoolean("break_liquids", true);
        }

        if (this.fixedExplosion$ignoreLiquids) {
            output.putBoolean("ignore_liquids", true);
        }
    }

    @Inject(method = "restoreFrom", at = @At("RETURN"))
    private void fixedExplosion$copyFixedExplosionData(Entity original, CallbackInfo ci) {
        // The accessor is needed because the other entity's private field cannot be reached
        // through the PrimedTnt type.
        if (original instanceof PrimedTnt primedTnt) {
            this.explosionPower = ((PrimedTntAccessor) primedTnt).fixedExplosion$getExplosionPower();
        }
        // The old entity's flags are copied only when it carries them; otherwise this entity keeps
        // its own.
        if (original instanceof FixedExplosionOptions fixedExplosionOptions) {
            this.fixedExplosion$breakLiquids = fixedExplosionOptions.fixedExplosion$breakLiquids();
            this.fixedExplosion$ignoreLiquids = fixedExplosionOptions.fixedExplosion$ignoreLiquids();
        }
    }

    @Inject(method = "explode", at = @At("HEAD"))
    private void fixedExplosion$mergeNearbyPrimedTnt(CallbackInfo ci) {
        // Runs at the head of explode, before the original explosion code executes.
        TntExplosionMerger.absorbNearbyPrimedTnt((PrimedTnt) (Object) this);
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
