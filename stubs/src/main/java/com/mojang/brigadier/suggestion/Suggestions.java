// Stand-in for Brigadier's Suggestions.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike Brigadier's Suggestions, this stub has no equals, hashCode, getRange, isEmpty or merge,
 * so two instances with the same range and list are not equal.
 */
public class Suggestions {
	private final StringRange range;
	private final List<Suggestion> suggestions;

	public Suggestions(StringRange range, List<Suggestion> suggestions) {
		this.range = range;
		this.suggestions = suggestions;
	}

	public List<Suggestion> getList() {
		return suggestions;
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(new Suggestions(StringRange.at(0), List.of()));
	}

	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		if (suggestions.isEmpty()) {
			return new Suggestions(StringRange.at(0), List.of());
		}
		int start = Integer.MAX_VALUE;
		int end = Integer.MIN_VALUE;
		for (Suggestion s : suggestions) {
			start = Math.min(start, s.getRange().getStart());
			end = Math.max(end, s.getRange().getEnd());
		}
		StringRange range = new StringRange(start, end);
		Set<Suggestion> expanded = new LinkedHashSet<>();
		for (Suggestion s : suggestions) {
			String text = command.substring(start, s.getRange().getStart()) + s.getText()
				+ command.substring(s.getRange().getEnd(), end);
			expanded.add(new Suggestion(range, text));
		}
		List<Suggestion> sorted = new ArrayList<>(expanded);
		sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
		return new Suggestions(range, sorted);
	}

	@Override
	public String toString() {
		return "Suggestions{range=" + range + ", suggestions=" + suggestions + "}";
	}
}
