package dev.loki.lovisual.features.module.modules.visuals.knife.anim;

import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.ClipSource;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.KnifeSoundSink;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.types.KnifeVariant;

import java.util.Arrays;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Orchestrates one held knife: the looping baseline, the one-shot action clips, and the
 * movement overlay, all composited into a single pose.
 *
 * Two independent layers:
 * <ul>
 *   <li><b>Static layer</b> — baseline idle plus at most one action clip (draw / melee chain /
 *       inspect). Actions overwrite the pose; a newer action replaces the current one and
 *       crossfades out of whatever pose was showing.</li>
 *   <li><b>Additive layer</b> — the run overlay, only ever one clip. Run start eases in, run loops,
 *       run end eases out.</li>
 * </ul>
 * The two layers are composed per bone: rotations and positions add, scales multiply. Each layer
 * fades independently over its own timer.
 *
 * Input is a {@link Motion} snapshot of the local player; this class holds no Minecraft or GL
 * state.
 */
public final class KnifeAnimator {
    /** Fade used when starting an action. */
    private static final float FADE_ACTION = 0.2f;
    /** Fade used when transitioning the run overlay in. */
    private static final float FADE_RUN_START = 0.2f;
    /** Fade used when switching from run start into the run loop. */
    private static final float FADE_RUN_LOOP = 0.2f;
    /** Blocks of travel per run-loop cycle; the loop's phase is driven by distance, not time. */
    private static final float RUN_CYCLE_DISTANCE = 2f;
    /** Fade used when easing the run overlay out. */
    private static final float FADE_RUN_END = 0.3f;

    /** Distinct primary-attack variants before the chain recycles. */
    private static final int PRIMARY_ATTACK_VARIANTS = 2;
    /** Floats per bone in a pose slice — must match {@link KnifeClip#STRIDE}. */
    private static final int BONE_STRIDE = KnifeClip.STRIDE;

    /** The bound model; {@code null} until {@link #bind} runs. */
    private ClipSource model;
    /**
     * One flag per bone, filled by markBranches for the bound variant. It stays empty until bind
     * and is replaced on every bind.
     */
    private boolean[] hidden = new boolean[0];
    // The looping baseline/idle of the static layer.
    private final KnifeTrack base;
    // Actions (draw, melee, inspect) play over the baseline on the static layer.
    private final KnifeTrack main;
    // Movement overlay (run start / run / run end) on the additive layer.
    private final KnifeTrack movement;

    /** Source for every random choice (variant, draw and inspect picks). */
    private final RandomGenerator random;
    /** Per-bone poses — {@link KnifeClip#STRIDE} floats per bone. */
    private float[] staticPose = new float[0];
    /**
     * staticFade and additiveFade hold each layer's pose captured when its fade began, and blend
     * interpolates away from them.
     */
    private float[] additivePose = new float[0];
    private float[] staticFade = new float[0];
    private float[] additiveFade = new float[0];
    private float[] composed = new float[0];

    /**
     * Seconds left and total length of each layer's crossfade. A remaining value of 0 means no
     * fade is running.
     */
    private float staticFadeRemaining;
    private float staticFadeDuration;
    private float additiveFadeRemaining;
    private float additiveFadeDuration;

    // Per-bind
    private KnifeVariant variant = KnifeVariant.DEFAULT;

    // Playback state
    /** START until the draw has been played, then IDLE. */
    private Main mainState = Main.START;
    private Run runState = Run.IDLE;
    /**
     * runCycling turns true once run_start has reached its held end and the run loop has taken
     * over. runAnchor is the moveDist at that moment. attackIndex is the zero-based next primary
     * variant, cycling 0, 1, 0.
     */
    private boolean runCycling;
    private float runAnchor;
    private int attackIndex;

    public KnifeAnimator(KnifeSoundSink sounds, RandomGenerator random) {
        this.base = new KnifeTrack(sounds);
        this.main = new KnifeTrack(sounds);
        this.movement = new KnifeTrack(sounds);
        this.random = random;
    }

    /** Whether this animator is currently bound to the given model key. Cleared by {@link #reset()}. */
    public boolean isBoundTo(String key) {
        // key must not be null. A null model means nothing is bound, whatever modelKey holds.
        return this.model != null && key.equals(this.modelKey);
    }

    /** Composed pose — {@link KnifeClip#STRIDE} floats per bone. Re-read every frame. */
    public float[] pose() {
        return this.composed;
    }

    /** Bones to skip, indexed like the model's bones (see {@link ClipSource#markBranches}). */
    public boolean[] hidden() {
        return this.hidden;
    }

    /** Suffix of the bound variant, or {@code ""} for the default. */
    public String variantSuffix() {
        return this.variant.suffix();
    }

    // ==================== Lifecycle ====================

    /** Drop the bound model and return to the resting state. */
    public void reset() {
        this.model = null;
        this.modelKey = null;
        // Unlike restart, this also drops the idle baseline.
        base.clear();
        restart();
    }

    /**
     * Rewind the action and movement layers so the draw plays again. The model binding and the
     * variant are untouched.
     */
    public void restart() {
        mainState = Main.START;
        runState = Run.IDLE;
        runCycling = false;
        attackIndex = 0;
        main.clear();
        movement.clear();
        // Zeroing the timers makes the next draw start without crossfading from the previous
        // binding's pose.
        staticFadeRemaining = 0f;
        additiveFadeRemaining = 0f;
    }

    /**
     * Bind to a model, allocate the pose buffers, pick a random variant, mark its hidden bones and
     * restart so the knife draws in.
     */
    public void bind(ClipSource source, String key, List<KnifeVariant> variants) {
        this.model = source;
        this.modelKey = key;
        // The buffers are sized to this model, e.g. 12 bones × 9 = 108 floats. All pose arrays
        // must share this length for compose and blend to index them together.
        int size = source.boneCount() * BONE_STRIDE;
        this.staticPose = new float[size];
        this.additivePose = new float[size];
        this.staticFade = new float[size];
        this.additiveFade = new float[size];
        this.composed = new float[size];
        this.hidden = new boolean[source.boneCount()];
        // An empty list falls back to the default variant.
        this.variant = variants.isEmpty()
                ? KnifeVariant.DEFAULT
                : variants.get(random.nextInt(variants.size()));
        source.markBranches(this.variant.hidden(), hidden);
        // The variant must be set before any named() call, since named appends its suffix. The
        // draw starts on the next update, not here.
        restart();
        // Idle is the looping baseline under every action.
        base.play(source.clip(named("static_idle")), KnifeTrack.Mode.LOOP);
    }

    // ==================== Hit handlers ====================

    /**
     * Primary attacks alternate between the two melee variants; the secondary attack plays
     * {@code melee_3}. Ignored until the draw has started.
     */
    public void onAttack(boolean primary) {
        // Until the first update after bind, mainState is START and attacks are ignored. An attack
        // may also cut the draw short.
        if (model == null) return;
        if (mainState == Main.IDLE) {
            if (primary) {
                playMain(named("melee_" + (attackIndex + 1)), FADE_ACTION);
                // The index advances even when the clip is missing and playMain ignores it. The
                // secondary attack leaves it alone.
                attackIndex = (attackIndex + 1) % PRIMARY_ATTACK_VARIANTS;
            } else {
                playMain(named("melee_3"), FADE_ACTION);
            }
        }
    }

    /** Inspect — picks {@code inspect_1} or {@code inspect} at random when both exist. */
    public void onInspect() {
        if (model == null || mainState != Main.IDLE) return;
        String first  = named("inspect_1");
        // nextBoolean is only drawn when inspect_1 exists, so the random sequence depends on which
        // clips the model has.
        String playing = model.hasClip(first) && random.nextBoolean()
                ? first
                : named("inspect");
        playMain(playing, FADE_ACTION);
    }

    // ==================== Update ====================

    public void update(float dt, Motion motion) {
        if (model == null) return;

        base.advance(dt);
        main.advance(dt);
        movement.advance(dt);
        // The timers are decremented before any new fade begins this frame. A fade started in this
        // update is composed at t = 0, showing the captured pose unchanged.
        staticFadeRemaining = Math.max(0f, staticFadeRemaining - dt);
        additiveFadeRemaining = Math.max(0f, additiveFadeRemaining - dt);

        updateMain();
        updateMovement(motion);
        compose();
    }

    /**
     * Static-layer lifecycle. In {@code START} the draw ({@code draw_1} or {@code draw}) plays
     * without a fade and the state moves to {@code IDLE}.
     */
    private void updateMain() {
        if (mainState == Main.START) {
            String first   = named("draw_1");
            String playing = model.hasClip(first) && random.nextBoolean()
                    ? first
                    : named("draw");
            // A fade of 0 snaps straight to the draw and cancels any fade in progress.
            playMain(playing, 0f);
            mainState = Main.IDLE;
        }
    }

    /**
     * Movement-layer lifecycle: run_start when sprinting on the ground with no action playing, run
     * (loop) once run_start holds, run_end when that stops. The loop's phase comes from travel
     * distance (see {@link #RUN_CYCLE_DISTANCE}).
     */
    private void updateMovement(Motion motion) {
        // Any playing action blocks the run. Starting an action while running ends the run and
        // plays run_end. A model without run_start never runs.
        boolean wantRun = model.hasClip(named("run_start")) && motion.sprinting() && motion.onGround() && main.isStopped();
        if (runState == Run.IDLE) {
            if (!wantRun) return;
            runState = Run.RUNNING;
            runCycling = false;
            playMovement(named("run_start"), KnifeTrack.Mode.ONCE_HOLD, FADE_RUN_START);
            return;
        }
        if (!wantRun) {
            runState = Run.IDLE;
            runCycling = false;
            playMovement(named("run_end"), KnifeTrack.Mode.ONCE_HOLD, FADE_RUN_END);
            return;
        }
        if (!runCycling) {
            // The layer waits until run_start has reached its held final pose before looping.
            if (!movement.isHolding()) return;   // run_start still playing
            runCycling = true;
            runAnchor = motion.moveDist();
            playMovement(named("run"), KnifeTrack.Mode.LOOP, FADE_RUN_LOOP);
        }
        // Java % keeps the dividend's sign, so a negative remainder is wrapped. Example: anchor
        // 10, moveDist 13.5 gives 3.5 % 2 = 1.5, so progress is 0.75. A remainder of -0.5 becomes
        // 1.5.
        float phase = (motion.moveDist() - runAnchor) % RUN_CYCLE_DISTANCE;
        if (phase < 0f) phase += RUN_CYCLE_DISTANCE;
        // advance still moves this clock and fires sounds each frame. This then pins the sampled
        // time to distance travelled.
        movement.setProgress(phase / RUN_CYCLE_DISTANCE);
    }

    // ==================== Static layer ====================

    /** Switch the static layer's action, capturing the outgoing pose for a fade. Missing clips are ignored. */
    private void playMain(String name, float fade) {
        KnifeClip next = model.clip(name);
        if (next == null) return;
        beginStaticFade(fade);
        main.play(next, KnifeTrack.Mode.ONCE_STOP);
    }

    // ==================== Additive layer ====================

    /**
     * Switch the movement overlay's clip, capturing the outgoing offset for a fade. A missing clip
     * clears the overlay.
     */
    private void playMovement(String name, KnifeTrack.Mode mode, float fade) {
        KnifeClip next = model.clip(name);
        if (next == null) {
            movement.clear();
            return;
        }
        beginAdditiveFade(fade);
        movement.play(next, mode);
    }

    private void beginStaticFade(float duration) {
        if (duration <= 0f) {
            staticFadeRemaining = 0f;
            return;
        }
        // staticPose still holds last frame's post-blend pose. A fade started mid-fade therefore
        // continues from what was on screen.
        System.arraycopy(staticPose, 0, staticFade, 0, staticPose.length);
        staticFadeDuration = duration;
        staticFadeRemaining = duration;
    }

    private void beginAdditiveFade(float duration) {
        if (duration <= 0f) {
            additiveFadeRemaining = 0f;
            return;
        }
        System.arraycopy(additivePose, 0, additiveFade, 0, additivePose.length);
        additiveFadeDuration = duration;
        additiveFadeRemaining = duration;
    }

    // ==================== Composition ====================

    /**
     * Sample both layers, run each through its own fade, and compose. Each layer is reset to
     * identity first so absent channels never carry a previous frame's value.
     */
    private void compose() {
        neutral(staticPose);
        base.evaluate(staticPose);
        if (main.isActive()) main.evaluate(staticPose);
        blend(staticPose, staticFade, staticFadeRemaining, staticFadeDuration);

        neutral(additivePose);
        // A held run_start or run_end keeps contributing its final offset after playback ends.
        if (movement.isActive() || movement.isHolding()) movement.evaluate(additivePose);
        blend(additivePose, additiveFade, additiveFadeRemaining, additiveFadeDuration);

        for (int at = 0; at + BONE_STRIDE <= composed.length; at += BONE_STRIDE) {
            // Offsets 0–5, rotation and position, add. Offsets 6–8, scale, multiply, so the
            // additive layer's neutral of 1 leaves the static scale unchanged.
            for (int k = 0; k < 6; k++) composed[at + k] = staticPose[at + k] + additivePose[at + k];
            for (int k = 6; k < 9; k++) composed[at + k] = staticPose[at + k] * additivePose[at + k];
        }
    }

    /** Identity per bone: zero rotation/position, unit scale. */
    static void neutral(float[] pose) {
        java.util.Arrays.fill(pose, 0f);
        // Scale triples start at offset 6 of each 9-float bone, e.g. 6, 15, 24.
        for (int at = KnifeClip.SCALE; at + 3 <= pose.length; at += BONE_STRIDE) {
            pose[at] = 1f;
            pose[at + 1] = 1f;
            pose[at + 2] = 1f;
        }
    }

    /** Crossfade from {@code stale} to {@code pose} as {@code remaining} runs down over {@code duration}. */
    static void blend(float[] pose, float[] stale, float remaining, float duration) {
        if (duration <= 0f || remaining <= 0f) return;
        // Example: 0.05 s left of a 0.2 s fade gives t = 0.75, so the pose is 75% new and 25%
        // stale.
        float t = 1f - remaining / duration;
        for (int i = 0; i < pose.length; i++) {
            pose[i] = stale[i] + (pose[i] - stale[i]) * t;
        }
    }

    /** Resolve {@code base + variant.suffix} if the model has that clip, otherwise the base name. */
    private String named(String base) {
        String candidate = base + variant.suffix();
        // The base name is used for the default variant and whenever the variant has no clip of
        // that name.
        return variant.suffix().isEmpty() || model == null || !model.hasClip(candidate)
                ? base
                : candidate;
    }

    /** Layer states. */
    private enum Main { START, IDLE }
    private enum Run { IDLE, RUNNING }

    /** Local-player motion the state machine reads each frame. {@code moveDist} is cumulative travel (drives the run cycle's phase). */
    public record Motion(boolean sprinting, boolean onGround, float moveDist) {}

    private String modelKey;
}
