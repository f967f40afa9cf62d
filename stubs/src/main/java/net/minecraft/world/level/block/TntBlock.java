// Stand-in for Minecraft's TntBlock: primed by flint and steel and by explosions.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class TntBlock extends Block {
	public static final BooleanProperty UNSTABLE = BooleanProperty.create("unstable");

	public TntBlock() {
		super(0.0F, UNSTABLE);
	}

	@Override
	public boolean dropFromExplosion(Explosion explosion) {
		return false;
	}

	@Override
	public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
		// The igniter is null, where Minecraft passes the explosion's indirect source entity.
		PrimedTnt primedTnt = new PrimedTnt(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, null);
		int fuse = primedTnt.getFuse();
		primedTnt.setFuse((short) (level.getRandom().nextInt(fuse / 4) + fuse / 8));
		level.addFreshEntity(primedTnt);
	}

	public static boolean prime(Level level, BlockPos pos) {
		return prime(level, pos, null);
	}

	/**
	 * No fuse sound or game event, unlike Minecraft.
	 */
	private static boolean prime(Level level, BlockPos pos, LivingEntity igniter) {
		if (!(level instanceof ServerLevel)) {
			return false;
		}
		PrimedTnt primedTnt = new PrimedTnt(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, igniter);
		level.addFreshEntity(primedTnt);
		return true;
	}
}
