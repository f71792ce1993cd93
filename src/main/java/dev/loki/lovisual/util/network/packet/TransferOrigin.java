/*
 * Two values that mark a packet as incoming or outgoing.
 */
package dev.loki.lovisual.util.network.packet;

public enum TransferOrigin {
    INCOMING,
    OUTGOING;
}
