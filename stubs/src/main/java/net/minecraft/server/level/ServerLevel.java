// Stand-in for Minecraft's ServerLevel: ticks its entities; particles and sounds are printed lines.
package net.minecraft.server.level;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
	private final DimensionDataStorage dataStorage = new DimensionDataStorage();

	public void tick() {
		for (Entity entity : List.copyOf(this.entities)) {
			if (!entity.isRemoved()) {
				entity.tick();
			}
		}
		this.entities.removeIf(Entity::isRemoved);
	}

	public List<Entity> getAllEntities() {
		return List.copyOf(this.entities);
	}

	public DimensionDataStorage getDataStorage() {
		return this.dataStorage;
	}

	@Override
	public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
		// Ignores the interaction argument and always uses DESTROY_WITH_DECAY without fire,
		// whereas Minecraft derives the block interaction from the interaction type and game
		// rules.
		ServerExplosion explosion = new ServerExplosion(this, source, new DamageSource(), new ExplosionDamageCalculator(),
			new Vec3(x, y, z), radius, false, Explosion.BlockInteraction.DESTROY_WITH_DECAY);
		int blocks = explosion.explode();
		Vec3 center = explosion.center();
		System.out.printf(Locale.ROOT, "[explosion] at %.2f %.2f %.2f radius %.2f: %d blocks%n", center.x, center.y, center.z, explosion.radius(), blocks);
	}

	public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
		double xDist, double yDist, double zDist, double speed) {
		System.out.printf(Locale.ROOT, "[particles] %s x%d at %.2f %.2f %.2f%n", type, count, x, y, z);
		// Returns count, whereas Minecraft returns how many players received the particles.
		return count;
	}

	public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
		System.out.printf(Locale.ROOT, "[sound] %s at %.2f %.2f %.2f volume %.2f pitch %.2f%n", sound.value().location(), x, y, z, volume, pitch);
	}
}
