// Stand-in for Minecraft's NbtOps.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NbtOps {
	private NbtOps() {
	}

	public static Object toJava(Tag tag) {
		return switch (tag) {
			case CompoundTag compound -> {
				Map<String, Object> map = new LinkedHashMap<>();
				for (String key : compound.keySet()) {
					map.put(key, toJava(compound.get(key)));
				}
				yield map;
			}
			case NumericTag number -> number.box();
			case StringTag string -> string.value();
			// Lists and arrays throw here, while Minecraft's NbtOps handles every tag type.
			default -> throw new IllegalArgumentException("Unsupported tag: " + tag);
		};
	}

	public static Tag fromJava(Object value) {
		return switch (value) {
			case Map<?, ?> map -> {
				CompoundTag compound = new CompoundTag();
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					if (!(entry.getKey() instanceof String key)) {
						throw new IllegalArgumentException("Map key is not a string: " + entry.getKey());
					}
					compound.put(key, fromJava(entry.getValue()));
				}
				yield compound;
			}
			case Boolean bool -> ByteTag.valueOf(bool);
			case Byte number -> new ByteTag(number);
			case Short number -> new ShortTag(number);
			case Integer number -> new IntTag(number);
			case Long number -> new LongTag(number);
			case Float number -> new FloatTag(number);
			case Number number -> new DoubleTag(number.doubleValue());
			case String string -> new StringTag(string);
			case null, default -> throw new IllegalArgumentException("Cannot convert to a tag: " + value);
		};
	}
}
