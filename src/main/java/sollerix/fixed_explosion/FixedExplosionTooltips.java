/*
 * Adds explosion-setting lines to the tooltips of TNT, creeper spawn eggs and TNT minecarts.
 * append picks a builder by item. Each builder first reads the mod's EXPLOSION component. The egg
 * and minecart builders fall back to the vanilla ENTITY_DATA tag, reading each setting under
 * several alias keys through the read helpers. Every value line goes through line, which indents
 * and colours a translated label and its value, and floatValue drops a zero fraction; TNT carrying
 * the component also gets the creative-group lines inserted before any advanced lines when the
 * list lacks them.
 */
package sollerix.fixed_explosion;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;

public final class FixedExplosionTooltips {

    private FixedExplosionTooltips() {
    }

    /**
     * Items other than these three leave the list unchanged; lines are appended to the end, except
     * the group lines that configured TNT may insert earlier.
     */
    public static void append(ItemStack stack, List<Component> tooltip) {
        if (stack.is(Items.TNT)) {
            appendTntTooltip(stack, tooltip);
        } else if (stack.is(Items.CREEPER_SPAWN_EGG)) {
            appendCreeperEggTooltip(stack, tooltip);
        } else if (stack.is(Items.TNT_MINECART)) {
            appendTntMinecartTooltip(stack, tooltip);
        }
    }

    private static void appendTntTooltip(ItemStack stack, List<Component> tooltip) {
        TntSettings settings = stack.get(FixedExplosionComponents.EXPLOSION);
        if (settings != null) {
            // Only TNT with the component gets the group lines, and they are inserted before the
            // power line is appended, so the insert index is computed on the list as the caller
            // passed it.
            ensureVanillaTntGroups(tooltip);
        }
        // Power and fuse are shown even without the component, using the defaults, and an empty
        // optional inside the component also falls back; a power of 4.0 prints as "4".
        tooltip.add(line("tooltip.fixed-explosion.power", floatValue(settings == null
                ? TntSettings.DEFAULT_EXPLOSION_POWER
                : settings.explosionPower().orElse(TntSettings.DEFAULT_EXPLOSION_POWER))));
        tooltip.add(line(
                "tooltip.fixed-explosion.fuse",
                Component.translatable("tooltip.fixed-explosion.ticks", settings == null
                        ? TntSettings.DEFAULT_FUSE_TICKS
                        : settings.fuse().orElse(TntSettings.DEFAULT_FUSE_TICKS))
        ));
        // Each liquid flag adds a line only when it is on; an off flag adds nothing rather than an
        // "off" line.
        if (settings != null && settings.shouldIgnoreLiquids()) {
            tooltip.add(line("tooltip.fixed-explosion.ignore_liquids",
                    Component.translatable("options.on")
            ));
        }
        if (settings != null && settings.shouldBreakLiquids()) {
            tooltip.add(line("tooltip.fixed-explosion.break_liquids",
                    Component.translatable("options.on")
            ));
        }
    }

    private static void appendCreeperEggTooltip(ItemStack stack, List<Component> tooltip) {
        TntSettings settings = stack.get(FixedExplosionComponents.EXPLOSION);
        // The component takes precedence: when present, the entity tag is never read, and the
        // radius line always appears, with the default when the component leaves it unset.
        if (settings != null) {
            tooltip.add(line(
                    "tooltip.fixed-explosion.explosion_radius",
                    Integer.toString(settings.explosionRadius().orElse(TntSettings.DEFAULT_CREEPER_EXPLOSION_RADIUS))
            ));
            if (settings.powered().orElse(false)) {
                tooltip.add(line("tooltip.fixed-explosion.powered",
                        Component.translatable("options.on")
                ));
            }
            appendLiquidOptions(settings, tooltip);
            return;
        }

        TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
        // Eggs without entity data, or whose data names another entity type, get no extra lines.
        if (entityData == null || entityData.type() != EntityTypes.CREEPER) {
            return;
        }

        // In this fallback path the radius line appears only when the tag holds ExplosionRadius,
        // unlike the component path above.
        CompoundTag tag = entityData.copyTagWithoutId();
        if (tag.contains("ExplosionRadius")) {
            tooltip.add(line(
                    "tooltip.fixed-explosion.explosion_radius",
                    Integer.toString(tag.getIntOr("ExplosionRadius", TntSettings.DEFAULT_CREEPER_EXPLOSION_RADIUS))
            ));
        }
        // Each flag accepts several spellings; the first key present in the tag decides, so
        // "powered" wins over "Powered" when both exist.
        if (readBoolean(tag, false, "powered", "Powered")) {
            tooltip.add(line("tooltip.fixed-explosion.powered",
                    Component.translatable("options.on")
            ));
        }
        if (readBoolean(tag, false, "ignore_liquids", "IgnoreLiquids", "ignore_water", "IgnoreWater")) {
            tooltip.add(line("tooltip.fixed-explosion.ignore_liquids",
                    Component.translatable("options.on")
            ));
        }
        if (readBoolean(
                tag,
                false,
                "break_liquids",
                "BreakLiquids",
                "destroy_liquids",
                "DestroyLiquids",
                "break_water",
                "BreakWater"
        )) {
            tooltip.add(line("tooltip.fixed-explosion.break_liquids",
                    Component.translatable("options.on")
            ));
        }
    }

    private static void appendTntMinecartTooltip(ItemStack stack, List<Component> tooltip) {
        TntSettings settings = stack.get(FixedExplosionComponents.EXPLOSION);
        // As with the egg, the component path skips the entity tag entirely, and unset values fall
        // back to the TNT defaults.
        if (settings != null) {
            tooltip.add(line("tooltip.fixed-explosion.explosion_power", floatValue(
                    settings.explosionPower().orElse(TntSettings.DEFAULT_EXPLOSION_POWER)
            )));
            tooltip.add(line(
                    "tooltip.fixed-explosion.fuse",
                    Component.translatable("tooltip.fixed-explosion.ticks", settings.fuse().orElse(TntSettings.DEFAULT_FUSE_TICKS))
            ));
            appendLiquidOptions(settings, tooltip);
            return;
        }

        TypedEntityData<EntityType<?>> entityData = stack.get(DataComponents.ENTITY_DATA);
        // A minecart item with no entity data still shows the default power and fuse, matching
        // plain TNT.
        if (entityData == null) {
            tooltip.add(line("tooltip.fixed-explosion.explosion_power", floatValue(TntSettings.DEFAULT_EXPLOSION_POWER)));
            tooltip.add(line(
                    "tooltip.fixed-explosion.fuse",
                    Component.translatable("tooltip.fixed-explosion.ticks", TntSettings.DEFAULT_FUSE_TICKS)
            ));
            return;
        }

        // Entity data of another type yields no lines at all, not even defaults.
        if (entityData.type() != EntityTypes.TNT_MINECART) {
            return;
        }

        CompoundTag tag = entityData.copyTagWithoutId();
        // Power and fuse are always shown here, read from the first alias present, or the defaults
        // when none is.
        tooltip.add(line("tooltip.fixed-explosion.explosion_power", floatValue(
                readFloat(tag, TntSettings.DEFAULT_EXPLOSION_POWER, "ExplosionPower", "Power", "power", "explosion_power")
        )));
        // The speed factor has no alias and is listed only when stored; 1.0 is used only if the
        // key exists but its getter falls back.
        if (tag.contains("explosion_speed_factor")) {
            tooltip.add(line("tooltip.fixed-explosion.explosion_speed_factor", floatValue(
                    tag.getFloatOr("explosion_speed_factor", 1.0F)
            )));
        }
        tooltip.add(line(
                "tooltip.fixed-explosion.fuse",
                Component.translatable("tooltip.fixed-explosion.ticks", readInt(tag, TntSettings.DEFAULT_FUSE_TICKS, "Fuse", "fuse"))
        ));
        if (readBoolean(tag, false, "ignore_liquids", "IgnoreLiquids", "ignore_water", "IgnoreWater")) {
            tooltip.add(line("tooltip.fixed-explosion.ignore_liquids",
                    Component.translatable("options.on")
            ));
        }
        if (readBoolean(
                tag,
                false,
                "break_liquids",
                "BreakLiquids",
                "destroy_liquids",
                "DestroyLiquids",
                "break_water",
                "BreakWater"
        )) {
            tooltip.add(line("tooltip.fixed-explosion.break_liquids",
                    Component.translatable("options.on")
            ));
        }
    }

    /**
     * Shared by the egg and minecart component paths; it matches the null-checked flag lines in
     * the TNT builder.
     */
    private static void appendLiquidOptions(TntSettings settings, List<Component> tooltip) {
        if (settings.shouldIgnoreLiquids()) {
            tooltip.add(line("tooltip.fixed-explosion.ignore_liquids",
                    Component.translatable("options.on")
            ));
        }
        if (settings.shouldBreakLiquids()) {
            tooltip.add(line("tooltip.fixed-explosion.break_liquids",
                    Component.translatable("options.on")
            ));
        }
    }

    /**
     * Wraps a plain string value, such as a formatted number, as a literal so it gets the same
     * styling as the component overload.
     */
    private static Component line(String key, String value) {
        return line(key, Component.literal(value));
    }

    private static void ensureVanillaTntGroups(List<Component> tooltip) {
        // A group counts as present when any line equals, ignoring case, one of the fixed literal
        // labels or the current translation of the group key.
        boolean hasRedstone = hasTooltipText(tooltip, "Redstone") || hasTooltipText(tooltip, "Redstone Blocks")
                || hasTooltipText(tooltip, Component.translatable("itemGroup.redstone").getString());
        boolean hasCombat = hasTooltipText(tooltip, "Armamento") || hasTooltipText(tooltip, "Combat")
                || hasTooltipText(tooltip, Component.translatable("itemGroup.combat").getString());
        // Both lines are inserted at the same index, so Redstone, added last, ends up above
        // Combat: with [name, minecraft:tnt] and neither present, the result is [name, Redstone,
        // Combat, minecraft:tnt].
        int insertAt = findInsertIndexBeforeAdvancedLines(tooltip);
        if (!hasCombat) {
            tooltip.add(insertAt, Component.translatable("itemGroup.combat").withStyle(ChatFormatting.BLUE));
        }
        if (!hasRedstone) {
            tooltip.add(insertAt, Component.translatable("itemGroup.redstone").withStyle(ChatFormatting.BLUE));
        }
    }

    // Advanced tooltip lines (item id, component count) start with the namespace or mention components.
    private static int findInsertIndexBeforeAdvancedLines(List<Component> tooltip) {
        // Scanning starts at 1 to skip the item name. With no advanced line found, the index is 1,
        // just after the name, or 0 for an empty list; [name, lore] gives 1, placing the groups
        // above the lore.
        for (int i = 1; i < tooltip.size(); i++) {
            String text = tooltip.get(i).getString();
            if (text.startsWith("minecraft:") || text.contains("component")) {
                return i;
            }
        }
        return Math.min(tooltip.size(), 1);
    }

    private static boolean hasTooltipText(List<Component> tooltip, String needle) {
        for (Component component : tooltip) {
            // Matches whole lines only; a line that merely contains the needle does not count, and
            // the indented lines built by line never match.
            if (component.getString().equalsIgnoreCase(needle)) {
                return true;
            }
        }
        return false;
    }

    private static Component line(String key, Component value) {
        // Produces "  <label>: <value>" with a gray label and colon and an aqua value; the aqua
        // style is put on value.copy(), not on value itself.
        return Component.literal("  ")
                .append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(value.copy().withStyle(ChatFormatting.AQUA));
    }

    private static String floatValue(float value) {
        // Whole numbers print without a fraction: 4.0F gives "4", 2.5F gives "2.5". Values beyond
        // int range fail the comparison after the cast saturates and print in Float.toString form,
        // such as "3.0E9".
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }

    /**
     * Only the first key present is read; later aliases are ignored even when that key's getter
     * returns the fallback. readInt and readFloat follow the same rule.
     */
    private static boolean readBoolean(CompoundTag tag, boolean fallback, String... keys) {
        for (String key : keys) {
            if (tag.contains(key)) {
                return tag.getBooleanOr(key, fallback);
            }
        }
        return fallback;
    }

    private static int readInt(CompoundTag tag, int fallback, String... keys) {
        for (String key : keys) {
            if (tag.contains(key)) {
                return tag.getIntOr(key, fallback);
            }
        }
        return fallback;
    }

    private static float readFloat(CompoundTag tag, float fallback, String... keys) {
        for (String key : keys) {
            if (tag.contains(key)) {
                return tag.getFloatOr(key, fallback);
            }
        }
        return fallback;
    }
}
