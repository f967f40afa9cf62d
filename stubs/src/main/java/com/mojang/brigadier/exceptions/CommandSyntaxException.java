// Stand-in for Brigadier's CommandSyntaxException.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	private static final int CONTEXT_AMOUNT = 10;

	private final String message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String message, String input, int cursor) {
		super(message);
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	@Override
	public String getMessage() {
		if (input == null || cursor < 0) {
			return message;
		}
		int end = Math.min(cursor, input.length());
		int start = Math.max(0, end - CONTEXT_AMOUNT);
		// Brigadier puts "..." before the context past ten characters; this stub never does.
		return message + " at position " + cursor + ": " + input.substring(start, end) + "<--[HERE]";
	}
}
