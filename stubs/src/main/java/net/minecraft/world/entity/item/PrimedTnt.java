// Stand-in for Minecraft's PrimedTnt: counts its fuse down and explodes.
package net.minecraft.world.entity.item;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PrimedTnt extends Entity {
	private static final short DEFAULT_FUSE_TIME = 80;
	private static final float DEFAULT_EXPLOSION_POWER = 4.0F;

	private int fuse = DEFAULT_FUSE_TIME;
	private BlockState blockState = Blocks.TNT.defaultBlockState();
	private LivingEntity owner;
	private float explosionPower = DEFAULT_EXPLOSION_POWER;

	public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
		super(type, level);
	}

	public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
		this(EntityTypes.TNT, level);
		// Sets no initial motion, whereas Minecraft gives new primed TNT a small random horizontal
		// push and an upward speed.
		this.setPos(x, y, z);
		this.owner = owner;
	}

	@Override
	public void tick() {
		// Applies no gravity or movement, unlike Minecraft, which moves the TNT before counting
		// down its fuse.
		int fuse = this.getFuse() - 1;
		this.setFuse(fuse);
		if (fuse <= 0) {
			this.discard();
			this.explode();
		}
	}

	private void explode() {
		this.level().explode(this, this.getX(), this.getY(), this.getZ(), this.explosionPower, Level.ExplosionInteraction.TNT);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putShort("fuse", (short) this.getFuse());
		output.store("block_state", BlockState.CODEC, this.getBlockState());
		if (this.explosionPower != DEFAULT_EXPLOSION_POWER) {
			output.putFloat("explosion_power", this.explosionPower);
		}
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		this.setFuse(input.getShortOr("fuse", DEFAULT_FUSE_TIME));
		this.setBlockState(input.read("block_state", BlockState.CODEC).orElse(Blocks.TNT.defaultBlockState()));
		this.explosionPower = Mth.clamp(input.getFloatOr("explosion_power", DEFAULT_EXPLOSION_POWER), 0.0F, 128.0F);
	}

	@Override
	public void restoreFrom(Entity original) {
		super.restoreFrom(original);
		if (original instanceof PrimedTnt primedTnt) {
			this.owner = primedTnt.owner;
		}
	}

	public void setFuse(int fuse) {
		this.fuse = fuse;
	}

	public int getFuse() {
		return this.fuse;
	}

	public void setBlockState(BlockState blockState) {
		this.blockState = blockState;
	}

	public BlockState getBlockState() {
		return this.blockState;
	}
}
