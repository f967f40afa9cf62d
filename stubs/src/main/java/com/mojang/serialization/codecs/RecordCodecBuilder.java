// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function10;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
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
			return new P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
		}
	}

	public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
		private final RecordCodecBuilder<O, T1> t1;
		private final RecordCodecBuilder<O, T2> t2;
		private final RecordCodecBuilder<O, T3> t3;
		private final RecordCodecBuilder<O, T4> t4;
		private final RecordCodecBuilder<O, T5> t5;
		private final RecordCodecBuilder<O, T6> t6;
		private final RecordCodecBuilder<O, T7> t7;
		private final RecordCodecBuilder<O, T8> t8;
		private final RecordCodecBuilder<O, T9> t9;
		private final RecordCodecBuilder<O, T10> t10;

		private P10(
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
			this.t1 = t1;
			this.t2 = t2;
			this.t3 = t3;
			this.t4 = t4;
			this.t5 = t5;
			this.t6 = t6;
			this.t7 = t7;
			this.t8 = t8;
			this.t9 = t9;
			this.t10 = t10;
		}

		public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> function) {
			MapCodec<O> record = new MapCodec<>() {
				@Override
				public Optional<O> decode(Map<String, Object> input) {
					Optional<T1> v1 = t1.codec.decode(input);
					Optional<T2> v2 = t2.codec.decode(input);
					Optional<T3> v3 = t3.codec.decode(input);
					Optional<T4> v4 = t4.codec.decode(input);
					Optional<T5> v5 = t5.codec.decode(input);
					Optional<T6> v6 = t6.codec.decode(input);
					Optional<T7> v7 = t7.codec.decode(input);
					Optional<T8> v8 = t8.codec.decode(input);
					Optional<T9> v9 = t9.codec.decode(input);
					Optional<T10> v10 = t10.codec.decode(input);
					if (v1.isEmpty() || v2.isEmpty() || v3.isEmpty() || v4.isEmpty() || v5.isEmpty() || v6.isEmpty() || v7.isEmpty() || v8.isEmpty() || v9.isEmpty() || v10.isEmpty()) {
						return Optional.empty();
					}
					return Optional.of(function.apply(v1.get(), v2.get(), v3.get(), v4.get(), v5.get(), v6.get(), v7.get(), v8.get(), v9.get(), v10.get()));
				}

				@Override
				public void encode(O value, Map<String, Object> output) {
					t1.encodeField(value, output);
					t2.encodeField(value, output);
					t3.encodeField(value, output);
					t4.encodeField(value, output);
					t5.encodeField(value, output);
					t6.encodeField(value, output);
					t7.encodeField(value, output);
					t8.encodeField(value, output);
					t9.encodeField(value, output);
					t10.encodeField(value, output);
				}
			};
			return new RecordCodecBuilder<>(record, Function.identity());
		}
	}
}
