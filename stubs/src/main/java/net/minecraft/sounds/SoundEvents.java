// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
	/**
	 * A direct, unregistered holder, unlike Minecraft's registry reference.
	 */
	public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("entity.generic.explode")));

	private SoundEvents() {
	}
}
