package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** The trims applied together to a path. */
public class im {

  public final List<m82> contents = new ArrayList<>();

  public void a(m82 trimPath) {
    contents.add(trimPath);
  }

  /** Trims path in place by each trim, the last added first. */
  public void b(Path path) {
    for (int i = contents.size() - 1; i >= 0; i--) {
      m82 trim = contents.get(i);
      Utils.applyTrimPathIfNeeded(
          path, trim.start.h() / 100f, trim.end.h() / 100f, trim.offset.h() / 360f);
    }
  }
}
