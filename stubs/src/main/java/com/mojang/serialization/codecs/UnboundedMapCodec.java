// Stand-in for DataFixerUpper's UnboundedMapCodec.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public record UnboundedMapCodec<K, V>(Codec<K> keyCodec, Codec<V> elementCodec) implements Codec<Map<K, V>> {
	@Override
	public Optional<Map<K, V>> parse(Object input) {
		if (!(input instanceof Map<?, ?> map)) {
			return Optional.empty();
		}
		Map<K, V> result = new LinkedHashMap<>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			if (!(entry.getKey() instanceof String rawKey)) {
				return Optional.empty();
			}
			Optional<K> key = keyCodec.parse(rawKey);
			Optional<V> value = elementCodec.parse(entry.getValue());
			// One bad entry fails the whole map here; DataFixerUpper's map codecs keep the good
			// entries as a partial result alongside the error.
			if (key.isEmpty() || value.isEmpty()) {
				return Optional.empty();
			}
			result.put(key.get(), value.get());
		}
		return Optional.of(result);
	}

	@Override
	public Object encodeStart(Map<K, V> value) {
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : value.entrySet()) {
			result.put(String.valueOf(keyCodec.encodeStart(entry.getKey())), elementCodec.encodeStart(entry.getValue()));
		}
		return result;
	}
}
