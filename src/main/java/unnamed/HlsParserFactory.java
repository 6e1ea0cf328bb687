package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

/** Implementation of {@link ao0} that creates {@link HlsPlaylistParser} instances. */
public final class HlsParserFactory implements ao0 {

  @Override
  public com.google.android.exoplayer2.upstream.b.a<zn0> a() {
    return new HlsPlaylistParser();
  }

  @Override
  public com.google.android.exoplayer2.upstream.b.a<zn0> b(
      com.google.android.exoplayer2.source.hls.playlist.c multivariantPlaylist,
      @Nullable HlsMediaPlaylist previousMediaPlaylist) {
    // The parser is given the multivariant playlist and the previous media playlist, which may be
    // null, to use while parsing the next media playlist.
    return new HlsPlaylistParser(multivariantPlaylist, previousMediaPlaylist);
  }
}
