package dev.loki.lovisual;

import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.util.resources.RenderResourceReadiness;
import net.fabricmc.api.ClientModInitializer;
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
        CommandManager.registerAll();
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !CommandManager.execute(message));
        Lifecycle.activate();
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            LoVisualRenderPipelines.precompile(client.getResourceManager());
            RenderResourceReadiness.setReady(true);
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> Lifecycle.shutdown());
        AttackEntityCallback.EVENT.register((player, level, hand, target, hit) -> {
            dev.loki.lovisual.util.target.TargetManager.onAttack(target);
            dev.loki.lovisual.util.pvp.state.PvpTargetState.onAttack(target.getUUID());
            return InteractionResult.PASS;
        });
    }
}
