// Stand-in for Minecraft's Identifier (namespace:path).
package net.minecraft.resources;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record Identifier(String namespace, String path) {
	public static final String DEFAULT_NAMESPACE = "minecraft";

	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		return new Identifier(namespace, path);
	}

	public static Identifier withDefaultNamespace(String path) {
		return new Identifier(DEFAULT_NAMESPACE, path);
	}

	/**
	 * Nothing is validated here; the game's parse throws on bad characters, such as the second
	 * colon in a:b:c.
	 */
	public static Identifier parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? withDefaultNamespace(id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
	}

	public static Identifier read(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && isAllowedInIdentifier(reader.peek())) {
			reader.skip();
		}
		if (reader.getCursor() == start) {
			throw reader.error("Expected identifier");
		}
		return parse(reader.getString().substring(start, reader.getCursor()));
	}

	private static boolean isAllowedInIdentifier(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
