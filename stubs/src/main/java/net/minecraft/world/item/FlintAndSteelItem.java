// Stand-in for Minecraft's FlintAndSteelItem: primes TNT, or ignites a creeper, where it is used.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.phys.AABB;

public class FlintAndSteelItem extends Item {
	@Override
	public boolean useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		if (level.getBlockState(pos).is(Blocks.TNT)) {
			TntBlock.prime(level, pos);
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
			return true;
		}
		// Ignites creepers in the clicked block, whereas Minecraft does this only when the item is
		// used on the creeper.
		List<Entity> creepers = level.getEntities(null, new AABB(pos), entity -> entity instanceof Creeper);
		creepers.forEach(creeper -> ((Creeper) creeper).ignite());
		return !creepers.isEmpty();
	}
}
