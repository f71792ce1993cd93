// Stand-in for the game's chat click event: what clicking a component does.
package net.minecraft.network.chat;

public interface ClickEvent {
    record OpenUrl(java.net.URI uri) implements ClickEvent {
    }

    record RunCommand(String command) implements ClickEvent {
    }

    record SuggestCommand(String command) implements ClickEvent {
    }

    record CopyToClipboard(String value) implements ClickEvent {
    }
}
