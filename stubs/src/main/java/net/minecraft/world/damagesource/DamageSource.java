// Stand-in for Minecraft's DamageSource: the explosion carries one; nothing here takes damage.
package net.minecraft.world.damagesource;

public class DamageSource {
}
