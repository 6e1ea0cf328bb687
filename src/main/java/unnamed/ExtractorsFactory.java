package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/** Makes new extractors for a media stream. */
public interface ExtractorsFactory {

  /** Extractors for the stream at uri with the given response headers. */
  Extractor[] createExtractors(Uri uri, Map responseHeaders);

  /** New TS extractors. */
  Extractor[] getTsExtractors();
}
