/*
 * Exercises the app's own media helpers against ExoPlayer types under Robolectric: a subtitle
 * built from cue lists and event times, one with fixed cues, a metadata decoder base, the HLS
 * parser factory, the extractors factory, and the DASH segment bases that map segment numbers to
 * times and URLs. Each test builds its inputs by hand (playlists as text, TS packets as bytes,
 * timelines as lists) and checks the values the helpers derive from them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoPlayerPartsTest {

    /**
     * UTF-8 bytes of a playlist text, in the form the parsers read from a stream.
     */
    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void subtitlesAnswerEventsAndCues() {
        Cue a = new Cue.Builder().setText("a").build();
        Cue b = new Cue.Builder().setText("b").build();
        Subtitle cues = new SubtitleCues(List.of(List.of(a), List.of(b)), List.of(1000L, 2000L));
        assertEquals(2, cues.getEventTimeCount());
        assertEquals(2000L, cues.getEventTime(1));
        // The next event index is the first time strictly after the one given: 500 gives index 0,
        // 1000 gives 1, and 2000, the last time, gives -1.
        assertEquals(0, cues.getNextEventTimeIndex(500));
        assertEquals(1, cues.getNextEventTimeIndex(1000));
        assertEquals(-1, cues.getNextEventTimeIndex(2000));
        // Before the first event no cue shows; after the last one, its cues stay.
        assertEquals(List.of(), cues.getCues(999));
        assertEquals(List.of(b), cues.getCues(5000));
        assertThrows(IllegalArgumentException.class, () -> cues.getEventTime(2));

        Subtitle fixed = new StaticCueSubtitle(List.of(a));
        // A fixed subtitle has one event at time 0 and never a next one, and gives the same cues
        // at every time.
        assertEquals(-1, fixed.getNextEventTimeIndex(0));
        assertEquals(1, fixed.getEventTimeCount());
        assertEquals(0, fixed.getEventTime(0));
        assertEquals(List.of(a), fixed.getCues(123_456));
    }

    @Test
    public void metadataDecoderHandsOnFreshBuffersOnly() {
        ByteBuffer[] seen = new ByteBuffer[1];
        BaseMetadataDecoder decoder = new BaseMetadataDecoder() {
            @Override
            public Metadata parseMetadata(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
                seen[0] = buffer;
                return new Metadata();
            }
        };
        MetadataInputBuffer input = new MetadataInputBuffer();
        input.data = ByteBuffer.wrap(new byte[] {1, 2, 3});
        assertEquals(0, decoder.decode(input).length());
        // The parser gets the input's own buffer, not a copy.
        assertSame(input.data, seen[0]);

        input.addFlag(C.BUFFER_FLAG_DECODE_ONLY);
        // Decode-only input yields null and never reaches the parser.
        assertNull(decoder.decode(input));

        MetadataInputBuffer sliced = new MetadataInputBuffer();
        // slice() of a buffer wrapped at offset 1 has a backing-array offset of 1, which decode is
        // expected to refuse.
        sliced.data = ByteBuffer.wrap(new byte[] {1, 2, 3}, 1, 2).slice();
        assertThrows(IllegalArgumentException.class, () -> decoder.decode(sliced));
    }

    @Test
    public void hlsParsersParseBothPlaylists() throws IOException {
        HlsParserFactory factory = new HlsParserFactory();
        HlsMultivariantPlaylist multivariant = (HlsMultivariantPlaylist) factory.createPlaylistParser().parse(
                Uri.parse("http://h/main.m3u8"), text("#EXTM3U\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=640x360\nlow.m3u8\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=2560000\nhigh.m3u8\n"));
        assertEquals(2, multivariant.variants.size());
        // Variant URIs are resolved against the playlist's own URI.
        assertEquals(Uri.parse("http://h/low.m3u8"), multivariant.variants.get(0).url);

        // The media parser is made from the multivariant playlist just parsed.
        HlsMediaPlaylist media = (HlsMediaPlaylist) factory.createPlaylistParser(multivariant, null).parse(
                Uri.parse("http://h/low.m3u8"), text("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                        + "#EXT-X-MEDIA-SEQUENCE:5\n#EXTINF:9.0,\na.ts\n#EXTINF:4.5,\nb.ts\n#EXT-X-ENDLIST\n"));
        assertEquals(5, media.mediaSequence);
        assertEquals(2, media.segments.size());
        // 9.0 s plus 4.5 s is 13.5 s, counted in microseconds.
        assertEquals(13_500_000, media.durationUs);
        assertTrue(media.hasEndTag);
    }

    /**
     * Wraps the bytes as extractor input at position 0 with unknown length; in::read serves as the
     * reader.
     */
    private static boolean sniff(Extractor extractor, byte[] data) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        return extractor.sniff(new DefaultExtractorInput(in::read, 0, C.LENGTH_UNSET));
    }

    @Test
    public void extractorsFactoryGivesTsExtractorThatSniffs() throws IOException {
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        // The .ts URI is expected to narrow the choice to a single TsExtractor.
        Extractor[] extractors = factory.createExtractors(Uri.parse("http://h/a.ts"), Collections.emptyMap());
        assertEquals(1, extractors.length);
        assertTrue(extractors[0] instanceof TsExtractor);
        // Five 188-byte transport stream packets, each starting with the sync byte 0x47 and
        // otherwise zero.
        byte[] packets = new byte[5 * 188];
        for (int i = 0; i < packets.length; i += 188) {
            packets[i] = 0x47;
        }
        assertTrue(sniff(extractors[0], packets));
        // All-zero data has no sync bytes, so the first extractor of the full list must reject it.
        assertFalse(sniff(factory.createExtractors()[0], new byte[5 * 188]));
    }

    @Test
    public void segmentBasesLocateSegments() {
        Format format = new Format.Builder().setId("v1").setPeakBitrate(500000).build();
        // Serves only to give the templates the format id v1, peak bitrate 500000 and a base URL.
        Representation representation = Representation.newInstance(0, format, List.of(new BaseUrl("http://h/")),
                new com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SingleSegmentBase());

        // 4 s segments from number 1 in a 10 s period
        SegmentBase.SegmentTemplate template = new SegmentBase.SegmentTemplate(null, 1000, 0, 1, -1, 4000, null, 0,
                UrlTemplate.compile("$RepresentationID$/init"),
                UrlTemplate.compile("$RepresentationID$/$Number$-$Time$-$Bandwidth$.m4s"), C.TIME_UNSET, 0);
        // Resolving against an empty base leaves the expanded template as it is.
        assertEquals("v1/init", template.getInitialization(representation).resolveUriString(""));
        // Segment 3 starts at (3 - 1) x 4000 = 8000 timescale units, and the bandwidth is the
        // format's peak bitrate.
        assertEquals("v1/3-8000-500000.m4s", template.getSegmentUrl(representation, 3).resolveUriString(""));
        // A 10 s period holds ceil(10 / 4) = 3 segments; with no period duration the count is
        // unknown, -1.
        assertEquals(3, template.getSegmentCount(10_000_000));
        assertEquals(-1, template.getSegmentCount(C.TIME_UNSET));
        // 5 s falls in segment 1 + floor(5 / 4) = 2; 99 s lies past the period and is held to the
        // last segment, 3.
        assertEquals(2, template.getSegmentNum(5_000_000, 10_000_000));
        assertEquals(3, template.getSegmentNum(99_000_000, 10_000_000));
        assertEquals(8_000_000, template.getSegmentTimeUs(3));
        // The last segment is cut at the period end: 10 s - 8 s = 2 s.
        assertEquals(2_000_000, template.getSegmentDurationUs(3, 10_000_000));
        assertEquals(10_000_000, template.getSegmentEndTimeUs(10_000_000, 0));
        // The same template with 10 where the first had -1 gives 10 segments even without a period
        // duration.
        assertEquals(10, new SegmentBase.SegmentTemplate(null, 1000, 0, 1, 10, 4000, null, 0, null, null,
                C.TIME_UNSET, 0).getSegmentCount(C.TIME_UNSET));

        // a timeline of 2 s, 3 s and 1 s from number 5
        RangedUri s1 = new RangedUri("s1", 0, 10);
        SegmentBase.SegmentList list = new SegmentBase.SegmentList(null, 1000, 0, 5, 0,
                List.of(new SegmentBase.TimelineElement(0, 2000), new SegmentBase.TimelineElement(2000, 3000),
                        new SegmentBase.TimelineElement(5000, 1000)),
                0, List.of(new RangedUri("s0", 0, 10), s1, new RangedUri("s2", 0, 10)), C.TIME_UNSET, 0);
        // One segment per timeline element, numbered 5, 6 and 7.
        assertEquals(3, list.getSegmentCount(C.TIME_UNSET));
        assertTrue(list.isExplicit());
        // Number 6 is index 6 - 5 = 1 in the URL list.
        assertSame(s1, list.getSegmentUrl(representation, 6));
        // 3 s lies in the 2-5 s element, number 6; 5 s is where number 7 begins.
        assertEquals(6, list.getSegmentNum(3_000_000, C.TIME_UNSET));
        assertEquals(7, list.getSegmentNum(5_000_000, C.TIME_UNSET));
        assertEquals(2_000_000, list.getSegmentTimeUs(6));
        assertEquals(3_000_000, list.getSegmentDurationUs(6, C.TIME_UNSET));
        // Without a timeline, the end time is asserted to be the 5 s passed in.
        assertEquals(5_000_000, new SegmentBase.SegmentList(null, 1000, 0, 5, 2000, null, 0, list.mediaSegments,
                C.TIME_UNSET, 0).getSegmentEndTimeUs(5_000_000, 0));

        // A single segment's range: start 100 and length 50.
        RangedUri single = new SegmentBase.SingleSegmentBase(null, 1, 0, 100, 50).getSegment();
        assertEquals(100, single.start);
        assertEquals(50, single.length);
        // With no range given, there is no segment.
        assertNull(new SegmentBase.SingleSegmentBase().getSegment());
    }
}
