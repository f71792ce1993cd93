/*
 * Holds one lyric line at a fixed world position and draws it as a camera-facing text billboard
 * for a set lifetime. Each render call turns the wall-clock time since spawn into a progress value
 * from 0 to 1. The animation mode then picks alpha, vertical offset, scale and how many characters
 * show, and the whole line is drawn centred. In LETTER_FALL mode, from 62% of its life onward, the
 * line is drawn letter by letter instead. Once the duration has passed or dismiss() was called,
 * isDead reports true and render draws nothing.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.msdf.WorldTextRenderer;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class LyricParticle3D {
    /**
     * This base factor is multiplied by the user's text scale and the per-frame animation scale to
     * get the billboard's world scale.
     */
    private static final double BASE_WORLD_SCALE = 0.0016;
    private static final float LETTER_FALL_EXIT_START = 0.62F;
    private static final float LETTER_FALL_STAGGER = 0.55F;
    private static final float LETTER_FALL_DURATION = 0.55F;
    private static final double LETTER_FALL_DISTANCE = 0.16D;
    private final String text;
    private final Vec3 basePosition;
    private final long spawnTimeMs;
    private final long durationMs;
    /**
     * This flag is set only by dismiss(). Both isDead and render honour it immediately, regardless
     * of the time left.
     */
    private boolean forceExpire = false;

    public LyricParticle3D(String text, Vec3 basePosition, long spawnTimeMs, long durationMs) {
        this.text = text;
        this.basePosition = basePosition;
        this.spawnTimeMs = spawnTimeMs;
        this.durationMs = durationMs;
    }

    public Vec3 getBasePosition() {
        return basePosition;
    }

    public void dismiss() {
        this.forceExpire = true;
    }

    public boolean isDead(long nowMs) {
        // The comparison uses >=, so a particle is dead at exactly its full duration. render still
        // draws at that instant, because it only skips elapsed > durationMs.
        return forceExpire || (nowMs - spawnTimeMs) >= durationMs;
    }

    public void render(Renderer3D renderer, TextRenderer textRenderer, int colorRgb, String animMode, long nowMs, float userScale) {
        long elapsed = nowMs - spawnTimeMs;
        // A spawn time can lie ahead of now, and then the line stays hidden until that time
        // arrives.
        if (elapsed < 0 || elapsed > durationMs || forceExpire) return;

        float progress = Mth.clamp((float) elapsed / (float) durationMs, 0.0F, 1.0F);

        float alpha = 1.0F;
        double offsetY = 0.0D;
        float animScale = 1.0F;
        String displayText = text;

        // animMode is an enum constant name. Any name without a case here falls through to the
        // default entry, hold and exit animation.
        switch (animMode) {
            // The first 30% types the line out, the middle holds it, and the last 25% erases it.
            // The text rises by up to 0.1 along the way.
            case "TYPEWRITER" -> {
                if (progress < 0.30F) {
                    float typeProgress = progress / 0.30F;
                    // With 10 characters at progress 0.15, typeProgress is 0.5 and ceil(5) shows 5
                    // characters.
                    int visibleChars = Math.min(text.length(), (int) Math.ceil(text.length() * typeProgress));
                    displayText = text.substring(0, Math.max(1, visibleChars));
                    alpha = Math.min(1.0F, progress / 0.08F);
                    offsetY = progress * 0.10D;
                } else if (progress < 0.75F) {
                    offsetY = progress * 0.10D;
                } else {
                    float eraseProgress = (progress - 0.75F) / 0.25F;
                    // With 10 characters at progress 0.875, eraseProgress is 0.5 and 5 characters
                    // remain. At progress 1.0 none remain, so the blank check below skips drawing.
                    int remainingChars = Math.max(0, text.length() - (int) Math.floor(text.length() * eraseProgress));
                    displayText = text.substring(0, remainingChars);
                    alpha = 1.0F - (eraseProgress * 0.7F);
                    offsetY = progress * 0.10D;
                }
            }
            case "POP_SCALE" -> {
                // The first 18% grows the line from 0.35 scale with an overshoot past full size.
                // The last 20% fades it out and shrinks it by 5%.
                if (progress < 0.18F) {
                    float t = progress / 0.18F;
                    alpha = easeOutCubic(t);
                    animScale = 0.35F + (0.65F * easeOutBack(t));
                } else if (progress < 0.80F) {
                } else {
                    float t = (progress - 0.80F) / 0.20F;
                    alpha = 1.0F - easeInCubic(t);
                    animScale = 1.0F - (0.05F * t);
                }
            }
            case "KINETIC_SLIDE" -> {
                // The line slides up from 0.15 below its anchor while scaling from 0.92 to 1. On
                // exit it drifts up by 0.05 as it fades.
                if (progress < 0.20F) {
                    float t = progress / 0.20F;
                    alpha = easeOutCubic(t);
                    offsetY = -0.15D * (1.0F - easeOutCubic(t));
                    animScale = 0.92F + (0.08F * t);
                } else if (progress < 0.80F) {
                } else {
                    float t = (progress - 0.80F) / 0.20F;
                    alpha = 1.0F - easeInCubic(t);
                    offsetY = 0.05D * easeInCubic(t);
                    animScale = 1.0F - (0.04F * t);
                }
            }
            case "LETTER_FALL" -> {
                // Only the intro is set here. After it, alpha stays 1, and the exit is done per
                // letter by renderLetterFall from progress 0.62.
                if (progress < 0.15F) {
                    float t = progress / 0.15F;
                    alpha = easeOutCubic(t);
                    offsetY = -0.06D * (1.0F - easeOutCubic(t));
                    animScale = 0.93F + (0.07F * easeOutBack(t));
                }
            }
            case "FADE" -> {
                if (progress < 0.15F) {
                    alpha = progress / 0.15F;
                } else if (progress < 0.80F) {
                } else {
                    alpha = 1.0F - ((progress - 0.80F) / 0.20F);
                }
            }
            default -> {
                if (progress < 0.15F) {
                    float t = progress / 0.15F;
                    alpha = easeOutCubic(t);
                    offsetY = -0.06D * (1.0F - easeOutCubic(t));
                    animScale = 0.93F + (0.07F * easeOutBack(t));
                } else if (progress < 0.80F) {
                } else {
                    float t = (progress - 0.80F) / 0.20F;
                    alpha = 1.0F - easeInCubic(t);
                    offsetY = 0.04D * easeInCubic(t);
                    animScale = 1.0F - (0.03F * t);
                }
            }
        }

        // The curves used above can leave the 0 to 1 range, for example through easeOutBack's
        // overshoot, so alpha is clamped here.
        alpha = Mth.clamp(alpha, 0.0F, 1.0F);
        if (alpha <= 0.001F || displayText == null || displayText.isBlank()) return;

        // Before 0.62, LETTER_FALL falls through to the normal centred draw of the whole line.
        if ("LETTER_FALL".equals(animMode) && progress >= LETTER_FALL_EXIT_START) {
            renderLetterFall(renderer, textRenderer, displayText, colorRgb, alpha, offsetY, animScale, userScale, progress);
            return;
        }

        int alphaInt = (int) (alpha * 255.0F);
        // Alpha goes into the top byte, and colorRgb's own top byte is masked off so it cannot
        // leak in.
        RenderColor color = new RenderColor((alphaInt << 24) | (colorRgb & 0x00FFFFFF));
        Vec3 anchor = basePosition.add(0.0D, offsetY, 0.0D);

        WorldTextRenderer.Options options = WorldTextRenderer.Options.defaults()
                .withColor(color)
                .withCentered(true)
                .withShadow(true)
                .withWorldScale(BASE_WORLD_SCALE * userScale * animScale)
                .withDepthMode(Renderer3D.DepthMode.MAIN);

        WorldTextRenderer.drawBillboard(renderer, textRenderer, displayText, anchor, options);
    }

    /**
     * Starts a cursor at minus half the measured line width, so the row stays centred on the
     * anchor like the whole-line draw. Each letter is placed at the cursor, and the cursor then
     * moves on by that letter's own measured width.
     */
    private void renderLetterFall(Renderer3D renderer, TextRenderer textRenderer, String text, int colorRgb,
                                  float baseAlpha, double baseOffsetY, float baseAnimScale, float userScale,
                                  float progress) {
        int length = text.length();
        if (length == 0) return;

        double worldScale = BASE_WORLD_SCALE * userScale * baseAnimScale;
        WorldTextRenderer.Options measureOptions = WorldTextRenderer.Options.defaults().withWorldScale(worldScale);
        double totalWidth = WorldTextRenderer.measureWidth(textRenderer, text, measureOptions);
        double cursorX = -totalWidth * 0.5D;

        Vec3 lineAnchor = basePosition.add(0.0D, baseOffsetY, 0.0D);
        int alphaBase = Math.round(Mth.clamp(baseAlpha, 0.0F, 1.0F) * 255.0F);
        // This comes to 0.38 with the current constants. The 0.001 floor keeps the stagger finite
        // if the start constant ever reaches 1.
        float exitSpan = Math.max(0.001F, 1.0F - LETTER_FALL_EXIT_START);

        for (int i = 0; i < length; i++) {
            String letter = text.substring(i, i + 1);
            double letterWidth = WorldTextRenderer.measureWidth(textRenderer, letter, measureOptions);

            // Letters start falling one after another across the exit phase
            float letterStart = LETTER_FALL_EXIT_START
                    + (((float) i / (float) length) * LETTER_FALL_STAGGER * exitSpan);
            // With 10 letters, letter 5 starts at 0.62 + 0.5 × 0.55 × 0.38 ≈ 0.7245 and reaches
            // letterProgress ≈ 0.50 at the end of life. Letter 0 reaches only ≈ 0.69 by then, so
            // no letter completes its fall before the particle dies.
            float letterProgress = Mth.clamp((progress - letterStart) / LETTER_FALL_DURATION, 0.0F, 1.0F);

            // A letter whose fall has not begun is drawn in place at the line's alpha.
            if (letterProgress <= 0.0F) {
                RenderColor color = new RenderColor((alphaBase << 24) | (colorRgb & 0x00FFFFFF));
                WorldTextRenderer.Options options = WorldTextRenderer.Options.defaults()
                        .withColor(color)
                        .withCentered(false)
                        .withShadow(true)
                        .withWorldScale(worldScale)
                        .withOffset(cursorX, 0.0D)
                        .withDepthMode(Renderer3D.DepthMode.MAIN);
                WorldTextRenderer.drawBillboard(renderer, textRenderer, letter, lineAnchor, options);
            } else {
                float letterAlpha = 1.0F - easeInCubic(letterProgress);
                // An invisible letter is skipped, but the cursor still advances so the letters
                // after it keep their places.
                if (letterAlpha <= 0.001F) {
                    cursorX += letterWidth;
                    continue;
                }

                // The drop grows quadratically with progress, so letters speed up as they fall,
                // down to LETTER_FALL_DISTANCE at letterProgress 1.
                double fallY = -LETTER_FALL_DISTANCE * (letterProgress * letterProgress);
                // The sine of the index gives each letter a fixed sideways direction and size of
                // sway, which grows with its fall progress up to 0.02.
                double drift = 0.02D * Math.sin((i * 12.9898D)) * letterProgress;
                int alphaInt = Math.round(letterAlpha * alphaBase);

                RenderColor color = new RenderColor((alphaInt << 24) | (colorRgb & 0x00FFFFFF));
                WorldTextRenderer.Options options = WorldTextRenderer.Options.defaults()
                        .withColor(color)
                        .withCentered(false)
                        .withShadow(true)
                        .withWorldScale(worldScale)
                        .withOffset(cursorX + drift, fallY)
                        .withDepthMode(Renderer3D.DepthMode.MAIN);
                WorldTextRenderer.drawBillboard(renderer, textRenderer, letter, lineAnchor, options);
            }

            cursorX += letterWidth;
        }
    }

    private static float easeOutCubic(float t) {
        return 1.0F - (float) Math.pow(1.0F - t, 3.0D);
    }

    private static float easeInCubic(float t) {
        return (float) Math.pow(t, 3.0D);
    }

    private static float easeOutBack(float t) {
        final float c1 = 1.70158F;
        final float c3 = c1 + 1.0F;
        // This curve runs from 0 at t=0 to 1 at t=1 and overshoots in between. For example, t=0.8
        // gives about 1.0465.
        return 1.0F + c3 * (float) Math.pow(t - 1.0F, 3.0D) + c1 * (float) Math.pow(t - 1.0F, 2.0D);
    }
}
