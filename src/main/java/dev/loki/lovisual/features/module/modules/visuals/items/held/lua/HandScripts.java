package dev.loki.lovisual.features.module.modules.visuals.items.held.lua;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.Easings;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.EntityApi;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.LuaTables;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.PoseApi;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.HandParticles;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.ModelAnimator;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.VanillaApi;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime.LuaSandbox;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime.ScriptFiles;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime.ScriptSlot;

import java.util.Arrays;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Lua sandbox and the loaded hand and item scripts, owned by the module.
 *
 * <p>{@link #applyHandPose} runs the {@code HAND} and {@code RELATIVE} scripts on the
 * hand pose; {@link #applyItemPose} runs the {@code ITEM} and {@code MODEL} scripts on
 * a first person item. Script files are rechecked at most once per {@link #RECHECK_MS}.</p>
 */
public final class HandScripts {

    private static final Logger LOG = LoggerFactory.getLogger(HandScripts.class);
    private static final long RECHECK_MS = 1000L;

    private final LuaSandbox sandbox = new LuaSandbox();
    private final PoseApi pose = new PoseApi();
    private final VanillaApi vanilla = new VanillaApi();
    private final HandParticles particles = new HandParticles(sandbox, pose);
    private final ScriptKind[] kinds = ScriptKind.values();
    /**
     * Indexed by kind ordinal, then part 0 for the main file and 1 for the addon; null means no
     * readable file.
     */
    private final ScriptSlot[][] slots = new ScriptSlot[kinds.length][2];
    private final long[][] stamps = new long[kinds.length][2];
    // Swing and equip progress per hand, saved by the hand pass for the item pass.
    private final float[][] lastState = new float[2][2];
    private long lastCheck;
    private Player player;
    private ItemStack stack = ItemStack.EMPTY;

    public HandScripts() {
        Globals g = sandbox.globals();
        g.set("M", pose.table());
        g.set("P", EntityApi.player(() -> player));
        g.set("I", EntityApi.item(() -> stack));
        g.set("V", vanilla.vanillaTable());
        g.set("C", vanilla.cameraTable());
        g.set("animator", ModelAnimator.INSTANCE.table());
        g.set("particleManager", particles.table());
        // Every easing as a function of its second argument, returning a number.
        LuaTable easings = new LuaTable();
        Easings.all().forEach((name, f) -> LuaTables.put(easings, name,
                a -> LuaValue.valueOf(f.applyAsDouble(LuaTables.num(a, 2, 0)))));
        g.set("Easings", easings);
        // This only marks the files stale; nothing is read until the first run.
        reload();
    }

    /** The vanilla and camera API the scripts see. */
    public VanillaApi vanilla() {
        return vanilla;
    }

    /** The particle system the scripts feed. */
    public HandParticles particles() {
        return particles;
    }

    /** Forces the next frame to reread every script file and drops all particles. */
    public final void reload() {
        for (long[] row : stamps) {
            // Marks every slot unread; loaded slots stay in place until refresh compares the
            // stamps.
            Arrays.fill(row, Long.MIN_VALUE);
        }
        // Zero lets the next refresh pass the RECHECK_MS gate at once.
        lastCheck = 0L;
        particles.clear();
    }

    /**
     * Pushes the pose and runs the hand scripts for one hand. A no op when the scripts
     * are not active.
     *
     * @return {@code true} when the scripts ran.
     */
    public static boolean applyHandPose(HoldMyItems module, AbstractClientPlayer player, InteractionHand hand,
                                        float swing, float equip, float tickDelta, ItemStack item, PoseStack ms) {
        if (!module.scriptsActive()) {
            return false;
        }
        boolean mainHand = hand == InteractionHand.MAIN_HAND;
        // Example: a left-handed player's off hand gives false == false, so it is the right arm.
        boolean rightArm = (player.getMainArm() == HumanoidArm.RIGHT) == mainHand;
        // This push is not popped here; after a true return it stays open for the caller.
        ms.pushPose();
        HandScripts scripts = module.scripts();
        HandFrame frame = new HandFrame(player, item, mainHand, rightArm, swing, equip, tickDelta, ms);
        scripts.vanilla.begin(mainHand);
        scripts.run(ScriptKind.HAND, frame);
        scripts.run(ScriptKind.RELATIVE, frame);
        // Row 0 is the main hand and row 1 the off hand; column 0 is swing, column 1 equip. The
        // item pass has no swing or equip of its own and reads these.
        scripts.lastState[mainHand ? 0 : 1][0] = swing;
        scripts.lastState[mainHand ? 0 : 1][1] = equip;
        return true;
    }

    /**
     * Pushes the pose and runs the item and model scripts for a first person item held
     * by a client player.
     *
     * @return {@code true} when the scripts ran.
     */
    public static boolean applyItemPose(HoldMyItems module, LivingEntity entity, ItemStack stack,
                                        ItemDisplayContext ctx, PoseStack ms) {
        if (!ctx.firstPerson() || !(entity instanceof AbstractClientPlayer player)) {
            return false;
        }
        if (!module.isEnabled() || !module.scriptsActive()) {
            return false;
        }
        boolean rightArm = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // The inverse of the hand pass: a right-handed player's right hand is the main hand.
        boolean mainHand = (player.getMainArm() == HumanoidArm.RIGHT) == rightArm;
        HandScripts scripts = module.scripts();
        float[] last = scripts.lastState[mainHand ? 0 : 1];
        // Tick delta is always 0 in the item pass.
        HandFrame frame = new HandFrame(player, stack, mainHand, rightArm, last[0], last[1], 0f, ms);
        // Pushed only after every early return, so a false result leaves the stack untouched.
        ms.pushPose();
        scripts.run(ScriptKind.ITEM, frame);
        // Reset the model animations for this item's quads and publish the last quad count before the model scripts run.
        ModelAnimator.INSTANCE.begin();
        scripts.sandbox.globals().set("quadCount", LuaValue.valueOf(ModelAnimator.INSTANCE.lastQuadCount()));
        scripts.run(ScriptKind.MODEL, frame);
        return true;
    }

    private void run(ScriptKind kind, HandFrame frame) {
        // Throttled by RECHECK_MS, so calling it on every pass costs little more than a clock
        // read.
        refresh();
        // The main file runs before its addon, on the same pose.
        for (int part = 0; part < 2; part++) {
            ScriptSlot slot = slots[kind.ordinal()][part];
            if (slot == null || !slot.canRun()) {
                continue;
            }
            bind(slot, frame);
            try {
                slot.run();
            } finally {
                // Runs even when the script throws, so its unpopped pushes never leak into the
                // rest of the frame.
                pose.finish();
            }
            // Only slots that could run reach this point, so the warning marks the run that
            // disabled the slot.
            if (!slot.canRun()) {
                LOG.warn("HoldMyItems script {} disabled: {}", kind.file(part), slot.error());
            }
        }
    }

    private void bind(ScriptSlot slot, HandFrame frame) {
        player = frame.player();
        stack = frame.stack();
        Globals g = sandbox.globals();
        // Each slot has its own registry table.
        g.set("registry", slot.registryTable());
        g.set("mainHand", LuaValue.valueOf(frame.mainHand()));
        g.set("rightArm", LuaValue.valueOf(frame.rightArm()));
        g.set("swingProgress", LuaValue.valueOf(frame.swingProgress()));
        g.set("equipProgress", LuaValue.valueOf(frame.equipProgress()));
        g.set("tickDelta", LuaValue.valueOf(frame.tickDelta()));
        g.set("usingItem", LuaValue.valueOf(frame.player().isUsingItem()));
        g.set("useDuration", LuaValue.valueOf(frame.player().getTicksUsingItem()));
        // Seconds from an arbitrary origin; only differences between frames mean anything.
        g.set("time", LuaValue.valueOf(System.nanoTime() / 1_000_000_000.0));
        pose.bind(frame.pose());
    }

    private void refresh() {
        long now = System.currentTimeMillis();
        // Example: after a check at 5000 ms, every call is skipped until 6000 ms.
        if (now - lastCheck < RECHECK_MS) {
            return;
        }
        lastCheck = now;
        for (ScriptKind kind : kinds) {
            for (int part = 0; part < 2; part++) {
                String name = kind.file(part);
                long stamp = ScriptFiles.stamp(name, part == 0);
                if (stamp != stamps[kind.ordinal()][part]) {
                    stamps[kind.ordinal()][part] = stamp;
                    // A missing file or a failed read clears the slot.
                    String source = stamp < 0 ? null : ScriptFiles.read(name);
                    // A slot that cannot run is still stored, so it is not retried until its stamp
                    // changes.
                    ScriptSlot slot = source == null ? null : new ScriptSlot(name, source, sandbox);
                    slots[kind.ordinal()][part] = slot;
                    if (slot != null && !slot.canRun()) {
                        LOG.warn("HoldMyItems script {}: {}", name, slot.error());
                    }
                }
            }
        }
    }
}
