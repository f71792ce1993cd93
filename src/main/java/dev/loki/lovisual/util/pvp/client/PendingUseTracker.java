package dev.loki.lovisual.util.pvp.client;

/**
 * Item uses sent to the server whose cooldown has not come back yet (held by CooldownsState; nothing
 * records or reads a use yet).
 */
public class PendingUseTracker {
}
