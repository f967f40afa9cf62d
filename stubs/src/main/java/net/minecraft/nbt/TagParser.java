// Stand-in for Minecraft's TagParser.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

public final class TagParser {
	private static final Pattern INTEGER = Pattern.compile("[-+]?[0-9]+");
	private static final Pattern DECIMAL = Pattern.compile("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?");

	private TagParser() {
	}

	public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
		StringReader reader = new StringReader(text);
		CompoundTag tag = parseCompoundAsArgument(reader);
		reader.skipWhitespace();
		if (reader.canRead()) {
			throw reader.error("Unexpected trailing data");
		}
		return tag;
	}

	public static CompoundTag parseCompoundAsArgument(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		reader.expect('{');
		CompoundTag tag = new CompoundTag();
		reader.skipWhitespace();
		if (reader.canRead() && reader.peek() == '}') {
			reader.skip();
			return tag;
		}
		while (true) {
			reader.skipWhitespace();
			int start = reader.getCursor();
			String key = reader.canRead() ? reader.readString() : "";
			if (key.isEmpty()) {
				reader.setCursor(start);
				throw reader.error("Expected key");
			}
			reader.skipWhitespace();
			reader.expect(':');
			reader.skipWhitespace();
			tag.put(key, readValue(reader));
			reader.skipWhitespace();
			if (!reader.canRead() || reader.peek() != ',') {
				break;
			}
			reader.skip();
		}
		reader.expect('}');
		return tag;
	}

	private static Tag readValue(StringReader reader) throws CommandSyntaxException {
		if (!reader.canRead()) {
			throw reader.error("Expected value");
		}
		char next = reader.peek();
		if (next == '{') {
			return parseCompoundAsArgument(reader);
		}
		if (next == '[') {
			// The game's SNBT reads lists and typed arrays here; this stub rejects every '['
			// value.
			throw reader.error("Lists are not supported");
		}
		if (next == '"' || next == '\'') {
			return new StringTag(reader.readQuotedString());
		}
		String word = reader.readUnquotedString();
		if (word.isEmpty()) {
			throw reader.error("Expected value");
		}
		return typed(word);
	}

	private static Tag typed(String word) {
		if (word.equals("true") || word.equals("false")) {
			return ByteTag.valueOf(word.equals("true"));
		}
		String number = word.substring(0, word.length() - 1);
		try {
			switch (word.charAt(word.length() - 1)) {
				case 'b', 'B' -> {
					if (INTEGER.matcher(number).matches()) {
						return new ByteTag(Byte.parseByte(number));
					}
				}
				case 's', 'S' -> {
					if (INTEGER.matcher(number).matches()) {
						return new ShortTag(Short.parseShort(number));
					}
				}
				case 'l', 'L' -> {
					if (INTEGER.matcher(number).matches()) {
						return new LongTag(Long.parseLong(number));
					}
				}
				case 'f', 'F' -> {
					if (DECIMAL.matcher(number).matches()) {
						return new FloatTag(Float.parseFloat(number));
					}
				}
				case 'd', 'D' -> {
					if (DECIMAL.matcher(number).matches()) {
						return new DoubleTag(Double.parseDouble(number));
					}
				}
				default -> {
					if (INTEGER.matcher(word).matches()) {
						return new IntTag(Integer.parseInt(word));
					}
					if (word.contains(".") && DECIMAL.matcher(word).matches()) {
						return new DoubleTag(Double.parseDouble(word));
					}
				}
			}
		} catch (NumberFormatException e) {
			// Out of range: falls back to a string, as any other word.
		}
		return new StringTag(word);
	}
}
