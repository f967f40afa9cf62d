/*
 * Registers the persistent "explosion" data component, holding TntSettings saved through its
 * codec. Registration runs at class initialization, which calling the empty register() triggers.
 */
package sollerix.fixed_explosion;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class FixedExplosionComponents {
	public static final DataComponentType<TntSettings> EXPLOSION = Registry.register(
		BuiltInRegistries.DATA_COMPONENT_TYPE,
		Identifier.withDefaultNamespace("explosion"),
		DataComponentType.<TntSettings>builder()
			.persistent(TntSettings.CODEC)
			.build()
	);

	private FixedExplosionComponents() {
	}

	public static void register() {
	}
}
