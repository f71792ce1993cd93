package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.config.values.mode.EnumValue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Plain data shared by the nametag collector, layout engine and renderer. */
public final class NameTagModel {
    private NameTagModel() {
    }

    public enum NameplateStyle implements EnumValue.IdProvider {
        GLASS("glass"),
        MATTE("matte");

        private final String id;

        NameplateStyle(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /** A player's HUD effects, refreshed every few ticks. */
    public static final class EffectCache {
        public int lastTick;
        public List<MobEffectInstance> effects = new ArrayList<>();
    }

    /** Enchant labels per equipment slot, rebuilt when the equipment signature changes. */
    public static final class EnchantCache {
        public List<List<EnchantLine>> lines = new ArrayList<>();
        public int maxLines;
        public int lastTick;
        public int signature;
    }

    public record EnchantLine(String text, int color) {
    }

    public record LabelInfo(String prefix, Component styledName, String name, int ping, String pingText, String hp, int infoColor) {
        /** The plate's text before the health: prefix, name and the ping when shown. */
        public String nameLine() {
            return prefix + name + (pingText.isEmpty() ? "" : " " + pingText);
        }
    }

    /** The player's box on screen, in GUI pixels. */
    public record ScreenRect(double minX, double minY, double maxX, double maxY) {
    }

    /** Nameplate geometry; text starts at {@code textX} on the baseline row {@code textY}. */
    public record NameplateLayout(float bgX, float bgY, float bgW, float bgH,
                                  boolean renderHead, float headX, float headY, float headSize,
                                  float dividerX, float dividerY, float dividerW, float dividerH,
                                  boolean renderTotemBadge, float totemDividerX, float totemDividerY, float totemDividerW,
                                  float totemDividerH, float totemBadgeX, float totemBadgeY, float totemBadgeH, float totemIconSize,
                                  float textX, float textY) {
    }

    public record RenderEntry(Player player, double distance, float distOffset, int centerX, int nameY, int itemsY,
                              ScreenRect rect, boolean renderSlots, boolean renderNameplate, boolean renderEffects,
                              LabelInfo labelInfo, int infoColor, NameplateLayout nameplateLayout, ItemStack[] slots,
                              List<List<EnchantLine>> enchantLines, int maxEnchantLines, List<MobEffectInstance> effects,
                              int totemPopCount, float totemPopAnimation) {
    }
}
