/*
 * Records whether a PvP tag was given, received or unknown.
 */
package dev.loki.lovisual.util.pvp.state;

public enum PvpTagSource {
    UNKNOWN,
    GIVEN,
    RECEIVED
}
