// Stand-in for Minecraft's CompoundTagArgument: an SNBT compound.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public class CompoundTagArgument implements ArgumentType<CompoundTag> {
	@Override
	public CompoundTag parse(StringReader reader) throws CommandSyntaxException {
		return TagParser.parseCompoundAsArgument(reader);
	}
}
