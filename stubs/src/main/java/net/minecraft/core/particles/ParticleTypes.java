// Stand-in for Minecraft's ParticleTypes.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
	/**
	 * These particle types are not registered in any registry, unlike Minecraft's.
	 */
	public static final SimpleParticleType EXPLOSION = new SimpleParticleType(Identifier.withDefaultNamespace("explosion"));
	public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType(Identifier.withDefaultNamespace("explosion_emitter"));
	public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType(Identifier.withDefaultNamespace("large_smoke"));

	private ParticleTypes() {
	}
}
