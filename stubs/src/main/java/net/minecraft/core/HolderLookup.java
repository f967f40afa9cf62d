// Stand-in for Minecraft's HolderLookup: elements looked up by id.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public interface HolderLookup<T> {
	Optional<T> getOptional(Identifier id);

	Set<Identifier> keySet();
}
