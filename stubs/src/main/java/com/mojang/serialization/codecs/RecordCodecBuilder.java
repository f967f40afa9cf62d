// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function10;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> codec;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
		this.codec = codec;
		this.getter = getter;
	}

	private void encodeField(O value, Map<String, Object> output) {
		codec.encode(getter.apply(value), output);
	}

	@SuppressWarnings("unchecked")
	public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		MapCodec<O> record = builder.apply(new Instance<>()).codec;
		return new Codec<>() {
			@Override
			public Optional<O> parse(Object input) {
				// A non-map input gives an empty Optional, where the real codec returns a
				// DataResult error.
				return input instanceof Map<?, ?> map ? record.decode((Map<String, Object>) map) : Optional.empty();
			}

			@Override
			public Object encodeStart(O value) {
				Map<String, Object> output = new LinkedHashMap<>();
				record.encode(value, output);
				return output;
			}
		};
	}

	public static final class Instance<O> {
		/**
		 * Only the ten-field group exists; the real Instance covers one to sixteen.
		 */
		public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
			RecordCodecBuilder<O, T1> t1,
			RecordCodecBuilder<O, T2> t2,
			RecordCodecBuilder<O, T3> t3,
			RecordCodecBuilder<O, T4> t4,
			RecordCodecBuilder<O, T5> t5,
			RecordCodecBuilder<O, T6> t6,
			RecordCodecBuilder<O, T7> t7,
			RecordCodecBuilder<O, T8> t8,
			RecordCodecBuilder<O, T9> t9,
			RecordCodecBuilder<O, T10> t10) {
			return new P10<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10));
		}
	}

	public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
		private final List<RecordCodecBuilder<O, ?>> fields;

		private P10(List<RecordCodecBuilder<O, ?>> fields) {
			this.fields = fields;
		}

		@SuppressWarnings("unchecked")
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> function) {
			MapCodec<O> record = new MapCodec<>() {
				@Override
				public Optional<O> decode(Map<String, Object> input) {
					Object[] values = new Object[fields.size()];
					for (int i = 0; i < values.length; i++) {
						Optional<?> value = fields.get(i).codec.decode(input);
						// The first field that fails empties the whole result, where the real
						// decoder returns a DataResult error.
						if (value.isEmpty()) {
							return Optional.empty();
						}
						values[i] = value.get();
					}
					return Optional.of(function.apply((T1) values[0], (T2) values[1], (T3) values[2], (T4) values[3], (T5) values[4],
						(T6) values[5], (T7) values[6], (T8) values[7], (T9) values[8], (T10) values[9]));
				}

				@Override
				public void encode(O value, Map<String, Object> output) {
					fields.forEach(field -> field.encodeField(value, output));
				}
			};
			return new RecordCodecBuilder<>(record, Function.identity());
		}
	}
}
