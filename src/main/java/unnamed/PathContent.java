/*
 * A Content that also supplies an android.graphics.Path.
 */
package unnamed;

import android.graphics.Path;

/** Content that gives a path. */
public interface PathContent extends Content {
  Path getPath();
}
