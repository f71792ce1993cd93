// Stand-in for the game's chat-report context (only named by the client accessor).
package net.minecraft.client.multiplayer.chat.report;

public class ReportingContext {
}
