// Stand-in for Brigadier's CommandContext: the suggestion methods only pass it along.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
