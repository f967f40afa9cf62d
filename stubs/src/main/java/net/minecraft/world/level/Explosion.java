// Stand-in for Minecraft's Explosion.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
	ServerLevel level();

	Vec3 center();

	float radius();

	Entity getDirectSourceEntity();

	/**
	 * Only one of Minecraft's four block interaction constants.
	 */
	enum BlockInteraction {
		DESTROY_WITH_DECAY
	}
}
