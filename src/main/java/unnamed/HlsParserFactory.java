package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Implementation of {@link ao0} that creates {@link HlsPlaylistParser} instances. */
public final class HlsParserFactory implements ao0 {

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> a() {
    return new HlsPlaylistParser();
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> b(
      HlsMultivariantPlaylist multivariantPlaylist,
      @Nullable HlsMediaPlaylist previousMediaPlaylist) {
    // The parser is given the multivariant playlist and the previous media playlist, which may be
    // null, to use while parsing the next media playlist.
    return new HlsPlaylistParser(multivariantPlaylist, previousMediaPlaylist);
  }
}
