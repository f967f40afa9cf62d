// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.PrimitiveCodec;
import com.mojang.serialization.codecs.UnboundedMapCodec;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
	PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
		@Override
		public Optional<Float> parse(Object input) {
			return input instanceof Number n ? Optional.of(n.floatValue()) : Optional.empty();
		}
	};

	PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
		@Override
		public Optional<Integer> parse(Object input) {
			return input instanceof Number n ? Optional.of(n.intValue()) : Optional.empty();
		}
	};

	PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
		@Override
		public Optional<Boolean> parse(Object input) {
			if (input instanceof Boolean b) {
				return Optional.of(b);
			}
			return input instanceof Number n ? Optional.of(n.doubleValue() != 0) : Optional.empty();
		}
	};

	PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
		@Override
		public Optional<String> parse(Object input) {
			return input instanceof String s ? Optional.of(s) : Optional.empty();
		}
	};

	/**
	 * This stub takes plain Java values and gives an empty Optional on failure, with no error
	 * message; DataFixerUpper's parse and encodeStart take DynamicOps and return a DataResult.
	 */
	Optional<A> parse(Object input);

	Object encodeStart(A value);

	static <K, V> UnboundedMapCodec<K, V> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
		return new UnboundedMapCodec<>(keyCodec, elementCodec);
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		Codec<A> self = this;
		return new Codec<>() {
			@Override
			public Optional<S> parse(Object input) {
				return self.parse(input).map(to);
			}

			@Override
			public Object encodeStart(S value) {
				return self.encodeStart(from.apply(value));
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> self = this;
		return new MapCodec<>() {
			@Override
			public Optional<Optional<A>> decode(Map<String, Object> input) {
				Object raw = input.get(name);
				if (raw == null) {
					return Optional.of(Optional.empty());
				}
				return self.parse(raw).map(Optional::of);
			}

			@Override
			public void encode(Optional<A> value, Map<String, Object> output) {
				value.ifPresent(v -> output.put(name, self.encodeStart(v)));
			}
		};
	}
}
