// Stand-in for Minecraft's Entity: a position, tracked data and saved data, no physics.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private final EntityType<?> type;
	private final Level level;
	protected final SynchedEntityData entityData = new SynchedEntityData();
	protected final RandomSource random = RandomSource.create();
	private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
	private boolean removed;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return this.type;
	}

	public Level level() {
		return this.level;
	}

	public Vec3 position() {
		return this.position;
	}

	public double getX() {
		return this.position.x;
	}

	public double getY() {
		return this.position.y;
	}

	public double getZ() {
		return this.position.z;
	}

	public void setPos(double x, double y, double z) {
		this.position = new Vec3(x, y, z);
	}

	public boolean isRemoved() {
		return this.removed;
	}

	public void discard() {
		this.removed = true;
	}

	public RandomSource getRandom() {
		return this.random;
	}

	public SynchedEntityData getEntityData() {
		return this.entityData;
	}

	public void tick() {
	}

	public void load(ValueInput input) {
		// Reads only subclass data, whereas Minecraft's load also restores position, motion,
		// rotation and UUID, so a reloaded entity here keeps its current position.
		this.readAdditionalSaveData(input);
	}

	public void saveWithoutId(ValueOutput output) {
		this.addAdditionalSaveData(output);
	}

	public void restoreFrom(Entity original) {
		TagValueOutput output = new TagValueOutput();
		original.saveWithoutId(output);
		this.load(new TagValueInput(output.buildResult()));
	}

	protected abstract void readAdditionalSaveData(ValueInput input);

	protected abstract void addAdditionalSaveData(ValueOutput output);
}
