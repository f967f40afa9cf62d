/*
 * Hooks the two places where TntBlock adds a primed TNT entity to the world. When a TNT block is
 * primed, the settings TntPlacementManager holds for its position go onto the entity before
 * addFreshEntity. When another explosion sets the block off, TntExplosionMerger prepares the
 * entity first, the placement settings are applied next, and queueOrSpawn then stands in for
 * addFreshEntity and supplies its result.
 */
package sollerix.fixed_explosion.mixin;

import sollerix.fixed_explosion.TntExplosionMerger;
import sollerix.fixed_explosion.TntPlacementManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TntBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(TntBlock.class)
public abstract class TntBlockMixin {
	@Redirect(
		method = "prime(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/LivingEntity;)Z",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z")
	)
	private static boolean fixedExplosion$applyPlacedTntSettings(Level level, Entity entity, Level primeLevel, BlockPos pos, LivingEntity igniter) {
		TntPlacementManager.applyAndForget(level, pos, (PrimedTnt) entity);
		return level.addFreshEntity(entity);
	}

	/**
	 * This handler is non-static because wasExploded is an instance method, while prime and its
	 * handler are static; Mixin needs the handler to match its target.
	 */
	@Redirect(
		method = "wasExploded",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z")
	)
	private boolean fixedExplosion$queueExplosionPrimedTnt(ServerLevel level, Entity entity, ServerLevel explodedLevel, BlockPos pos, Explosion explosion) {
		PrimedTnt primedTnt = (PrimedTnt) entity;
		TntExplosionMerger.prepareExplosionPrimedTnt(primedTnt);
		TntPlacementManager.applyAndForget(level, pos, primedTnt);
		return TntExplosionMerger.queueOrSpawn(level, primedTnt);
	}
}
