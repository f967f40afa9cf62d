// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public Tag get(String key) {
		return tags.get(key);
	}

	public Tag put(String key, Tag tag) {
		return tags.put(key, Objects.requireNonNull(tag, "tag"));
	}

	public void putByte(String key, byte value) {
		put(key, new ByteTag(value));
	}

	public void putShort(String key, short value) {
		put(key, new ShortTag(value));
	}

	public void putInt(String key, int value) {
		put(key, new IntTag(value));
	}

	public void putFloat(String key, float value) {
		put(key, new FloatTag(value));
	}

	public void putString(String key, String value) {
		put(key, new StringTag(value));
	}

	public void putBoolean(String key, boolean value) {
		put(key, ByteTag.valueOf(value));
	}

	public Optional<CompoundTag> getCompound(String key) {
		return tags.get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
	}

	public byte getByteOr(String key, byte fallback) {
		return number(key).map(Number::byteValue).orElse(fallback);
	}

	public short getShortOr(String key, short fallback) {
		return number(key).map(Number::shortValue).orElse(fallback);
	}

	public int getIntOr(String key, int fallback) {
		return number(key).map(Number::intValue).orElse(fallback);
	}

	public float getFloatOr(String key, float fallback) {
		return number(key).map(Number::floatValue).orElse(fallback);
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return Optional.ofNullable(tags.get(key)).flatMap(Tag::asBoolean).orElse(fallback);
	}

	private Optional<Number> number(String key) {
		return Optional.ofNullable(tags.get(key)).flatMap(Tag::asNumber);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public Tag remove(String key) {
		return tags.remove(key);
	}

	public Set<String> keySet() {
		return tags.keySet();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public int size() {
		return tags.size();
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.put(key, tag.copy()));
		return copy;
	}

	public CompoundTag merge(CompoundTag other) {
		other.tags.forEach((key, tag) -> {
			if (tag instanceof CompoundTag from && tags.get(key) instanceof CompoundTag into) {
				into.merge(from);
			} else {
				put(key, tag.copy());
			}
		});
		return this;
	}

	public <T> Optional<T> read(String key, Codec<T> codec) {
		Tag tag = tags.get(key);
		// A parse failure gives an empty Optional silently here; Minecraft logs the error and can
		// return a partial result.
		return tag == null ? Optional.empty() : codec.parse(NbtOps.toJava(tag));
	}

	public <T> void store(String key, Codec<T> codec, T value) {
		put(key, NbtOps.fromJava(codec.encodeStart(value)));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CompoundTag tag && tags.equals(tag.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("{");
		tags.forEach((key, tag) -> {
			if (out.length() > 1) {
				out.append(',');
			}
			boolean plain = !key.isEmpty() && key.chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c));
			out.append(plain ? key : new StringTag(key).toString()).append(':').append(tag);
		});
		return out.append('}').toString();
	}
}
