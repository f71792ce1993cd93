package dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.match;

import java.util.regex.Pattern;

/** A track's lookup identity: normalised title/artist plus the duration used to rank search hits. */
public record TrackQuery(String title, String artist, long durationSeconds) {
    /**
     * The reluctant match removes each bracket group separately, so "(a) b (c)" keeps "b".
     */
    private static final Pattern BRACKETS = Pattern.compile("\\(.*?\\)|\\[.*?]");
    private static final Pattern ARTIST_SPLIT = Pattern.compile(
            "\\s*(?:,|;|&|\\bfeat\\.?\\b|\\bft\\.?\\b|\\bwith\\b|\\bx\\b| / )\\s*",
            Pattern.CASE_INSENSITIVE);

    public TrackQuery {
        // Nulls become "" and edges are trimmed, so title() and artist() never return null.
        title = title == null ? "" : title.trim();
        artist = artist == null ? "" : artist.trim();
    }

    /** Strips (...) and [...] decoration ("(Remastered 2011)", "[131]", "(Official Video)"). */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        return BRACKETS.matcher(text).replaceAll("").trim();
    }

    /** {@link #title} with its (...) and [...] decoration stripped, falling back to the raw title. */
    public String cleanTitle() {
        String t = clean(title);
        // A fully bracketed title such as "(Intro)" would clean to "", so the raw title is kept
        // instead.
        return t.isEmpty() ? title : t;
    }

    /** {@link #artist} with its (...) and [...] decoration stripped. */
    public String cleanArtist() {
        return clean(artist);
    }

    /**
     * The first credited artist for {@code "a, B & C"} credit strings, so a featured artist does not defeat
     * matching.
     */
    public String primaryArtist() {
        String a = cleanArtist();
        // Limit 2 means only the first separator counts. Example: "A feat. B & C" gives "A".
        String[] parts = ARTIST_SPLIT.split(a, 2);
        return parts.length == 0 ? a : parts[0].trim();
    }

    /** A whitespace-joined title + artist, for endpoints that accept a free-text search. */
    public String searchText() {
        return (cleanTitle() + " " + cleanArtist()).trim();
    }
}
