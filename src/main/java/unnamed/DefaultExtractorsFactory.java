package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
  }

  @Override
  public final Extractor[] getTsExtractors() {
    // TS extractors come from a.b() in the ts package, not from ExtractorsFactoryDefaults.
    return com.google.android.exoplayer2.extractor.ts.a.b();
  }
}
