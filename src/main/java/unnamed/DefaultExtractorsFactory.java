/*
 * Gives every media source a single TS extractor. The URI and response headers are not used,
 * because the overload defers to the interface default, which delegates to the no-argument
 * createExtractors().
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.List;
import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExtractorsFactory.super.createExtractors(uri, responseHeaders);
  }

  @Override
  public final Extractor[] createExtractors() {
    // A new TS extractor on each call, also for createExtractors(uri, responseHeaders).
    return new Extractor[] {new TsExtractor()};
  }
}
