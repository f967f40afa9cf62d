// Stand-in for Brigadier's Suggestion.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.Objects;

/**
 * Unlike Brigadier's Suggestion, this one has no tooltip and is not Comparable.
 */
public class Suggestion {
	private final StringRange range;
	private final String text;

	public Suggestion(StringRange range, String text) {
		this.range = range;
		this.text = text;
	}

	public StringRange getRange() {
		return range;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Suggestion other && range.equals(other.range) && text.equals(other.text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(range, text);
	}

	@Override
	public String toString() {
		return "Suggestion{range=" + range + ", text='" + text + "'}";
	}
}
