/*
 * Checks LrcParser on timestamps, metadata tags, repeated tags and malformed input, and
 * LyricLineSplitter on breaking long lines at word boundaries. Expected results are lists of
 * LyricLine values compared by equality.
 */
package dev.loki.lovisual.features.module.modules.visuals.lyrics;

import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LrcParser;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLine;
import dev.loki.lovisual.features.module.modules.visuals.lyrics.lrc.LyricLineSplitter;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LrcParserTest {
    @Test
    void parsesTagsFractionsAndRepeatsInTimeOrder() {
        // The [ar:...] tag gives no line, and a line with two timestamps yields two entries. The
        // output is sorted by time: 00:01.23 becomes 1230 ms, 00:30.456 becomes 30456 ms and 01:02
        // becomes 62000 ms.
        List<LyricLine> lines = LrcParser.parse("[ar:Someone]\n[00:20.5]Chorus\r\n[00:01.23][00:30.456]Again\n[01:02]Late\n");
        assertEquals(List.of(new LyricLine(1230, "Again"), new LyricLine(20500, "Chorus"),
                new LyricLine(30456, "Again"), new LyricLine(62000, "Late")), lines);
    }

    @Test
    void dropsMalformedAndEmptyLines() {
        // Only leading tags are read as timestamps, so a later [00:09.00] stays in the text. Lines
        // with no tag, a bad minute field, empty text or an unclosed tag are dropped, and null
        // input gives an empty list.
        assertEquals(List.of(new LyricLine(5000, "ok [00:09.00] inside")),
                LrcParser.parse("no tags here\n[xx:10.00]bad\n[00:03.00]\n[00:05.00] ok [00:09.00] inside\n[00:07"));
        assertTrue(LrcParser.parse(null).isEmpty());
    }

    @Test
    void splitsLongLinesAtWordsWithTimesSharedByLength() {
        List<LyricLine> out = LyricLineSplitter.splitLongLines(List.of(
                new LyricLine(1000, "Under a blocky moon we dig all night long until dawn"),
                new LyricLine(5000, "short"),
                new LyricLine(6000, "Averyveryverylongwordwithnospacesatallinsideofit")));
        assertEquals("Under a blocky moon we dig", out.get(0).text());
        assertEquals("all night long until dawn", out.get(1).text());
        assertEquals(1000, out.get(0).timestampMs());
        // The two parts hold 26 + 25 = 51 characters, so the second part takes 26/51 of the 4000
        // ms gap to the next line: 1000 + 104000 / 51 = 1000 + 2039 = 3039 ms.
        assertEquals(1000 + 4000L * 26 / 51, out.get(1).timestampMs());
        assertEquals(new LyricLine(5000, "short"), out.get(2));
        assertEquals(6000, out.get(3).timestampMs(), "a line without spaces stays whole");
        assertEquals(4, out.size());
    }
}
