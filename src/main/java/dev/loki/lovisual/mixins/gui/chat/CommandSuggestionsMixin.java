/*
 * Takes over chat suggestion updates whenever the input looks like a client command. The vanilla
 * update is cancelled, the shadowed usage list and suggestion state are reset, and the text and
 * cursor position are passed to CommandManager.suggest. SuggestionPlan turns that result into
 * either a completed Suggestions future for vanilla's list or a one-line ghost hint.
 */
package dev.loki.lovisual.mixins.gui.chat;

import com.mojang.brigadier.suggestion.Suggestions;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.command.suggest.SuggestionPlan;
import dev.loki.lovisual.features.command.util.CommandPrefix;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side command suggestions: input that looks like a client command
 * is completed by {@link CommandManager} instead of vanilla, either as a
 * suggestion list or as ghost text.
 */
@Mixin(CommandSuggestions.class)
public abstract class CommandSuggestionsMixin {

    @Shadow @Final private EditBox input;
    @Shadow @Final private List<FormattedCharSequence> commandUsage;
    @Shadow private CompletableFuture<Suggestions> pendingSuggestions;
    @Shadow private CommandSuggestions.SuggestionsList suggestions;
    @Shadow private boolean keepSuggestions;

    @Shadow public abstract void showSuggestions(boolean tabbed);

    /**
     * Replaces vanilla's updateCommandInfo for client commands; other input
     * falls through to vanilla unchanged.
     */
    @Inject(method = "updateCommandInfo", at = @At("HEAD"), cancellable = true)
    private void lovisual$clientCommandSuggestions(final CallbackInfo ci) {
        // Vanilla handles the input while the mod lifecycle is inactive or BetterChat is active.
        if (!Lifecycle.isActive() || BetterChat.isActive()) return;
        final String text = this.input.getValue();
        if (!CommandPrefix.isCommandLike(text)) return;
        ci.cancel();
        // Usage lines left from an earlier vanilla pass are cleared so they are not drawn next to
        // client command results.
        this.commandUsage.clear();
        // When keepSuggestions is set, the current ghost text and open list are kept, and no new
        // ghost hint is written further down.
        if (!this.keepSuggestions) {
            this.input.setSuggestion(null);
            this.suggestions = null;
        }
        final SuggestionPlan plan =
            SuggestionPlan.of(CommandManager.suggest(text, this.input.getCursorPosition()));
        if (plan.suggestions() != null) {
            // showSuggestions reads pendingSuggestions, so the already-completed future must be
            // assigned before the call. The false argument is passed as the tabbed flag.
            this.pendingSuggestions = CompletableFuture.completedFuture(plan.suggestions());
            this.showSuggestions(false);
        } else if (plan.ghostHint() != null && !this.keepSuggestions) {
            // The leading space separates the hint from the typed text, so text with the hint
            // "<name>" shows as "text <name>".
            this.input.setSuggestion(" " + plan.ghostHint());
        }
    }
}
