/*
 * Starts the mod's client side and hooks it into the game through Fabric events. The start order
 * matters: stored config is loaded first, addons are configured before the modules are built and
 * initialized after, and only then are the tick, HUD, screen, chat, entity and lifecycle listeners
 * registered, most of which forward to the event bus or to feature singletons. Render-resource
 * readiness is the state shared with the addons: it is cleared while resources reload and set at
 * client start and after each reload, and AddonManager.syncRuntime follows each change so addons
 * suspend and resume with it.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonRenderPipelineManager;
import dev.loki.lovisual.config.io.ConfigSerializer;
import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatSearch;
import dev.loki.lovisual.features.gui.chat.messages.BetterChatTabHandler;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.features.module.modules.misc.protect.NameProtect;
import dev.loki.lovisual.features.module.modules.misc.protect.StreamerMode;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.screens.ChatScreen;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.platform.serverpolicy.ServerPolicyClient;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.resources.RenderResourceReadiness;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionResult;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's client entrypoint: creates the client's parts, activates the {@link Lifecycle} and
 * hooks the parts to the game.
 */
public final class LoVisualClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Every stored config is loaded before any part below reads its settings, and the
        // account's stored session is applied straight after it.
        ConfigSerializer.loadAll();
        dev.loki.lovisual.features.account.AccountConfig.get().applyActiveSession();
        CommandManager.registerAll();
        // ALLOW_CHAT sends the message only when the listener returns true, so text that
        // CommandManager.execute reports as handled (true) is kept from the server, and anything
        // else goes out unchanged.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !CommandManager.execute(message));
        ServerPolicyClient.init();
        Lifecycle.activate();
        // This step must come before ModuleManager.init, since the built-in modules that addons
        // disable during onConfigureModules are what AddonManager.isBuiltInModuleDisabled answers
        // from.
        AddonManager.configureModules();
        ModuleManager.init();
        // Addons initialize only after the modules exist, because their extendModule calls look
        // modules up through ModuleManager.get and get false for a module not yet built.
        AddonManager.initialize();
        ModuleManager.hookGame();
        // After every client tick the style's cycle key is checked and a GameTickEvent goes to the
        // bus.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> {
            dev.loki.lovisual.config.style.StyleConfig.get().handleCycleKey();
            dev.loki.lovisual.events.Events.BUS.post(new dev.loki.lovisual.events.impl.render.GameTickEvent());
            // The narrator stays off even when its option or hotkey turned it on.
            dev.loki.lovisual.util.NarratorBlocker.enforce(client.options);
        });
        // Each block the local player breaks is posted to the bus with its position once the break
        // has happened.
        net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents.AFTER.register((level, player, pos, state) ->
                dev.loki.lovisual.events.Events.BUS.post(new dev.loki.lovisual.events.impl.world.EventBreakBlock(pos)));
        // Registered under lovisual:pipelines, this listener reruns the pipeline precompile
        // against each newly loaded resource manager.
        net.fabricmc.fabric.api.resource.v1.ResourceLoader.get(net.minecraft.server.packs.PackType.CLIENT_RESOURCES)
                .registerReloadListener(net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "pipelines"),
                        new net.minecraft.server.packs.resources.ResourceManagerReloadListener() {
                    @Override
                    public void onResourceManagerReload(net.minecraft.server.packs.resources.ResourceManager manager) {
                        // The render resources are not ready while they load again: the addons are suspended meanwhile.
                        RenderResourceReadiness.setReady(false);
                        // With readiness cleared, this call suspends every ACTIVE addon through
                        // onRuntimeSuspended before the pipelines are rebuilt.
                        AddonManager.syncRuntime();
                        try {
                            LoVisualRenderPipelines.precompile(manager);
                        } finally {
                            // Being in the finally, readiness is restored and the suspended addons
                            // resumed even when precompile throws, so a failed reload does not
                            // leave the addons suspended.
                            RenderResourceReadiness.setReady(true);
                            AddonManager.syncRuntime();
                        }
                    }
                });
        // The click GUI's main screen is kept when it opens, so closing a picker returns to it; the
        // addons' screen stages run before and after each screen draws.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The per-screen events are registered on the screen that just initialized, so the two
            // addon screen stages run around that screen's own drawing.
            ScreenEvents.beforeExtract(screen).register((s, ctx, mx, my, delta) -> AddonRenderPipelineManager.renderScreen(
                    dev.loki.lovisual.api.v0.render.LoVisualRenderStage.SCREEN_BEFORE_VANILLA_GUI, ctx, delta));
            ScreenEvents.afterExtract(screen).register((s, ctx, mx, my, delta) -> AddonRenderPipelineManager.renderScreen(
                    dev.loki.lovisual.api.v0.render.LoVisualRenderStage.SCREEN_AFTER_VANILLA_GUI, ctx, delta));
            if (screen instanceof dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreen) {
                dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager.captureMainScreen();
            }
        });
        // Both hud_widgets and clickgui are added last, so calling this first puts the click GUI
        // layer above the widgets.
        hookHudWidgets();
        // The click GUI draws over the HUD while it is open and during its exit animation.
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.addLast(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "clickgui"),
                (ctx, delta) -> dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer.render(ctx));
        // Attaches the fixed HUD after the vanilla hotbar and swaps the vanilla hotbar and chat
        // for wrappers that draw them only under their conditions.
        hookFixedHud();
        // The game's title screen gives way to the project's main menu (unless vanilla is forced or
        // the menu itself fell back to it).
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // The isOpeningFallback check keeps a title screen the main menu fell back to from
            // being replaced again as soon as it initializes.
            if (screen instanceof net.minecraft.client.gui.screens.TitleScreen
                    && !dev.loki.lovisual.features.gui.mainmenu.MainMenus.shouldUseVanillaTitleScreen()
                    && !dev.loki.lovisual.features.gui.mainmenu.MainMenus.isOpeningFallback()) {
                dev.loki.lovisual.util.screen.ClientScreen.show(client, dev.loki.lovisual.features.gui.mainmenu.MainMenus.create());
            }
        });
        hookChat();
        dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks.register();
        // Listeners of one event run in registration order, so the addons' onClientReady,
        // registered in AddonManager.initialize above, runs before the pipelines are precompiled
        // here.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoVisualRenderPipelines.precompile(client.getResourceManager());
            RenderResourceReadiness.setReady(true);
            // The stored theme is shown from the start.
            dev.loki.lovisual.features.theme.Theme.applyFromStore();
            // With readiness now set, syncRuntime resumes any addon left SUSPENDED; addons already
            // ACTIVE are not touched.
            AddonManager.syncRuntime();
            // The narrator is enforced once at start and then again on every tick.
            dev.loki.lovisual.util.NarratorBlocker.enforce(client);
        });
        // This runs after the addons' onShutdown and the chat history flush, both registered
        // earlier on the same event, and saves every config before Lifecycle.shutdown.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            ConfigSerializer.saveAll();
            Lifecycle.shutdown();
        });
        // Every unloaded entity reaches this listener; only end crystals are passed on, with their
        // position, and only while Modules.get returns the EndCrystal module.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            var endCrystal = dev.loki.lovisual.features.module.lifecycle.Modules.get(
                    dev.loki.lovisual.features.module.modules.visuals.scene.EndCrystal.class);
            if (endCrystal != null && entity instanceof net.minecraft.world.entity.boss.enderdragon.EndCrystal) {
                endCrystal.onCrystalDestroyed(entity.position());
            }
        });
        // Returning FAIL cancels the attack, and it returns before anything is posted or recorded,
        // so an attack blocked for a friend reaches neither the bus, the target trackers nor the
        // reach meter.
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> {
            var noFriendDamage = dev.loki.lovisual.features.module.lifecycle.Modules.get(
                    dev.loki.lovisual.features.module.modules.combat.damage.NoFriendDamage.class);
            if (noFriendDamage != null && noFriendDamage.shouldBlockAttack(target)) return InteractionResult.FAIL;
            dev.loki.lovisual.events.Events.BUS.post(new dev.loki.lovisual.events.impl.entity.AttackEntityEvent(target));
            dev.loki.lovisual.util.target.TargetManager.onAttack(target);
            var hitBubbles = dev.loki.lovisual.features.module.lifecycle.Modules.get(
                    dev.loki.lovisual.features.module.modules.visuals.effects.hits.HitBubbles.class);
            // HitBubbles aims with the last rotation the LocalPlayer mixin records (ILocalPlayer).
            if (hitBubbles != null && player instanceof dev.loki.lovisual.mixininterface.entity.ILocalPlayer) hitBubbles.handleHit(target);
            dev.loki.lovisual.util.pvp.state.PvpTargetState.onAttack(target.getUUID());
            // The reach is the distance from the player's eyes to the target's bounding box,
            // stored with the wall-clock time in milliseconds.
            dev.loki.lovisual.util.combat.tracking.ReachMeter.record(dev.loki.lovisual.util.combat.tracking.ReachMeter
                    .distanceToBox(player.getEyePosition(), target.getBoundingBox()), System.currentTimeMillis());
            // PASS lets the attack go ahead and lets later listeners of the event run.
            return InteractionResult.PASS;
        });
    }

    /**
     * Messages of the server go to the chat history (saved when the client stops), names masked as
     * in the game's chat; the open chat screen's keys, clicks and wheel reach the chat widget first.
     */
    private static void hookChat() {
        // Overlay game messages are action-bar text, so only the ones shown in the chat itself are
        // stored.
        net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // StreamerMode masks the component first and NameProtect then works on that result,
            // the same chain used for player chat below.
            if (!overlay) BetterChatStoreManager.addMessage(NameProtect.protect(StreamerMode.protectComponent(message)));
        });
        net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.CHAT.register((message, signed, sender, params, time) ->
                BetterChatStoreManager.addMessage(NameProtect.protect(StreamerMode.protectComponent(message))));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> BetterChatStoreManager.flushAll());
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (!(screen instanceof ChatScreen)) return;
            // Search mode is turned off each time a chat screen opens, so it never carries over
            // from an earlier one.
            BetterChatSearch.deactivate();
            // A true result lets the key reach the screen. With BetterChat off every key passes;
            // otherwise, as && binds tighter than ||, a key is blocked when it is Enter during a
            // search or when the tab handler takes it on a screen with the accessor. Example:
            // Enter during a search gives false || (false && ...) = false, so the chat screen
            // never sends the line.
            ScreenKeyboardEvents.allowKeyPress(screen).register((s, key) -> !BetterChat.isActive()
                    || !(key.key() == GLFW.GLFW_KEY_ENTER && BetterChatSearch.isActive())
                    && !(s instanceof ChatScreenAccessor && BetterChatTabHandler.handleKey(key)));
            // The position comes from the mouse handler's window coordinates, not from the click
            // event; a true from onMouseButton means the chat widget took the press and the screen
            // does not get it.
            ScreenMouseEvents.allowMouseClick(screen).register((s, click) -> !BetterChatRenderer.onMouseButton(
                    client.mouseHandler.xpos(), client.mouseHandler.ypos(), click.button(), true));
            // The same for releases, with false marking the call as a release.
            ScreenMouseEvents.allowMouseRelease(screen).register((s, click) -> !BetterChatRenderer.onMouseButton(
                    client.mouseHandler.xpos(), client.mouseHandler.ypos(), click.button(), false));
            // Only the vertical wheel amount is passed; when onScroll returns true the screen gets
            // no scroll.
            ScreenMouseEvents.allowMouseScroll(screen).register((s, x, y, horizontal, vertical) -> !BetterChatRenderer.onScroll(vertical));
        });
    }

    /** Loads every HUD element, ticks the widgets and draws the enabled ones in their HUD phase. */
    private static void hookHudWidgets() {
        dev.loki.lovisual.features.gui.hud.nondraggable.StaticHudElementBootstrap.init();
        // Draggable elements are loaded from the named package rather than listed here one by one.
        dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader.loadDraggable("dev.loki.lovisual.features.gui.hud.draggable.impl");
        // Draggables tick once at the end of each client tick, apart from drawing.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client -> DraggableHudElementRegistry.tickAll());
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.addLast(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "hud_widgets"), (ctx, delta) ->
                UiDeferredScheduler.deferHudLayer(ctx, () -> {
                    dev.loki.lovisual.util.FastFps.onFrame();
                    // The partial tick between game ticks, shared by every widget and addon stage
                    // drawn in this layer.
                    float tickDelta = delta.getGameTimeDeltaPartialTick(false);
                    // The 2D color batch opened here is flushed in the finally, so shapes queued
                    // before a widget throws still draw and the batch does not stay open.
                    Renderer2D.COLOR.begin();
                    try {
                        // The LAST-phase passes are skipped when no widget has engine work; the
                        // background pass runs before the foreground pass.
                        if (DraggableHudElementRegistry.hasEngineWork(HudPhase.LAST, false)) {
                            DraggableHudElementRegistry.renderAllEngine(HudPhase.LAST, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
                            DraggableHudElementRegistry.renderAllEngineForeground(HudPhase.LAST, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
                        }
                        // Quick settings are queued into the same batch after the widgets.
                        dev.loki.lovisual.features.gui.hud.draggable.quick.HudQuickSettingsRenderer.render(Renderer2D.COLOR, TextRenderer.get());
                    } finally {
                        Renderer2D.COLOR.render();
                    }
                    // The addons' HUD stages, their foreground ones over the widgets.
                    AddonRenderPipelineManager.renderHud(ctx, tickDelta, false);
                    // The addon stages run after the batch is flushed, the foreground call second
                    // so its callbacks land above the normal ones.
                    AddonRenderPipelineManager.renderHud(ctx, tickDelta, true);
                }));
    }

    /**
     * Ticks the fixed HUD elements and draws them in place of the game's hotbar: the XP or
     * locator bar, the hotbar, the watermark and reach box, the dynamic island, and the tab list
     * while its key is held.
     */
    private static void hookFixedHud() {
        // Each static element gets onTick at the end of every client tick.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.register(client ->
                dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader.staticElements()
                        .forEach(dev.loki.lovisual.features.gui.hud.base.AbstractHudElement::onTick));
        // Attached right after the vanilla hotbar slot, the fixed HUD keeps the hotbar's place in
        // the HUD order even when the replacement below hides the vanilla hotbar.
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.attachElementAfter(
                net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements.HOTBAR,
                net.minecraft.resources.Identifier.fromNamespaceAndPath("lovisual", "fixed_hud"),
                (ctx, delta) -> UiDeferredScheduler.deferHudLayer(ctx,
                        () -> dev.loki.lovisual.features.gui.hud.nondraggable.FixedHudLayer.render(ctx, delta)));
        // The game's own hotbar draws only while the mod's hotbar is off, its chat only while the mod's
        // chat is off or set not to hide it (chat_hide_vanilla).
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.replaceElement(
                net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements.HOTBAR, game -> (ctx, delta) -> {
                    // game is the vanilla element, and calling it draws the normal hotbar.
                    if (!dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar.CustomHotbar.get().isHudHotbarEnabled()) game.extractRenderState(ctx, delta);
                });
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.replaceElement(
                net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements.CHAT, game -> (ctx, delta) -> {
                    if (!dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat.isActive()
                            || !dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat.get().hideVanilla()) game.extractRenderState(ctx, delta);
                });
    }
}
