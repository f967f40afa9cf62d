// Stand-in for Minecraft's MinecraftServer: one level, one player, and runCommand in place of the command dispatcher.
package net.minecraft.server;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.commands.arguments.CompoundTagArgument;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

public class MinecraftServer {
	private final ServerLevel level;
	private final ServerPlayer player;

	public MinecraftServer() {
		Bootstrap.bootStrap();
		this.level = new ServerLevel();
		this.player = new ServerPlayer(this.level);
		new ServerGamePacketListenerImpl(this.player);
	}

	public ServerLevel overworld() {
		return this.level;
	}

	public ServerPlayer getPlayer() {
		return this.player;
	}

	// Runs one console command and returns what it prints; a command with a mistake changes nothing.
	public String runCommand(String line) {
		String command = line.stripLeading();
		StringReader reader = new StringReader(command.startsWith("/") ? command.substring(1) : command);
		try {
			return switch (reader.readUnquotedString()) {
				case "setblock" -> {
					BlockPos pos = readPos(reader);
					BlockInput block = readBlock(reader);
					// The game's /setblock also takes a destroy, keep or replace mode; here the
					// block is placed with flag 2 and no mode.
					yield block.place(this.level, pos, 2) ? "Changed the block at " + pos : "Could not set the block";
				}
				case "fill" -> this.fill(reader);
				case "summon" -> this.summon(reader);
				case "give" -> {
					reader.skipWhitespace();
					if (readWord(reader).isEmpty()) {
						throw reader.error("Expected a target");
					}
					reader.skipWhitespace();
					// The game's /give takes a target selector and an optional count and adds the
					// stack to the inventory; here one item replaces the main-hand stack.
					ItemStack stack = new ItemArgument().parse(reader).createItemStack(1);
					expectEnd(reader);
					this.player.setItemInHand(stack);
					yield "Gave " + stack + " to the player";
				}
				case "use" -> {
					BlockPos pos = readPos(reader);
					expectEnd(reader);
					ItemStack stack = this.player.getMainHandItem();
					if (stack.isEmpty()) {
						yield "Nothing in hand";
					}
					yield stack.getItem().useOn(new UseOnContext(this.level, this.player, pos)) ? "Used " + stack.getItem() + " on " + pos : "Nothing happened";
				}
				case "break" -> {
					BlockPos pos = readPos(reader);
					expectEnd(reader);
					BlockState state = this.level.getBlockState(pos);
					if (state.isAir()) {
						yield "Nothing to break at " + pos;
					}
					this.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
					Item item = state.getBlock().asItem();
					if (item != null) {
						// The game drops items through the block's loot table; here the block's
						// own item pops out as a single stack.
						Block.popResource(this.level, pos, new ItemStack(item));
					}
					yield "Broke " + state + " at " + pos;
				}
				case "pick" -> {
					BlockPos pos = readPos(reader);
					expectEnd(reader);
					this.player.connection.handlePickItemFromBlock(new ServerboundPickItemFromBlockPacket(pos, true));
					yield "Holding " + this.player.getMainHandItem();
				}
				case "tick" -> {
					reader.skipWhitespace();
					int ticks = reader.canRead() ? reader.readInt() : 1;
					expectEnd(reader);
					for (int i = 0; i < ticks; i++) {
						this.level.tick();
					}
					yield "Ran " + ticks + " tick(s)";
				}
				case "entities" -> {
					expectEnd(reader);
					List<String> lines = new ArrayList<>();
					for (Entity entity : this.level.getAllEntities()) {
						TagValueOutput output = new TagValueOutput();
						entity.saveWithoutId(output);
						lines.add(entity.getType() + " at " + entity.position() + " " + output.buildResult());
					}
					yield lines.isEmpty() ? "No entities" : String.join("\n", lines);
				}
				case "blocks" -> {
					BlockPos from = readPos(reader);
					BlockPos to = readPos(reader);
					expectEnd(reader);
					Map<String, Integer> counts = new TreeMap<>();
					forEachPos(from, to, pos -> counts.merge(BuiltInRegistries.BLOCK.getKey(this.level.getBlockState(pos).getBlock()).toString(), 1, Integer::sum));
					yield counts.toString();
				}
				case "hand" -> {
					expectEnd(reader);
					yield this.player.getMainHandItem().toString();
				}
				case "tooltip" -> {
					expectEnd(reader);
					ItemStack stack = this.player.getMainHandItem();
					if (stack.isEmpty()) {
						yield "Nothing in hand";
					}
					yield String.join("\n", stack.getTooltipLines(Item.TooltipContext.EMPTY, this.player, TooltipFlag.NORMAL)
						.stream().map(Component::getString).toList());
				}
				case "suggest" -> this.suggest(reader.canRead() ? reader.getRemaining().substring(1) : "");
				case "" -> throw reader.error("Expected a command");
				default -> "Unknown command";
			};
		} catch (CommandSyntaxException exception) {
			return exception.getMessage();
		}
	}

	private String fill(StringReader reader) throws CommandSyntaxException {
		BlockPos from = readPos(reader);
		BlockPos to = readPos(reader);
		BlockInput block = readBlock(reader);
		int[] changed = {0};
		// No volume check here; the game's /fill rejects areas larger than its block limit.
		forEachPos(from, to, pos -> changed[0] += block.place(this.level, pos, 2) ? 1 : 0);
		return "Successfully filled " + changed[0] + " block(s)";
	}

	private String summon(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		int start = reader.getCursor();
		Identifier id = Identifier.read(reader);
		Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
		if (type.isEmpty()) {
			reader.setCursor(start);
			throw reader.error("Unknown entity '" + id + "'");
		}
		// Plain numbers only; the game also reads ~ and ^ coordinates and lets all three be left
		// out.
		double x = readDouble(reader);
		double y = readDouble(reader);
		double z = readDouble(reader);
		reader.skipWhitespace();
		CompoundTag tag = reader.canRead() ? new CompoundTagArgument().parse(reader) : new CompoundTag();
		expectEnd(reader);
		Entity entity = type.get().create(this.level, EntitySpawnReason.COMMAND);
		entity.setPos(x, y, z);
		entity.load(new TagValueInput(tag));
		this.level.addFreshEntity(entity);
		return "Summoned new " + id;
	}

	// The suggestions for a partial command, cursor at its end: those of the argument under the cursor.
	private String suggest(String text) {
		List<Integer> starts = new ArrayList<>();
		for (int i = 0; i <= text.length(); i++) {
			boolean afterSpace = i == 0 || text.charAt(i - 1) == ' ';
			if (afterSpace && (i == text.length() || text.charAt(i) != ' ')) {
				starts.add(i);
			}
		}
		String name = text.stripLeading().split(" ", 2)[0];
		name = name.startsWith("/") ? name.substring(1) : name;
		int argument;
		ArgumentType<?> type;
		switch (name) {
			case "setblock" -> {
				argument = 4;
				type = new BlockStateArgument(BuiltInRegistries.BLOCK);
			}
			case "fill" -> {
				argument = 7;
				type = new BlockStateArgument(BuiltInRegistries.BLOCK);
			}
			case "give" -> {
				argument = 2;
				type = new ItemArgument();
			}
			case "summon" -> {
				argument = 5;
				type = new CompoundTagArgument();
			}
			default -> {
				return "No suggestions";
			}
		}
		if (starts.size() <= argument) {
			return "No suggestions";
		}
		List<Suggestion> suggestions = type.listSuggestions(new CommandContext<>(), new SuggestionsBuilder(text, starts.get(argument)))
			.join().getList();
		return suggestions.isEmpty() ? "No suggestions" : String.join("\n", suggestions.stream().map(Suggestion::getText).toList());
	}

	private static BlockInput readBlock(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		BlockInput block = new BlockStateArgument(BuiltInRegistries.BLOCK).parse(reader);
		expectEnd(reader);
		return block;
	}

	/**
	 * Integers only, without the game's ~ and ^ forms.
	 */
	private static BlockPos readPos(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		int x = reader.readInt();
		reader.skipWhitespace();
		int y = reader.readInt();
		reader.skipWhitespace();
		return new BlockPos(x, y, reader.readInt());
	}

	private static double readDouble(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		return reader.readDouble();
	}

	private static String readWord(StringReader reader) {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		return reader.getString().substring(start, reader.getCursor());
	}

	private static void expectEnd(StringReader reader) throws CommandSyntaxException {
		reader.skipWhitespace();
		if (reader.canRead()) {
			throw reader.error("Incorrect argument for command");
		}
	}

	private static void forEachPos(BlockPos from, BlockPos to, Consumer<BlockPos> action) {
		for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
			for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
				for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
					action.accept(new BlockPos(x, y, z));
				}
			}
		}
	}
}
