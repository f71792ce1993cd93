/*
 * Enumerates two binding modes, PRESS and HOLD, with no further behaviour.
 */
package dev.loki.lovisual.config.values.mode;

public enum BindMode { PRESS, HOLD }
