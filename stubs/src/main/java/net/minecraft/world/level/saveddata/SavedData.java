// Stand-in for Minecraft's SavedData: kept in memory only, so being dirty leads to no save.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
	public void setDirty() {
	}
}
