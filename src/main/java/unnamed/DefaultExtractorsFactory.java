package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
  }

  @Override
  public final Extractor[] getTsExtractors() {
    // TS extractors are made new here, not in ExtractorsFactoryDefaults.
    return new Extractor[] {new TsExtractor()};
  }
}
