// Stand-in for the lyric web services (lrclib.net and NetEase Cloud Music): a local HTTP server answering searches and lyrics from the LRC it holds.
package lyricsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import localserver.LocalServer;

/**
 * Serves, on localhost, lrclib's {@code /lrclib/api/get} and {@code /lrclib/api/search} and NetEase's
 * {@code /netease/api/cloudsearch/pc} and {@code /netease/api/song/lyric}. lrclib holds only the first
 * song; NetEase holds both, so the second is found only through the fallback. Start with
 * {@code java lyricsserver.LyricsServer [port]} (default 8791).
 */
public final class LyricsServer extends LocalServer {
    /** id, title, artist, duration in seconds, LRC body. */
    public record Song(long id, String title, String artist, long duration, String lrc) {
    }

    public static final List<Song> SONGS = List.of(
            new Song(1, "Blocky Night", "The Creepers", 120, """
                    [ar:The Creepers]
                    [ti:Blocky Night]
                    [00:01.00]Under a blocky moon we dig all night long until the sun comes up
                    [00:04.50]Torches on the wall
                    [00:08.00][00:20.00]Mine with me
                    [00:12.25]Diamonds in the dark
                    """),
            new Song(2, "Nether Lights", "Ghast Choir", 90, """
                    [00:00.00]作词 : Ghast Choir
                    [00:02.00]Red sky over the bridge
                    [00:05.00]Fire in the deep
                    """));
    /** What lrclib holds: the first song only. */
    private static final List<Song> LRCLIB_SONGS = SONGS.subList(0, 1);

    private LyricsServer(int port) throws IOException {
        super(port, "");
        http.createContext("/lrclib/api/", this::lrclib);
        http.createContext("/netease/api/", this::netease);
    }

    public static LyricsServer start(int port) throws IOException {
        return started(new LyricsServer(port));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("lyrics server on " + start(port(args, 8791)).baseUrl());
    }

    private void lrclib(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String words = (q.getOrDefault("q", "") + " " + q.getOrDefault("track_name", "")).toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (Song song : LRCLIB_SONGS) {
            if (path.endsWith("/get")) {
                // A get matches title and artist only, and ignores the album and duration that
                // lrclib also uses to pick a track.
                if (song.title().equalsIgnoreCase(q.getOrDefault("track_name", ""))
                        && song.artist().equalsIgnoreCase(q.getOrDefault("artist_name", ""))) {
                    send(ex, 200, lrclibHit(song).toString());
                    return;
                }
            } else if (!words.isBlank() && words.contains(song.title().toLowerCase(Locale.ROOT))) {
                hits.add(lrclibHit(song));
            }
        }
        if (path.endsWith("/get")) send(ex, 404, "{\"code\":404,\"message\":\"Failed to find specified track\"}");
        else send(ex, 200, hits.toString());
    }

    /**
     * Hits here carry no albumName or plainLyrics, which lrclib's records include.
     */
    private static JsonObject lrclibHit(Song song) {
        JsonObject o = new JsonObject();
        o.addProperty("id", song.id());
        o.addProperty("trackName", song.title());
        o.addProperty("artistName", song.artist());
        o.addProperty("duration", song.duration());
        o.addProperty("instrumental", false);
        o.addProperty("syncedLyrics", song.lrc());
        return o;
    }

    private void netease(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (ex.getRequestURI().getPath().endsWith("/song/lyric")) {
            for (Song song : SONGS) {
                if (String.valueOf(song.id()).equals(q.get("id"))) {
                    JsonObject lrc = new JsonObject();
                    lrc.addProperty("lyric", song.lrc());
                    // Unlike NetEase's reply, this body has no code field and no translated lyric.
                    JsonObject body = new JsonObject();
                    body.add("lrc", lrc);
                    send(ex, 200, body.toString());
                    return;
                }
            }
            send(ex, 404, "{}");
            return;
        }
        String words = q.getOrDefault("s", "").toLowerCase(Locale.ROOT);
        JsonArray songs = new JsonArray();
        for (Song song : SONGS) {
            if (words.isBlank() || !words.contains(song.title().toLowerCase(Locale.ROOT))) continue;
            JsonObject artist = new JsonObject();
            artist.addProperty("name", song.artist());
            JsonArray ar = new JsonArray();
            ar.add(artist);
            JsonObject o = new JsonObject();
            o.addProperty("id", song.id());
            o.addProperty("name", song.title());
            o.add("ar", ar);
            o.addProperty("dt", song.duration() * 1000L);
            songs.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("songs", songs);
        JsonObject body = new JsonObject();
        body.add("result", result);
        send(ex, 200, body.toString());
    }
}
