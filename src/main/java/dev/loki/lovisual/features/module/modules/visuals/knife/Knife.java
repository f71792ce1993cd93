/*
 * Replaces sword rendering with a selected knife skin and drives its animation. Both render
 * methods return false to leave normal drawing in place when the module or view option is off, the
 * item is not a sword, or the skin has no model. First-person rendering binds the animator to the
 * current skin and restarts it when the held item or hotbar slot changes. It then advances the
 * animator by clamped frame time. onTick triggers inspect from the R action and onAttack triggers
 * swings. onDisable clears the animator and held-item tracking, so the first frame after
 * re-enabling counts as a change.
 */
package dev.loki.lovisual.features.module.modules.visuals.knife;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.values.mode.BindMode;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.KnifeAnimator;
import dev.loki.lovisual.features.module.modules.visuals.knife.model.KnifeModel;
import dev.loki.lovisual.features.module.modules.visuals.knife.model.KnifeModels;
import dev.loki.lovisual.features.module.modules.visuals.knife.render.KnifeRenderer;

import java.util.Arrays;
import java.util.random.RandomGenerator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@ModuleInfo(
        id = "knife",
        displayName = "Knife",
        aliases = {"knife", "meleeskins"},
        category = ModuleCategory.ACCESSORIES
)
public final class Knife extends dev.loki.lovisual.features.module.core.Module {

    // Limits one animation step, so a stall or long frame advances at most 0.25 s.
    private static final float MAX_DELTA_SECONDS = 0.25F;
    private static final String ACTION_INSPECT = "inspect";

    private final ModeValue skin = modeSetting("knifeSkin", "skin", defaultSkin(), KnifeSkin.KEYS);
    private final BooleanValue firstPerson = bool("knifeFirstPerson", "first_person", true);
    private final BooleanValue thirdPerson = bool("knifeThirdPerson", "third_person", true);
    private final BooleanValue sounds = bool("knifeSounds", "sounds", true);
    // Visible only while sounds is on; KnifeSounds reads it through soundVolume.
    private final NumberValue<Float> volume = visibleWhen(
            num("knifeVolume", "volume", 0.8F, 0.0F, 1.0F), sounds::get);

    private final KnifeAnimator animator = new KnifeAnimator(KnifeSounds.INSTANCE, RandomGenerator.getDefault());
    private final KnifeRenderer renderer = new KnifeRenderer();

    // These hold the last main-hand item and slot seen by first-person rendering, for heldChanged.
    // A null item and a slot of -1 match nothing, so the next frame counts as a change.
    private Item heldItem;
    private int heldSlot = -1;
    // Zero means there was no previous frame, which makes the first delta 0.
    private long lastNanos;

    public Knife() {
        action(ACTION_INSPECT, "R", BindMode.PRESS);
    }

    // Prefers karambit when the index lists it, otherwise the first key. With no skins loaded this
    // is the empty string, and byKey then returns null.
    private static String defaultSkin() {
        return KnifeSkin.KEYS.length == 0 ? "" : Arrays.asList(KnifeSkin.KEYS).contains("karambit")
                ? "karambit" : KnifeSkin.KEYS[0];
    }

    boolean soundsEnabled() {
        return sounds.get();
    }

    float soundVolume() {
        return (float) volume.get();
    }

    @Override
    public void onTick() {
        if (isActionPressedOnce(ACTION_INSPECT) && isEnabled()) {
            animator.onInspect();
        }
    }

    @Override
    public void onDisable() {
        animator.reset();
        heldItem = null;
        heldSlot = -1;
    }

    public static boolean isKnife(ItemStack stack) {
        return stack != null && stack.is(ItemTags.SWORDS);
    }

    public boolean renderFirstPerson(AbstractClientPlayer player, InteractionHand hand, ItemStack item, PoseStack ps,
                                     SubmitNodeCollector queue, int light, float equipProgress) {
        if (!isEnabled() || !firstPerson.get() || hand != InteractionHand.MAIN_HAND || !isKnife(item)) {
            return false;
        }
        KnifeSkin current = KnifeSkin.byKey(skin.get());
        KnifeModel model = current == null ? null : KnifeModels.get(current.model());
        if (model == null) {
            return false;
        }
        // bind is called only when the selected key differs from the bound one, not on every
        // frame.
        if (!animator.isBoundTo(current.key())) {
            animator.bind(model, current.key(), current.variants());
        }
        // heldChanged also records the current item and slot, so it runs once per rendered frame.
        // Switching between two swords in different slots still restarts the animation.
        if (heldChanged(player)) {
            animator.restart();
        }
        animator.update(deltaSeconds(), new KnifeAnimator.Motion(player.isSprinting(), player.onGround(),
                player.moveDist));
        // If the rendered stack is a sword but the player's main hand no longer holds one,
        // equipProgress is passed as retire; otherwise retire is 0.
        float retire = isKnife(player.getMainHandItem()) ? 0.0F : equipProgress;
        renderer.firstPerson(player, current, model, animator, ps, queue, light, retire);
        return true;
    }

    public boolean renderThirdPerson(ItemStack item, HumanoidArm arm, PoseStack ps, SubmitNodeCollector queue,
                                     int light) {
        if (!isEnabled() || !thirdPerson.get() || !isKnife(item)) {
            return false;
        }
        KnifeSkin current = KnifeSkin.byKey(skin.get());
        KnifeModel model = current == null ? null : KnifeModels.get(current.model());
        if (model == null) {
            return false;
        }
        renderer.thirdPerson(current, model, arm, ps, queue, light);
        return true;
    }

    // No stack is passed in, so this checks the player's main hand directly. Attacks are ignored
    // while first-person rendering is off.
    public void onAttack(boolean primary) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!isEnabled() || !firstPerson.get() || minecraft.player == null
                || !isKnife(minecraft.player.getMainHandItem())) {
            return;
        }
        animator.onAttack(primary);
    }

    private boolean heldChanged(AbstractClientPlayer player) {
        Item item = player.getMainHandItem().getItem();
        int slot = player.getInventory().getSelectedSlot();
        boolean changed = item != heldItem || slot != heldSlot;
        heldItem = item;
        heldSlot = slot;
        return changed;
    }

    // Example: frames 16 ms apart give 0.016, and a 2 s gap is clamped to 0.25. While paused this
    // returns 0 but still updates lastNanos, so unpausing does not produce one large step.
    private float deltaSeconds() {
        long now = System.nanoTime();
        float delta = lastNanos == 0L ? 0.0F : (now - lastNanos) / 1.0E9F;
        lastNanos = now;
        return Minecraft.getInstance().isPaused() ? 0.0F : Math.max(0.0F, Math.min(delta, MAX_DELTA_SECONDS));
    }
}
