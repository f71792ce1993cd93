/*
 * Builds the overlays drawn on top of batched item icons: a rounded durability bar, a cooldown
 * shade, durability percentage text and the stack count. Each command's overlayFlags selects what
 * it gets: bit 0x1 enables count text, 0x2 the durability bar, 0x4 the cooldown shade, and 0x8
 * shows durability as text instead of a bar. handleOverlays walks the batch once, opens each of
 * its three meshes only when the first command needing it appears, appends quads through the
 * ItemBatchGeometry helpers, then submits the meshes and returns how many submissions succeeded.
 * renderTexts walks the commands again and shares one TextRenderer batch, restarting it only when
 * the text scale changes and ending it in a finally block.
 */
package dev.loki.lovisual.render.engine.renderer.ui.item;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

final class ItemBatchOverlays {
    /**
     * Dark track colour; fills the bottom corners of the track.
     */
    private final int trackShadowColor = 0x72000000;
    /**
     * Light track colour; fills the top corners of the track.
     */
    private final int trackHighlightColor = 0x26FFFFFF;

    /**
     * The bar needs bit 0x2 with bit 0x8 clear, so bar and durability text exclude each other;
     * flags 0xA give text and no bar.
     */
    boolean hasDurabilityBar(ItemDrawCommand command) {
        return (command.overlayFlags & 0x2) != 0
            && (command.overlayFlags & 0x8) == 0
            && isDurabilityVisible(command);
    }

    boolean hasDurabilityText(ItemDrawCommand command) {
        return (command.overlayFlags & 0x8) != 0
            && isDurabilityVisible(command);
    }

    /**
     * Visible only for a non-null, non-empty, damageable stack whose bar is shown, and only at or
     * below the threshold clamped to 0..100: with threshold 30, 31% remaining is hidden and 30% is
     * shown; threshold 100 shows any damaged bar.
     */
    boolean isDurabilityVisible(ItemDrawCommand command) {
        ItemStack stack = command.stack;
        if (stack != null && !stack.isEmpty() && stack.isDamageableItem() && stack.isBarVisible()) {
            int maxPercent = Mth.clamp(command.durabilityThresholdPercent, 0, 100);
            return this.durabilityPercentInt(stack) <= maxPercent;
        } else {
            return false;
        }
    }

    /**
     * Uses the partial tick so the cooldown fraction moves smoothly between game ticks; with no
     * local player the cooldown is 0 and no overlay is reported.
     */
    boolean hasCooldownOverlay(Minecraft client, ItemDrawCommand command) {
        if ((command.overlayFlags & 0x4) == 0) {
            return false;
        } else {
            LocalPlayer player = client.player;
            float cooldown = player == null
                ? 0.0F
                : player.getCooldowns()
                .getCooldownPercent(command.stack, client.getDeltaTracker().getGameTimeDeltaPartialTick(true));
            return cooldown > 0.0F;
        }
    }

    /**
     * Positions come from the 16-unit item box scaled by scaleX: with scaleX 2 the bar starts at
     * x+4, y+26.3, is 26 wide and 2.7 high, with radius 1.7.
     */
    void appendDurabilityBar(
        ItemDrawCommand command,
        MeshBuilder glowMesh,
        MeshBuilder roundedMesh,
        ItemBatchGeometry geometry
    ) {
        ItemStack stack = command.stack;
        float barX = command.x + 2.0F * command.scaleX;
        float barY = command.y + 13.15F * command.scaleX;
        float barWidth = 13.0F * command.scaleX;
        // Height never drops below 1, and the radius is at least half the height so both ends stay
        // fully rounded.
        float barHeight = Math.max(1.35F * command.scaleX, 1.0F);
        float radius = Math.max(0.85F * command.scaleX, barHeight * 0.5F);
        float remainingPercent = this.durabilityPercent(stack);
        // The fill is the remaining fraction of the track width, e.g. 40% of 13 gives 5.2.
        float filledWidth = Mth.clamp(barWidth * remainingPercent, 0.0F, barWidth);
        // At (near) zero durability nothing is appended, not even the empty track.
        if (!(filledWidth <= 0.01F)) {
            int barColor = stack.getBarColor();
            int rgb = ARGB.opaque(barColor);
            int highlight = geometry.adjustRgb(rgb, 1.18F);
            int shadow = geometry.adjustRgb(rgb, 0.74F);
            // Glow grows stronger as durability drops
            int glow = geometry.multiplyAlpha(
                geometry.withAlpha(
                    rgb,
                    Mth.clamp(96 + Math.round((1.0F - remainingPercent) * 48.0F), 96, 144)
                ),
                command.alpha
            );
            int glowCore = geometry.multiplyAlpha(
                geometry.withAlpha(geometry.adjustRgb(rgb, 1.35F), 118),
                command.alpha
            );
            int trackHighlight = geometry.multiplyAlpha(this.trackHighlightColor, command.alpha);
            int trackShadow = geometry.multiplyAlpha(this.trackShadowColor, command.alpha);
            int fillHighlight = geometry.multiplyAlpha(highlight, command.alpha);
            int fillShadow = geometry.multiplyAlpha(shadow, command.alpha);
            // The glow follows only the filled part and spreads at least 2 units.
            geometry.appendRoundedGlowQuad(
                glowMesh,
                barX,
                barY,
                filledWidth,
                barHeight,
                radius,
                Math.max(3.0F * command.scaleX, 2.0F),
                glow
            );
            // The track spans the full width, with the light colour on the top corners and the
            // dark one on the bottom corners.
            geometry.appendRoundedRectQuad(
                roundedMesh,
                barX,
                barY,
                barWidth,
                barHeight,
                barX,
                barY,
                barWidth,
                barHeight,
                radius,
                trackHighlight,
                trackHighlight,
                trackShadow,
                trackShadow
            );
            // The fill is appended after the track in the same mesh, using the lighter shade of
            // the bar colour on top and the darker one below.
            geometry.appendRoundedRectQuad(
                roundedMesh,
                barX,
                barY,
                filledWidth,
                barHeight,
                barX,
                barY,
                barWidth,
                barHeight,
                radius,
                fillHighlight,
                fillHighlight,
                fillShadow,
                fillShadow
            );
            // The seam is the wider of 1.2 scaled units or 28% of the fill, capped at the fill: a
            // 5.2 fill at scale 1 gives max(1.2, 1.456) = 1.456.
            float seamWidth = Math.min(filledWidth, Math.max(1.2F * command.scaleX, filledWidth * 0.28F));
            // The bright seam starts at the left end of the fill and fades through lower alphas
            // 70, 34 and 58 on its other three corners.
            geometry.appendRoundedRectQuad(
                roundedMesh,
                barX,
                barY,
                seamWidth,
                barHeight,
                barX,
                barY,
                barWidth,
                barHeight,
                radius,
                glowCore,
                geometry.multiplyAlpha(geometry.withAlpha(glowCore, 70), command.alpha),
                geometry.multiplyAlpha(geometry.withAlpha(glowCore, 34), command.alpha),
                geometry.multiplyAlpha(geometry.withAlpha(glowCore, 58), command.alpha)
            );
        }
    }

    /**
     * Rechecks the flag and re-reads the cooldown because it can be called on its own. With
     * cooldown 0.25 the shade starts floor(12) = 12 units down and is ceil(4) = 4 high, covering
     * the bottom quarter; floor and ceil run before scaling so edges fall on whole item units.
     */
    void appendCooldownQuads(
        Minecraft client,
        ItemDrawCommand command,
        MeshBuilder mesh,
        ItemBatchGeometry geometry
    ) {
        if ((command.overlayFlags & 0x4) == 0) {
            return;
        }

        LocalPlayer player = client.player;
        float cooldown = player == null
            ? 0.0F
            : player.getCooldowns()
            .getCooldownPercent(command.stack, client.getDeltaTracker().getGameTimeDeltaPartialTick(true));
        if (cooldown > 0.0F) {
            float quadY = command.y + Mth.floor(16.0F * (1.0F - cooldown)) * command.scaleX;
            float quadHeight = Mth.ceil(16.0F * cooldown) * command.scaleX;
            // 0x7FFFFFFF is white at about half alpha, further scaled by the command alpha.
            geometry.appendQuad(
                mesh,
                command.x,
                quadY,
                16.0F * command.scaleX,
                quadHeight,
                geometry.multiplyAlpha(0x7FFFFFFF, command.alpha)
            );
        }
    }

    @Nullable
    String getOverlayText(ItemDrawCommand command) {
        return this.getOverlayText(command.stack, command.overlayFlags, command.stackCountText);
    }

    /**
     * Returns null for a null or empty stack, when bit 0x1 is clear, or for a count of 1 without
     * cached text. Cached text always wins over the count: count 1 with cached text shows it,
     * count 5 without it shows "5".
     */
    @Nullable
    String getOverlayText(ItemStack itemStack, int overlayFlags, @Nullable String cachedText) {
        if (itemStack != null && !itemStack.isEmpty()) {
            if ((overlayFlags & 0x1) == 0) {
                return null;
            } else if (itemStack.getCount() == 1 && cachedText == null) {
                return null;
            } else {
                return cachedText == null ? String.valueOf(itemStack.getCount()) : cachedText;
            }
        } else {
            return null;
        }
    }

    @Nullable
    String getDurabilityText(ItemDrawCommand command) {
        if (!this.hasDurabilityText(command)) {
            return null;
        } else {
            // Uses the same rounded percentage as the visibility check, so 0.204 remaining reads
            // "20%".
            return this.durabilityPercentInt(command.stack) + "%";
        }
    }

    /**
     * At or below the clamped threshold the text takes the opaque bar colour, otherwise -1, which
     * is opaque white in ARGB; with threshold 25, 20% remaining is tinted.
     */
    int getDurabilityTextColor(ItemDrawCommand command) {
        int durabilityPercent = this.durabilityPercentInt(command.stack);
        int threshold = Mth.clamp(command.durabilityTextColorThresholdPercent, 0, 100);
        return durabilityPercent <= threshold ? ARGB.opaque(command.stack.getBarColor()) : -1;
    }

    /**
     * Every mesh is sized for the whole batch, since any command may add to it. Meshes no command
     * needed stay null and are still passed to submitOverlayMesh; each true result counts one draw
     * call, submitted in the order glow, rounded bar, cooldown.
     */
    int handleOverlays(ItemBatch batch, Minecraft client, ItemBatchMeshes itemBatchMeshes, ItemBatchGeometry itemBatchGeometry) {
        MeshBuilder overlayGlowMesh = null;
        MeshBuilder overlayMesh = null;
        MeshBuilder coloredCooldownMesh = null;
        ObjectListIterator commandIterator = batch.commands.iterator();

        while (commandIterator.hasNext()) {
            ItemDrawCommand command = (ItemDrawCommand)commandIterator.next();
            if (this.hasDurabilityBar(command)) {
                if (overlayGlowMesh == null) {
                    overlayGlowMesh = itemBatchMeshes.beginDurabilityGlowMesh(batch.commands.size());
                }
                if (overlayMesh == null) {
                    overlayMesh = itemBatchMeshes.beginDurabilityRoundedMesh(batch.commands.size());
                }

                this.appendDurabilityBar(command, overlayGlowMesh, overlayMesh, itemBatchGeometry);
            }

            if (this.hasCooldownOverlay(client, command)) {
                if (coloredCooldownMesh == null) {
                    coloredCooldownMesh = itemBatchMeshes.beginCooldownMesh(batch.commands.size());
                }

                this.appendCooldownQuads(client, command, coloredCooldownMesh, itemBatchGeometry);
            }
        }

        int drawCalls = 0;
        if (itemBatchMeshes.submitOverlayMesh(client, LoVisualRenderPipelines.UI_ROUNDED_GLOW_BATCH, overlayGlowMesh, true)) {
            ++drawCalls;
        }
        if (itemBatchMeshes.submitOverlayMesh(client, LoVisualRenderPipelines.UI_ROUNDED_BATCH, overlayMesh, true)) {
            ++drawCalls;
        }
        if (itemBatchMeshes.submitOverlayMesh(client, LoVisualRenderPipelines.UI_COLORED, coloredCooldownMesh, false)) {
            ++drawCalls;
        }

        return drawCalls;
    }

    void renderTexts(ItemBatch batch, ItemBatchGeometry itemBatchGeometry) {
        TextRenderer renderer = null;
        // NaN never compares equal to a real scale, so the first text always begins a batch.
        float activeScale = Float.NaN;

        try {
            ObjectListIterator commandIterator = batch.commands.iterator();

            while(true) {
                while(commandIterator.hasNext()) {
                    ItemDrawCommand command = (ItemDrawCommand)commandIterator.next();
                    if (this.hasDurabilityText(command)) {
                        String text = this.getDurabilityText(command);
                        if (text != null && !text.isEmpty()) {
                            // Durability text uses 0.44 of the item scale and count text 0.5, so a
                            // command with both forces an end and a new begin between them.
                            float scale = Math.max(0.0001F, command.scaleX * 0.44F);
                            if (renderer == null) {
                                renderer = TextRenderer.get();
                            }

                            // Restart the text batch only when the scale changes
                            if (!renderer.isBuilding() || Float.compare(activeScale, scale) != 0) {
                                if (renderer.isBuilding()) {
                                    renderer.end();
                                }

                                renderer.begin(scale, false, false);
                                activeScale = scale;
                            }

                            float textWidth = (float)renderer.getWidth(text, false);
                            // Centres the percentage across the 16-unit icon width, 11 units down.
                            float x = command.x + (16.0F * command.scaleX - textWidth) * 0.5F;
                            float y = command.y + 11.0F * command.scaleX;
                            renderer.render(text, x, y, new RenderColor(itemBatchGeometry.multiplyAlpha(this.getDurabilityTextColor(command), command.alpha)), true);
                        }
                    }

                    String text = this.getOverlayText(command);
                    if (text != null && !text.isEmpty()) {
                        float scale = Math.max(0.0001F, command.scaleX * 0.5F);
                        if (renderer == null) {
                            renderer = TextRenderer.get();
                        }

                        if (!renderer.isBuilding() || Float.compare(activeScale, scale) != 0) {
                            if (renderer.isBuilding()) {
                                renderer.end();
                            }

                            renderer.begin(scale, false, false);
                            activeScale = scale;
                        }

                        float textWidth = (float)renderer.getWidth(text, false);
                        // Right-aligns the count so it ends 17 scaled units from the icon's left
                        // edge, 9 units down.
                        float x = command.x + 19.0F * command.scaleX - 2.0F * command.scaleX - textWidth;
                        float y = command.y + 9.0F * command.scaleX;
                        renderer.render(text, x, y, new RenderColor(itemBatchGeometry.multiplyAlpha(-1, command.alpha)), true);
                    }
                }

                return;
            }
        } finally {
            // Ends an open text batch even when rendering throws, so the shared renderer is not
            // left building.
            if (renderer != null && renderer.isBuilding()) {
                renderer.end();
            }

        }
    }

    /**
     * A max damage of 0 or less counts as full. With max 250 and damage 200 the result is 50/250 =
     * 0.2; clamping keeps overdamaged stacks at 0.
     */
    private float durabilityPercent(ItemStack stack) {
        int maxDamage = stack.getMaxDamage();
        if (maxDamage <= 0) {
            return 1.0F;
        } else {
            int remaining = maxDamage - stack.getDamageValue();
            return Mth.clamp((float)remaining / (float)maxDamage, 0.0F, 1.0F);
        }
    }

    private int durabilityPercentInt(ItemStack stack) {
        return Math.round(this.durabilityPercent(stack) * 100.0F);
    }
}
