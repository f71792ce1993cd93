package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc;

/**
 * One timed lyric line: when it starts (ms from the song's start) and its text.
 */
public record LyricLine(long timestampMs, String text) {
}
