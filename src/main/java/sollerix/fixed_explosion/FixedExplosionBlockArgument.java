/*
 * Parses a command block argument such as tnt[power=8,fuse=40] by separating the explosion
 * pseudo-properties (power, fuse and the liquid flags) from the rest. The remaining text goes to
 * BlockStateParser, and the extracted values are stored in an "explosion" compound inside the
 * block's NBT. The entry point scans from the reader cursor to the end of the argument and moves
 * the cursor past it only on success. It returns empty, with the cursor unmoved, when the argument
 * is not tnt with brackets or holds no recognized pseudo-property. The scanning helpers share one
 * quoting rule: a backslash escapes only inside double quotes, and separators inside quotes are
 * ignored.
 */
package sollerix.fixed_explosion;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;

public final class FixedExplosionBlockArgument {
	/**
	 * Bound for parsed fuse values, which are clamped into 0..72000.
	 */
	private static final int MAX_FUSE_TICKS = 72_000;

	private FixedExplosionBlockArgument() {
	}

	// Parses a tnt block argument with extra explosion properties; the remaining properties go through the vanilla parser.
	public static Optional<BlockInput> parseTntPseudoProperties(HolderLookup<Block> blocks, StringReader reader)
			throws CommandSyntaxException {
		// The cursor is only read here; if parsing returns empty or the vanilla parser throws, the
		// reader is left where it was.
		int start = reader.getCursor();
		String input = reader.getString();
		int end = findArgumentEnd(input, start);
		String rawArgument = input.substring(start, end);

		ParsedPseudoProperties parsed = parseRawArgument(rawArgument);
		if (parsed == null) {
			return Optional.empty();
		}

		// The rebuilt string is parsed with NBT allowed, so a trailing {...} block after the
		// properties is accepted.
		BlockStateParser.BlockResult vanillaResult = BlockStateParser.parseForBlock(blocks, parsed.vanillaArgument(), true);
		// Works on a copy so the vanilla result's tag is not modified in place; a block with no
		// NBT starts from an empty tag.
		CompoundTag tag = vanillaResult.nbt() == null ? new CompoundTag() : vanillaResult.nbt().copy();
		// Existing data under "explosion" or "Explosion" is kept, pseudo-properties override
		// matching keys, and the merged compound is always stored under the lowercase key.
		CompoundTag explosion = tag.getCompound("explosion")
				.or(() -> tag.getCompound("Explosion"))
				.map(CompoundTag::copy)
				.orElseGet(CompoundTag::new);
		parsed.writeTo(explosion);
		tag.put("explosion", explosion);

		reader.setCursor(end);
		return Optional.of(new BlockInput(vanillaResult.blockState(), vanillaResult.properties().keySet(), tag));
	}

	/**
	 * Example: "tnt[lit=true,power=8]{a:1}" keeps lit=true for vanilla, takes power out, and
	 * rebuilds "tnt[lit=true]{a:1}". Returns null when there is no bracket, the id is not tnt, the
	 * bracket is unclosed, or no pseudo-property was recognized.
	 */
	private static ParsedPseudoProperties parseRawArgument(String rawArgument) {
		int bracketStart = rawArgument.indexOf('[');
		if (bracketStart < 0) {
			return null;
		}

		// The id is compared as exact text, so only "tnt" or "minecraft:tnt" qualifies.
		String blockId = rawArgument.substring(0, bracketStart);
		if (!blockId.equals("minecraft:tnt") && !blockId.equals("tnt")) {
			return null;
		}

		int bracketEnd = findClosingBracket(rawArgument, bracketStart);
		if (bracketEnd < 0) {
			return null;
		}

		String properties = rawArgument.substring(bracketStart + 1, bracketEnd);
		List<String> vanillaProperties = new ArrayList<>();
		ParsedPseudoProperties parsed = new ParsedPseudoProperties();
		for (String entry : splitProperties(properties)) {
			if (entry.isBlank()) {
				continue;
			}

			// Entries with no separator, such as a bare word, are passed to the vanilla parser
			// unchanged.
			int separator = findPropertySeparator(entry);
			if (separator < 0) {
				vanillaProperties.add(entry);
				continue;
			}

			String key = entry.substring(0, separator).trim();
			String value = entry.substring(separator + 1).trim();
			// Unknown keys and values that fail number parsing are kept in their original form for
			// the vanilla parser.
			if (!parsed.tryRead(key, value)) {
				vanillaProperties.add(entry);
			}
		}

		if (!parsed.hasAnyValue()) {
			return null;
		}

		StringBuilder vanillaArgument = new StringBuilder(blockId);
		// When every bracketed entry was a pseudo-property, the brackets are dropped entirely; for
		// example, "tnt[fuse=40]" becomes "tnt".
		if (!vanillaProperties.isEmpty()) {
			vanillaArgument.append('[').append(String.join(",", vanillaProperties)).append(']');
		}
		// Text after the closing bracket, such as an NBT block, is appended unchanged.
		vanillaArgument.append(rawArgument.substring(bracketEnd + 1));
		parsed.setVanillaArgument(vanillaArgument.toString());
		return parsed;
	}

	// Finds the first whitespace outside quotes, brackets and braces.
	private static int findArgumentEnd(String input, int start) {
		int squareDepth = 0;
		int curlyDepth = 0;
		boolean inQuote = false;
		boolean escaped = false;

		for (int i = start; i < input.length(); i++) {
			char c = input.charAt(i);
			if (escaped) {
				escaped = false;
			} else if (c == '\\' && inQuote) {
				escaped = true;
			} else if (c == '"') {
				inQuote = !inQuote;
			} else if (!inQuote) {
				if (c == '[') {
					squareDepth++;
				} else if (c == ']') {
					squareDepth--;
				} else if (c == '{') {
					curlyDepth++;
				} else if (c == '}') {
					curlyDepth--;
				} else if (Character.isWhitespace(c) && squareDepth == 0 && curlyDepth == 0) {
					return i;
				}
			}
		}
		return input.length();
	}

	/**
	 * Returns the first unquoted ']', without tracking nesting, or -1 when there is none.
	 */
	private static int findClosingBracket(String rawArgument, int bracketStart) {
		boolean inQuote = false;
		boolean escaped = false;
		for (int i = bracketStart + 1; i < rawArgument.length(); i++) {
			char c = rawArgument.charAt(i);
			if (escaped) {
				escaped = false;
			} else if (c == '\\' && inQuote) {
				escaped = true;
			} else if (c == '"') {
				inQuote = !inQuote;
			} else if (!inQuote && c == ']') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Entries are not trimmed here, and a trailing comma produces an empty last entry, which the
	 * caller skips.
	 */
	private static List<String> splitProperties(String properties) {
		List<String> entries = new ArrayList<>();
		int start = 0;
		boolean inQuote = false;
		boolean escaped = false;
		for (int i = 0; i < properties.length(); i++) {
			char c = properties.charAt(i);
			if (escaped) {
				escaped = false;
			} else if (c == '\\' && inQuote) {
				escaped = true;
			} else if (c == '"') {
				inQuote = !inQuote;
			} else if (!inQuote && c == ',') {
				entries.add(properties.substring(start, i));
				start = i + 1;
			}
		}
		entries.add(properties.substring(start));
		return entries;
	}

	// Accepts either '=' or ':' between key and value, whichever comes first.
	private static int findPropertySeparator(String entry) {
		int equals = entry.indexOf('=');
		int colon = entry.indexOf(':');
		if (equals < 0) {
			return colon;
		}
		if (colon < 0) {
			return equals;
		}
		// Example: in "a=b:c" the '=' at index 1 wins, giving key "a" and value "b:c".
		return Math.min(equals, colon);
	}

	private static final class ParsedPseudoProperties {
		private Float power;
		private Integer fuse;
		private Boolean ignoreLiquids;
		private Boolean breakLiquids;
		private String vanillaArgument;

		/**
		 * Keys are case-insensitive, and a repeated key replaces the value read earlier.
		 */
		private boolean tryRead(String rawKey, String rawValue) {
			String key = rawKey.trim().toLowerCase(Locale.ROOT);
			try {
				switch (key) {
					case "power", "explosion_power" -> power = parseFloat(rawValue);
					case "fuse", "fuse_ticks" -> fuse = parseInt(rawValue);
					// Boolean text other than true, 1 or 1b reads as false rather than failing;
					// for example, "yes" sets the flag to false.
					case "ignore_liquids", "ignore_water", "waterproof" -> ignoreLiquids = parseBoolean(rawValue);
					case "break_liquids", "break_water", "destroy_liquids" -> breakLiquids = parseBoolean(rawValue);
					default -> {
						return false;
					}
				}
				return true;
			} catch (NumberFormatException ignored) {
				return false;
			}
		}

		private boolean hasAnyValue() {
			return power != null || fuse != null || ignoreLiquids != null || breakLiquids != null;
		}

		/**
		 * Writes only the values that were given, leaving any other entries already in the
		 * compound intact.
		 */
		private void writeTo(CompoundTag explosion) {
			if (power != null) {
				explosion.putFloat("power", power);
			}
			if (fuse != null) {
				explosion.putInt("fuse", fuse);
			}
			if (ignoreLiquids != null) {
				explosion.putBoolean("ignore_liquids", ignoreLiquids);
			}
			if (breakLiquids != null) {
				explosion.putBoolean("break_liquids", breakLiquids);
			}
		}

		private String vanillaArgument() {
			return vanillaArgument;
		}

		private void setVanillaArgument(String vanillaArgument) {
			this.vanillaArgument = vanillaArgument;
		}

		private static float parseFloat(String value) {
			// Drops one trailing type letter before parsing; for example, "4.5f" becomes "4.5".
			String normalized = stripNumericSuffix(value.trim(), "fFdD");
			return TntSettings.sanitizeExplosionPower(Float.parseFloat(normalized));
		}

		private static int parseInt(String value) {
			String normalized = stripNumericSuffix(value.trim(), "bBsSlL");
			// Example: "40s" reads as 40, "100000" clamps to 72000 and "-5" clamps to 0. A number
			// beyond the int range fails parsing, so the entry falls back to the vanilla parser.
			return Math.max(0, Math.min(MAX_FUSE_TICKS, Integer.parseInt(normalized)));
		}

		private static boolean parseBoolean(String value) {
			String normalized = value.trim().toLowerCase(Locale.ROOT);
			return normalized.equals("true") || normalized.equals("1") || normalized.equals("1b");
		}

		/**
		 * Removes at most one trailing character, and only if that character is in the given set.
		 */
		private static String stripNumericSuffix(String value, String suffixes) {
			if (!value.isEmpty() && suffixes.indexOf(value.charAt(value.length() - 1)) >= 0) {
				return value.substring(0, value.length() - 1);
			}
			return value;
		}
	}
}
