/*
 * Holds a shape's name, hidden flag and path keyframes, and wraps the keyframes in a PathValue
 * that makes animations over them.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

/** A shape's model: its name, whether it is hidden, and the keyframes of its path. */
public class ShapePath {

  /** The path's keyframes; each {@link #createAnimation()} makes a new animation over them. */
  public static final class PathValue {
    /**
     * The list is held as given, not copied, so later changes to the caller's list show through.
     */
    public final List<Path> keyframes;

    public PathValue(List<Path> keyframes) {
      this.keyframes = keyframes;
    }

    public KeyframeAnimation<Path, Path> createAnimation() {
      // The identity mapping passes each keyframe path through unchanged.
      return new KeyframeAnimation<>(keyframes, path -> path);
    }
  }

  public final String name;
  public final boolean hidden;
  public final PathValue path;

  public ShapePath(String name, boolean hidden, List<Path> pathKeyframes) {
    this.name = name;
    this.hidden = hidden;
    this.path = new PathValue(pathKeyframes);
  }

  public String getName() {
    return name;
  }

  public PathValue getShapePath() {
    return path;
  }

  public boolean isHidden() {
    return hidden;
  }
}
