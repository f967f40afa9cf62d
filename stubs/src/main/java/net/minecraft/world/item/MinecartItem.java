// Stand-in for Minecraft's MinecartItem: makes its minecart where it is used.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Places the minecart on whichever block was clicked and always returns true, unlike Minecraft,
 * which requires a rail.
 */
public class MinecartItem extends Item {
	private final EntityType<? extends AbstractMinecart> type;

	public MinecartItem(EntityType<? extends AbstractMinecart> type) {
		this.type = type;
	}

	@Override
	public boolean useOn(UseOnContext context) {
		BlockPos pos = context.getClickedPos();
		ItemStack stack = context.getItemInHand();
		AbstractMinecart minecart = AbstractMinecart.createMinecart(context.getLevel(), pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
			this.type, EntitySpawnReason.SPAWN_ITEM_USE, stack, context.getPlayer());
		context.getLevel().addFreshEntity(minecart);
		stack.shrink(1);
		return true;
	}
}
