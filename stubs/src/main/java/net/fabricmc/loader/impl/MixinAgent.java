// Stand-in for Fabric Loader's Mixin launch: a java agent that applies every mod's mixins as classes load.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	private static final String[] EXCLUDED = {"java/", "jdk/", "sun/", "org/spongepowered/", "org/objectweb/", "com/google/"};

	private MixinAgent() {
	}

	/**
	 * Fabric Loader applies mixins inside its own class loader; this stub instead transforms
	 * classes JVM-wide through an agent.
	 */
	public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		for (String config : FabricLoaderImpl.INSTANCE.mixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
		instrumentation.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (name == null) {
					return null;
				}
				for (String prefix : EXCLUDED) {
					if (name.startsWith(prefix)) {
						return null;
					}
				}
				try {
					String className = name.replace('/', '.');
					return transformer.transformClassBytes(className, className, bytes);
				} catch (Throwable throwable) {
					// The JVM would drop this error and load the class untransformed: stop instead.
					System.err.println("Could not apply mixins to " + name);
					throwable.printStackTrace();
					Runtime.getRuntime().halt(1);
					return null;
				}
			}
		});
	}
}
