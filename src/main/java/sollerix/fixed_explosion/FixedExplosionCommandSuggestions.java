/*
 * Supplies Brigadier tab-completion for explosion settings in setblock/fill block states, give
 * item components and summon NBT. Each public entry point checks the command text, finds the
 * bracket or brace the cursor sits in, and hands the matching Entry list to suggestStructured.
 * That method parses the entry under the cursor to choose between keys, a separator, values, or a
 * closing "," or bracket. All positions come from the builder's input and cursor(builder); nothing
 * is stored between calls. The two Optional-returning methods return empty when the input is not
 * theirs to complete.
 */
package sollerix.fixed_explosion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Command suggestions for explosion settings on blocks, items and summoned entities.
 */
public final class FixedExplosionCommandSuggestions {
	/**
	 * Boolean value lists in the order they are offered; booleanEntry picks the one whose first
	 * element is the entry's default.
	 */
	private static final List<String> FALSE_FIRST_BOOLEAN_VALUES = List.of("false", "true", "0", "1");
	private static final List<String> TRUE_FIRST_BOOLEAN_VALUES = List.of("true", "false", "1", "0");

	/**
	 * Keys inside an item's or TNT entity's explosion compound; single-value entries such as "4f"
	 * are example values and accept any typed value.
	 */
	private static final List<Entry> TNT_DATA = List.of(
		new Entry("power", ":", "4f"),
		new Entry("fuse", ":", "80"),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	/**
	 * Block-state keys for TNT placed by setblock or fill; unstable uses "=" while the rest use
	 * ":".
	 */
	private static final List<Entry> TNT_BLOCK_DATA = List.of(
		booleanEntry("unstable", "=", false),
		new Entry("power", ":", "4f"),
		new Entry("fuse", ":", "80"),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	/**
	 * Top-level summon NBT keys for TNT, where "explosion" opens the nested compound that TNT_DATA
	 * completes.
	 */
	private static final List<Entry> TNT_ENTITY_ROOT_DATA = List.of(
		new Entry("explosion", ":", "{"),
		new Entry("power", ":", "4f"),
		new Entry("fuse", ":", "80"),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	/**
	 * powered defaults to true, so its boolean list is offered true-first.
	 */
	private static final List<Entry> CREEPER_DATA = List.of(
		new Entry("ExplosionRadius", ":", "3"),
		booleanEntry("powered", ":", true),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	private static final List<Entry> FIREBALL_DATA = List.of(
		new Entry("ExplosionPower", ":", "1"),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	private static final List<Entry> TNT_MINECART_DATA = List.of(
		new Entry("ExplosionPower", ":", "4f"),
		new Entry("Fuse", ":", "80"),
		booleanEntry("ignore_liquids", false),
		booleanEntry("break_liquids", false)
	);

	private FixedExplosionCommandSuggestions() {
	}

	/**
	 * Handles only setblock and fill. It finds the last "minecraft:tnt" or " tnt" before the
	 * cursor and suggests block-state keys only while a '[' opened after it is still unclosed,
	 * e.g. "setblock ~ ~ ~ tnt[unst" completes to "unstable".
	 */
	public static <S> Optional<CompletableFuture<Suggestions>> suggestBlockState(
		CommandContext<S> context,
		SuggestionsBuilder builder
	) {
		String input = builder.getInput();
		int cursor = cursor(builder);

		if (!isCommand(input, "setblock") && !isCommand(input, "fill")) {
			return Optional.empty();
		}

		int tntStart = findLastTntBeforeCursor(input, cursor);
		if (tntStart >= 0 && insideUnclosed(input, cursor, tntStart, '[', ']')) {
			return Optional.of(suggestStructured(input, builder, '[', ']', TNT_BLOCK_DATA));
		}

		return Optional.empty();
	}

	/**
	 * Tries the TNT minecart, then the creeper spawn egg, then TNT, and returns the first
	 * non-empty result; each attempt needs the cursor inside a "[" directly after that item's
	 * name.
	 */
	public static <S> Optional<CompletableFuture<Suggestions>> suggestItem(
		CommandContext<S> context,
		SuggestionsBuilder builder
	) {
		String input = builder.getInput();

		if (!isCommand(input, "give")) {
			return Optional.empty();
		}

		Optional<CompletableFuture<Suggestions>> minecartSuggestions = suggestExplosionItem(
			input,
			builder,
			"minecraft:tnt_minecart",
			"tnt_minecart",
			TNT_MINECART_DATA
		);
		if (minecartSuggestions.isPresent()) {
			return minecartSuggestions;
		}

		Optional<CompletableFuture<Suggestions>> creeperEggSuggestions = suggestExplosionItem(
			input,
			builder,
			"minecraft:creeper_spawn_egg",
			"creeper_spawn_egg",
			CREEPER_DATA
		);
		if (creeperEggSuggestions.isPresent()) {
			return creeperEggSuggestions;
		}

		return suggestExplosionItem(input, builder, "minecraft:tnt", "tnt", TNT_DATA);
	}

	/**
	 * Reads the entity type from the second word of a summon command and completes its NBT. TNT
	 * also handles its nested compound: inside "explosion:{" it offers the inner keys, after a
	 * bare "explosion" it offers ":", and after "explosion:" it offers "{"; otherwise it offers
	 * the root keys. Other listed entities get their flat key list or an opening "{".
	 */
	public static <S> CompletableFuture<Suggestions> suggestCompoundTag(
		CommandContext<S> context,
		SuggestionsBuilder builder
	) {
		String input = builder.getInput();
		int cursor = cursor(builder);
		String entityType = summonEntityType(input);
		if (entityType == null) {
			return builder.buildFuture();
		}

		if (entityType.equals("minecraft:tnt") || entityType.equals("tnt")) {
			// Either capitalisation of the key counts; Math.max keeps the later occurrence, and -1
			// for both means no compound yet.
			int explosionStart = Math.max(input.lastIndexOf("explosion:{", cursor), input.lastIndexOf("Explosion:{", cursor));
			if (explosionStart >= 0 && insideUnclosed(input, cursor, explosionStart, '{', '}')) {
				return suggestStructured(input, builder, '{', '}', TNT_DATA);
			}
			if (endsWithIgnoringSpaces(input, cursor, "explosion") || endsWithIgnoringSpaces(input, cursor, "Explosion")) {
				return suggestAtCursor(builder, ":");
			}
			if (endsWithIgnoringSpaces(input, cursor, "explosion:") || endsWithIgnoringSpaces(input, cursor, "Explosion:")) {
				return suggestAtCursor(builder, "{");
			}
			return suggestCompoundOrOpen(input, builder, TNT_ENTITY_ROOT_DATA);
		}
		if (entityType.equals("minecraft:creeper") || entityType.equals("creeper")) {
			return suggestCompoundOrOpen(input, builder, CREEPER_DATA);
		}
		if (entityType.equals("minecraft:fireball") || entityType.equals("fireball")) {
			return suggestCompoundOrOpen(input, builder, FIREBALL_DATA);
		}
		if (entityType.equals("minecraft:tnt_minecart") || entityType.equals("tnt_minecart")) {
			return suggestCompoundOrOpen(input, builder, TNT_MINECART_DATA);
		}

		return builder.buildFuture();
	}

	/**
	 * Completes the item component syntax item[explosion={...}]. It returns empty unless the item
	 * name appears before the cursor and a "[" right after it is still open. Once "explosion"
	 * follows that bracket, it walks through "=", then "{", then the inner entries, then "]" after
	 * the closing "}". Otherwise it offers the single explosion key.
	 */
	private static Optional<CompletableFuture<Suggestions>> suggestExplosionItem(
		String input,
		SuggestionsBuilder builder,
		String namespacedItem,
		String shortItem,
		List<Entry> entries
	) {
		int cursor = cursor(builder);
		if (findLastItemBeforeCursor(input, cursor, namespacedItem, shortItem) < 0) {
			return Optional.empty();
		}

		// The short name is matched with a leading space so a bare "tnt[" is found without a
		// namespace.
		int bracketStart = Math.max(input.lastIndexOf(namespacedItem + "[", cursor), input.lastIndexOf(" " + shortItem + "[", cursor));
		if (bracketStart < 0 || !insideUnclosed(input, cursor, bracketStart, '[', ']')) {
			return Optional.empty();
		}

		// Only an "explosion" at or after the bracket belongs to this component list; an earlier
		// one is ignored.
		int explosionStart = input.lastIndexOf("explosion", cursor);
		if (explosionStart >= bracketStart) {
			if (endsWithIgnoringSpaces(input, cursor, "explosion")) {
				return Optional.of(suggestAtCursor(builder, "="));
			}
			if (endsWithIgnoringSpaces(input, cursor, "explosion=")) {
				return Optional.of(suggestAtCursor(builder, "{"));
			}

			int compoundStart = input.lastIndexOf("explosion={", cursor);
			if (compoundStart >= bracketStart && insideUnclosed(input, cursor, compoundStart, '{', '}')) {
				return Optional.of(suggestStructured(input, builder, '{', '}', entries));
			}
			// Reached after the compound closes, e.g. "tnt[explosion={power:4f}" suggests "]".
			if (endsWithIgnoringSpaces(input, cursor, "}")) {
				return Optional.of(suggestAtCursor(builder, "]"));
			}
		}

		return Optional.of(suggestStructured(input, builder, '[', ']', List.of(new Entry("explosion", "=", "{"))));
	}

	/**
	 * Decides what to complete inside a container delimited by open/close, running its checks in a
	 * fixed order. Traced for TNT block data: "unst" gives matching keys; "unstable" gives "=";
	 * "unstable=" gives false, true, 0, 1; "unstable=t" gives values starting with "t";
	 * "unstable=true" gives "," or "]". Moving the partial-key check earlier would offer
	 * "unstable" again instead of its separator.
	 */
	private static CompletableFuture<Suggestions> suggestStructured(
		String input,
		SuggestionsBuilder builder,
		char open,
		char close,
		List<Entry> entries
	) {
		int cursor = cursor(builder);
		int containerStart = input.lastIndexOf(open, cursor);
		// With no opening character before the cursor there is no container to complete in.
		if (containerStart < 0) {
			return builder.buildFuture();
		}

		// partial is the token after the nearest delimiter, while rawCurrentEntry reaches back to
		// the entry's own comma or opener; for "power:4" they are "4" and "power:4".
		int replacementStart = findReplacementStart(input, cursor);
		String partial = input.substring(replacementStart, cursor).trim();
		String rawCurrentEntry = input.substring(findCurrentEntryStart(input, cursor, open), cursor);
		String currentEntry = rawCurrentEntry.trim();

		// A key followed by whitespace but no separator gets nothing, so typing "unstable " does
		// not reopen key suggestions.
		if (!rawCurrentEntry.equals(rawCurrentEntry.stripTrailing()) && !currentEntry.contains(":") && !currentEntry.contains("=")) {
			return builder.buildFuture();
		}

		// An empty entry right after the opener or a comma gets the full key list, minus keys
		// already used.
		if (currentEntry.isEmpty() || currentEntry.endsWith(",")) {
			return suggestKeys(input, builder, entries, replacementStart);
		}

		Entry currentKey = findEntryForBareKey(rawCurrentEntry, entries);
		if (currentKey != null) {
			return suggestAtCursor(builder, currentKey.separator());
		}

		Entry awaitingValue = findEntryAwaitingValue(rawCurrentEntry, entries);
		if (awaitingValue != null) {
			return suggestAtCursor(builder, awaitingValue.valueSuggestions());
		}

		Entry partialValue = findEntryWithPartialValue(rawCurrentEntry, entries);
		if (partialValue != null) {
			String currentValue = input.substring(replacementStart, cursor);
			// Single-suggestion entries take any value, and an exact listed value is also
			// complete, so only "," or the closer is offered; e.g. "power:5" gives "," and "}".
			if (partialValue.acceptsFreeformValue() || partialValue.valueSuggestions().contains(currentValue)) {
				return suggestAtCursor(builder, ",", Character.toString(close));
			}

			return suggestValues(input, builder, partialValue, replacementStart);
		}

		// Fallback for a partly typed key that matches no entry exactly.
		if (!partial.isEmpty() && !currentEntry.contains(":") && !currentEntry.contains("=")) {
			return suggestKeys(input, builder, entries, replacementStart);
		}

		return suggestAtCursor(builder, ",", Character.toString(close));
	}

	/**
	 * Offers keys matched case-insensitively by prefix against the token at replacementStart,
	 * replacing that token; keys already written in the current container are skipped.
	 */
	private static CompletableFuture<Suggestions> suggestKeys(
		String input,
		SuggestionsBuilder builder,
		List<Entry> entries,
		int replacementStart
	) {
		int cursor = cursor(builder);
		String partial = input.substring(replacementStart, cursor).toLowerCase(Locale.ROOT);
		SuggestionsBuilder offset = builder.createOffset(replacementStart);

		for (Entry entry : entries) {
			if (!inputAlreadyContains(input, replacementStart, entry.key()) && entry.key().toLowerCase(Locale.ROOT).startsWith(partial)) {
				offset.suggest(entry.key());
			}
		}

		return offset.buildFuture();
	}

	/**
	 * Filters the entry's values by case-insensitive prefix and keeps their list order, e.g.
	 * partial "f" on a boolean entry yields only "false".
	 */
	private static CompletableFuture<Suggestions> suggestValues(
		String input,
		SuggestionsBuilder builder,
		Entry entry,
		int replacementStart
	) {
		int cursor = cursor(builder);
		String partial = input.substring(replacementStart, cursor).toLowerCase(Locale.ROOT);
		List<String> matchingSuggestions = new ArrayList<>();

		for (String suggestion : entry.valueSuggestions()) {
			if (suggestion.toLowerCase(Locale.ROOT).startsWith(partial)) {
				matchingSuggestions.add(suggestion);
			}
		}

		return suggestOrdered(input, replacementStart, cursor, matchingSuggestions);
	}

	/**
	 * Inserts the given strings at the cursor without replacing typed text.
	 */
	private static CompletableFuture<Suggestions> suggestAtCursor(SuggestionsBuilder builder, String... suggestions) {
		SuggestionsBuilder offset = builder.createOffset(cursor(builder));
		for (String suggestion : suggestions) {
			offset.suggest(suggestion);
		}
		return offset.buildFuture();
	}

	/**
	 * List variant used for value lists, so their defined order survives.
	 */
	private static CompletableFuture<Suggestions> suggestAtCursor(SuggestionsBuilder builder, List<String> suggestions) {
		int cursor = cursor(builder);
		return suggestOrdered(builder.getInput(), cursor, cursor, suggestions);
	}

	/**
	 * Builds Suggestions directly rather than through SuggestionsBuilder, whose build step sorts
	 * alphabetically, so the default value stays first. A suggestion equal to the already typed
	 * text is dropped, since accepting it would change nothing.
	 */
	private static CompletableFuture<Suggestions> suggestOrdered(
		String input,
		int replacementStart,
		int cursor,
		List<String> suggestions
	) {
		StringRange range = StringRange.between(replacementStart, cursor);
		List<Suggestion> orderedSuggestions = new ArrayList<>();

		for (String suggestion : suggestions) {
			if (!input.substring(replacementStart, cursor).equals(suggestion)) {
				orderedSuggestions.add(new Suggestion(range, suggestion));
			}
		}

		return CompletableFuture.completedFuture(new Suggestions(range, orderedSuggestions));
	}

	/**
	 * Matches an entry whose key equals the whole current entry; trailing whitespace or any
	 * separator rules it out.
	 */
	private static Entry findEntryForBareKey(String currentEntry, List<Entry> entries) {
		if (!currentEntry.equals(currentEntry.stripTrailing())) {
			return null;
		}

		String normalized = currentEntry.trim();
		if (normalized.contains(":") || normalized.contains("=")) {
			return null;
		}

		for (Entry entry : entries) {
			if (entry.key().equals(normalized)) {
				return entry;
			}
		}

		return null;
	}

	/**
	 * Matches when the entry is exactly key plus separator, e.g. "fuse:", meaning a value comes
	 * next.
	 */
	private static Entry findEntryAwaitingValue(String currentEntry, List<Entry> entries) {
		if (!currentEntry.equals(currentEntry.stripTrailing())) {
			return null;
		}

		for (Entry entry : entries) {
			if (currentEntry.equals(entry.key() + entry.separator())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Matches when something follows key plus separator, e.g. "fuse:8"; the first entry in list
	 * order whose prefix fits wins.
	 */
	private static Entry findEntryWithPartialValue(String currentEntry, List<Entry> entries) {
		for (Entry entry : entries) {
			String prefix = entry.key() + entry.separator();
			if (currentEntry.startsWith(prefix) && currentEntry.length() > prefix.length()) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Looks between the nearest '{' or '[' at or before replacementStart and that position for
	 * "key:" or "key=", case-insensitively. With no container found, no key counts as used.
	 */
	private static boolean inputAlreadyContains(String input, int replacementStart, String key) {
		int containerStart = Math.max(input.lastIndexOf('{', replacementStart), input.lastIndexOf('[', replacementStart));
		if (containerStart < 0) {
			return false;
		}

		String before = input.substring(containerStart + 1, replacementStart).toLowerCase(Locale.ROOT);
		String lowerKey = key.toLowerCase(Locale.ROOT);
		return before.contains(lowerKey + ":") || before.contains(lowerKey + "=");
	}

	/**
	 * Walks back from the cursor to the start of the entry being typed: just after a top-level
	 * comma, or just after an unmatched opener of the requested kind. Quoted text is skipped, and
	 * closers raise the depth so commas inside nested compounds are passed over; e.g. "{a:{b:1},d"
	 * stops at the comma before "d". It returns 0 if neither is found.
	 */
	private static int findCurrentEntryStart(String input, int cursor, char open) {
		int depth = 0;
		boolean inQuote = false;
		boolean escaped = false;

		for (int i = cursor - 1; i >= 0; i--) {
			char c = input.charAt(i);

			if (escaped) {
				escaped = false;
				continue;
			}
			if (c == '\\' && inQuote) {
				escaped = true;
				continue;
			}
			if (c == '"') {
				inQuote = !inQuote;
				continue;
			}
			if (inQuote) {
				continue;
			}

			if (c == '}' || c == ']') {
				depth++;
			} else if (c == '{' || c == '[') {
				if (depth == 0 && c == open) {
					return i + 1;
				}
				depth--;
			} else if (c == ',' && depth == 0) {
				return i + 1;
			}
		}

		return 0;
	}

	/**
	 * Moves left from the cursor until a comma, opener, separator or whitespace, giving the start
	 * of the token being typed; right after a delimiter it equals the cursor and the token is
	 * empty.
	 */
	private static int findReplacementStart(String input, int cursor) {
		int start = cursor;
		while (start > 0) {
			char c = input.charAt(start - 1);
			if (c == ',' || c == '{' || c == '[' || c == ':' || c == '=' || Character.isWhitespace(c)) {
				break;
			}
			start--;
		}
		return start;
	}

	/**
	 * Trailing whitespace before the cursor is ignored, so "explosion " still counts as ending
	 * with "explosion".
	 */
	private static boolean endsWithIgnoringSpaces(String input, int cursor, String suffix) {
		return input.substring(0, Math.min(cursor, input.length())).stripTrailing().endsWith(suffix);
	}

	/**
	 * Inside an open '{' it completes the given keys; otherwise it offers "{" only where summon's
	 * NBT argument would start, and nothing elsewhere.
	 */
	private static CompletableFuture<Suggestions> suggestCompoundOrOpen(
		String input,
		SuggestionsBuilder builder,
		List<Entry> entries
	) {
		int cursor = cursor(builder);
		int containerStart = input.lastIndexOf('{', cursor);
		if (containerStart >= 0 && insideUnclosed(input, cursor, containerStart, '{', '}')) {
			return suggestStructured(input, builder, '{', '}', entries);
		}
		return isSummonNbtArgumentPosition(input, cursor)
			? suggestAtCursor(builder, "{")
			: builder.buildFuture();
	}

	/**
	 * True when the text before the cursor ends in whitespace and has at least five words starting
	 * with summon: the command, the entity and three coordinates, e.g. "summon creeper ~ ~ ~ ".
	 */
	private static boolean isSummonNbtArgumentPosition(String input, int cursor) {
		String beforeCursor = input.substring(0, Math.min(cursor, input.length()));
		if (!beforeCursor.isEmpty() && !Character.isWhitespace(beforeCursor.charAt(beforeCursor.length() - 1))) {
			return false;
		}

		String trimmed = beforeCursor.stripLeading();
		if (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}

		String[] parts = trimmed.stripTrailing().split("\\s+");
		return parts.length >= 5 && parts[0].equals("summon");
	}

	/**
	 * Strips leading whitespace and one optional "/", then requires the whole command word, so
	 * "fill" matches "fill ~ ~ ~" but not "fillx".
	 */
	private static boolean isCommand(String input, String command) {
		String trimmed = input.stripLeading();
		if (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}
		return trimmed.equals(command) || trimmed.startsWith(command + " ");
	}

	/**
	 * Returns the second word of a summon command, or null when the input is not summon or has no
	 * second word yet. The split drops trailing empty strings, so "summon " alone gives null.
	 */
	private static String summonEntityType(String input) {
		String trimmed = input.stripLeading();
		if (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}

		String[] parts = trimmed.split("\\s+");
		if (parts.length < 2 || !parts[0].equals("summon")) {
			return null;
		}
		return parts[1];
	}

	private static int findLastTntBeforeCursor(String input, int cursor) {
		int namespaced = findLastBefore(input, cursor, "minecraft:tnt");
		int shortName = findLastBefore(input, cursor, " tnt");
		return Math.max(namespaced, shortName);
	}

	private static int findLastTntMinecartBeforeCursor(String input, int cursor) {
		int namespaced = findLastBefore(input, cursor, "minecraft:tnt_minecart");
		int shortName = findLastBefore(input, cursor, " tnt_minecart");
		return Math.max(namespaced, shortName);
	}

	private static int findLastItemBeforeCursor(String input, int cursor, String namespacedItem, String shortItem) {
		int namespaced = findLastBefore(input, cursor, namespacedItem);
		int shortName = findLastBefore(input, cursor, " " + shortItem);
		return Math.max(namespaced, shortName);
	}

	/**
	 * Searches only the text before the cursor, clamped to the input length; -1 when absent.
	 */
	private static int findLastBefore(String input, int cursor, String needle) {
		return input.substring(0, Math.min(cursor, input.length())).lastIndexOf(needle);
	}

	/**
	 * Counts open and close characters outside quotes from index from up to the cursor, and
	 * reports whether more were opened than closed. Other bracket kinds are ignored: from the '['
	 * in "tnt[explosion={power:4f}", the '[' pair ends at depth 1.
	 */
	private static boolean insideUnclosed(String input, int cursor, int from, char open, char close) {
		int depth = 0;
		boolean inQuote = false;
		boolean escaped = false;

		for (int i = from; i < cursor; i++) {
			char c = input.charAt(i);
			if (escaped) {
				escaped = false;
			} else if (c == '\\' && inQuote) {
				escaped = true;
			} else if (c == '"') {
				inQuote = !inQuote;
			} else if (!inQuote) {
				if (c == open) {
					depth++;
				} else if (c == close) {
					depth--;
				}
			}
		}

		return depth > 0;
	}

	/**
	 * Start plus remaining length is the end of the builder's input, so the cursor is always taken
	 * as the end of the text.
	 */
	private static int cursor(SuggestionsBuilder builder) {
		return builder.getStart() + builder.getRemaining().length();
	}

	private static Entry booleanEntry(String key, boolean defaultValue) {
		return booleanEntry(key, ":", defaultValue);
	}

	private static Entry booleanEntry(String key, String separator, boolean defaultValue) {
		return new Entry(key, separator, defaultValue ? TRUE_FIRST_BOOLEAN_VALUES : FALSE_FIRST_BOOLEAN_VALUES);
	}

	private record Entry(String key, String separator, List<String> valueSuggestions) {
		private Entry(String key, String separator, String defaultValue) {
			this(key, separator, List.of(defaultValue));
		}

		/**
		 * A single value is only an example such as "4f" or "{", so any typed value is accepted;
		 * longer lists are closed sets to complete from.
		 */
		private boolean acceptsFreeformValue() {
			return this.valueSuggestions.size() == 1;
		}
	}
}
