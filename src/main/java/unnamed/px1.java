package unnamed;

import android.graphics.Path;

import java.util.List;

/** A shape's model: its name, whether it is hidden, and the keyframes of its path. */
public class px1 {

  /** The path's keyframes; each {@link #a()} makes a new animation over them. */
  public static final class PathValue {
    public final List<Path> keyframes;

    public PathValue(List<Path> keyframes) {
      this.keyframes = keyframes;
    }

    public KeyframeAnimation<Path, Path> a() {
      return new KeyframeAnimation<>(keyframes, path -> path);
    }
  }

  public final String name;
  public final boolean hidden;
  public final PathValue path;

  public px1(String name, boolean hidden, List<Path> pathKeyframes) {
    this.name = name;
    this.hidden = hidden;
    this.path = new PathValue(pathKeyframes);
  }

  public String b() {
    return name;
  }

  public PathValue c() {
    return path;
  }

  public boolean d() {
    return hidden;
  }
}
