// Stand-in for Minecraft's MutableComponent: text or translation key, with appended siblings and a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	// Colours are left to a renderer, which the stand-in has not.
	public MutableComponent withStyle(ChatFormatting style) {
		return this;
	}

	@Override
	public String getString() {
		StringBuilder builder = new StringBuilder(this.key == null ? this.text : this.translate());
		for (Component sibling : this.siblings) {
			builder.append(sibling.getString());
		}
		return builder.toString();
	}

	private String translate() {
		String pattern = Language.getInstance().getOrDefault(this.key);
		Object[] values = new Object[this.args.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = this.args[i] instanceof Component component ? component.getString() : String.valueOf(this.args[i]);
		}
		try {
			// Uses String.format and returns the raw pattern when formatting throws; Minecraft
			// parses the pattern itself, accepting only %s, %n$s and %%.
			return String.format(Locale.ROOT, pattern, values);
		} catch (IllegalFormatException exception) {
			return pattern;
		}
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(this.text, this.key, this.args);
		copy.siblings.addAll(this.siblings);
		return copy;
	}
}
