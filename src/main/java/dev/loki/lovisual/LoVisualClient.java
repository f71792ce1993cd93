package dev.loki.lovisual;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicyClient;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.resources.RenderResourceReadiness;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionResult;

/**
 * The mod's client entrypoint: creates the client's parts, activates the {@link Lifecycle} and
 * hooks the parts to the game.
 */
public final class LoVisualClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ConfigSerializer.loadAll();
        CommandManager.registerAll();
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !CommandManager.execute(message));
        ServerPolicyClient.init();
        Lifecycle.activate();
        AddonManager.configureModules();
        ModuleManager.init();
        AddonManager.initialize();
        ModuleManager.hookGame();
        hookHudWidgets();
        dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks.register();
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoVisualRenderPipelines.precompile(client.getResourceManager());
            RenderResourceReadiness.setReady(true);
            dev.loki.lovisual.util.NarratorBlocker.enforce(client);
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            ConfigSerializer.saveAll();
            Lifecycle.shutdown();
        });
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            var endCrystal = dev.loki.lovisual.features.module.lifecycle.Modules.get(
                    dev.loki.lovisual.features.module.modules.visuals.scene.EndCrystal.class);
            if (endCrystal != null && entity instanceof net.minecraft.world.entity.boss.enderdragon.EndCrystal) {
                endCrystal.onCrystalDestroyed(entity.position());
            }
        });
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> {
            var noFriendDamage = dev.loki.lovisual.features.module.lifecycle.Modules.get(
                    dev.loki.lovisual.features.module.modules.combat.damage.NoFriendDamage.class);
            if (noFriendDamage != null && noFriendDamage.shouldBlockAttack(target)) return InteractionResult.FAIL;
            dev.loki.lovisual.events.Events.BUS.post(new dev.loki.lovisual.events.impl.entity.AttackEntityEvent(target));
            dev.loki.lovisual.util.target.TargetManager.onAttack(target);
            dev.loki.lovisual.util.pvp.state.PvpTargetState.onAttack(target.getUUID());
            dev.loki.lovisual.util.combat.tracking.ReachMeter.record(dev.loki.lovisual.util.combat.tracking.ReachMeter
                    .distanceToBox(player.getEyePosition(), target.getBoundingBox()), System.currentTimeMillis());
            return InteractionResult.PASS;
        });
    }

    /** Loads every HUD element, ticks the widgets and draws the enabled ones in their HUD phase. */
    private static void hookHudWidgets() {
        dev.loki.lovisual.features.gui.hud.nondraggable.StaticHudElementBootstrap.init();
        dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader.loadDraggable("dev.loki.lovisual.features.gui.hud.draggable.impl");
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> DraggableHudElementRegistry.tickAll());
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.addLast(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "hud_widgets"), (ctx, delta) -> {
                    dev.loki.lovisual.util.FastFps.onFrame();
                    if (!DraggableHudElementRegistry.hasEngineWork(HudPhase.LAST, false)) return;
                    float tickDelta = delta.getGameTimeDeltaPartialTick(false);
                    Renderer2D.COLOR.begin();
                    try {
                        DraggableHudElementRegistry.renderAllEngine(HudPhase.LAST, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
                        DraggableHudElementRegistry.renderAllEngineForeground(HudPhase.LAST, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
                    } finally {
                        Renderer2D.COLOR.render();
                    }
                });
    }
}
