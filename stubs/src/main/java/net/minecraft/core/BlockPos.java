// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

import net.minecraft.util.Mth;

/**
 * Final here, so there is no mutable subclass as in the game.
 */
public final class BlockPos {
	private final int x;
	private final int y;
	private final int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public static BlockPos containing(Position position) {
		return containing(position.x(), position.y(), position.z());
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getZ() {
		return this.z;
	}

	// 26 bits of x, 26 of z and 12 of y, as in the game.
	public long asLong() {
		return ((long) this.x & 0x3FFFFFFL) << 38 | ((long) this.z & 0x3FFFFFFL) << 12 | (long) this.y & 0xFFFL;
	}

	public BlockPos relative(Direction direction) {
		return new BlockPos(this.x + direction.getStepX(), this.y + direction.getStepY(), this.z + direction.getStepZ());
	}

	public double distToCenterSqr(Position position) {
		double dx = this.x + 0.5D - position.x();
		double dy = this.y + 0.5D - position.y();
		double dz = this.z + 0.5D - position.z();
		return dx * dx + dy * dy + dz * dz;
	}

	public BlockPos immutable() {
		return this;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockPos pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
	}

	@Override
	public int hashCode() {
		return (this.y + this.z * 31) * 31 + this.x;
	}

	@Override
	public String toString() {
		// The game prints BlockPos{x=..., y=..., z=...}; here only the three numbers.
		return this.x + " " + this.y + " " + this.z;
	}
}
