package unnamed;

import android.graphics.Path;

/** Content that gives a path. */
public interface oi1 extends rn {
  Path getPath();
}
