package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

/** Makes parsers for HLS playlists. */
public interface ao0 {

  /** A parser for a playlist loaded first, media or multivariant. */
  ParsingLoadable.Parser<HlsPlaylist> a();

  /** A parser for a media playlist of the given multivariant playlist. */
  ParsingLoadable.Parser<HlsPlaylist> b(
      HlsMultivariantPlaylist multivariantPlaylist,
      @Nullable HlsMediaPlaylist previousMediaPlaylist);
}
