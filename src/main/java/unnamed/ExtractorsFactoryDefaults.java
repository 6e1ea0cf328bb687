package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;

import java.util.Map;

/** Default behaviour of {@link ExtractorsFactory}. */
public final class ExtractorsFactoryDefaults {

  private ExtractorsFactoryDefaults() {}

  /** The URI and headers don't narrow the choice: the factory's own extractors are given. */
  public static Extractor[] createExtractors(
      ExtractorsFactory factory, Uri uri, Map responseHeaders) {
    return factory.getTsExtractors();
  }
}
