/*
 * Trims an android.graphics.Path to a span of its length for every collected TrimPathContent in
 * turn. apply turns each trim's values into fractions and calls trim, which replaces the path's
 * contents with the kept part. From API 26 the path is flattened into points by Path.approximate,
 * close recomputes their length fractions so closed contours include their closing edge, and trace
 * draws the kept span as lines; earlier versions cut it with PathMeasure.getSegment.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** The trims applied together to a path. */
public class CompoundTrimPathContent {

  public final List<TrimPathContent> contents = new ArrayList<>();

  public void addTrimPath(TrimPathContent trimPath) {
    contents.add(trimPath);
  }

  /** Trims path in place by each trim, the last added first. */
  public void apply(Path path) {
    for (int i = contents.size() - 1; i >= 0; i--) {
      TrimPathContent trim = contents.get(i);
      // Start and end are percentages and offset is in degrees, so 50, 100 and 90 become 0.5, 1
      // and 0.25.
      trim(path, trim.start.getValue() / 100f, trim.end.getValue() / 100f,
          trim.offset.getValue() / 360f);
    }
  }

  /**
   * Keeps the part of path from start to end, fractions of its length that offset moves on; a part
   * that runs past the end goes on from the path's start. The fill type stays.
   */
  public static void trim(Path path, float start, float end, float offset) {
    if (Math.abs(end - start - 1) < .01f) {
      return;
    }
    float from = Math.min(start, end) + offset;
    float to = Math.max(start, end) + offset;
    // Shifting by whole lengths puts from in [0, 1) while to may pass 1: start 0, end 0.5 and
    // offset 0.75 give from 0.75 and to 1.25, kept as 0.75 to 1 and then 0 to 0.25.
    float shift = (float) Math.floor(from);
    from -= shift;
    to -= shift;
    Path trimmed = new Path();
    trimmed.setFillType(path.getFillType());
    // Equal start and end keep nothing, leaving the path empty.
    if (to > from) {
      // Path.approximate exists only from API 26.
      if (Build.VERSION.SDK_INT >= 26) {
        float[] points = close(path.approximate(0.5f));
        trace(points, from, Math.min(to, 1), trimmed);
        // When to is at most 1 this span is empty and adds nothing.
        trace(points, 0, to - 1, trimmed);
      } else {
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        measure.getSegment(from * length, Math.min(to, 1) * length, trimmed, true);
        measure.getSegment(0, (to - 1) * length, trimmed, true);
      }
    }
    path.set(trimmed);
  }

  /**
   * Makes the zero-length step that may end a closed contour in points (fraction of length, x, y)
   * its closing edge and the step after it a move, and gives the fractions anew over the length.
   */
  private static float[] close(float[] points) {
    int start = 0;
    float length = 0;
    float before = 0;
    for (int i = 3; i < points.length; i += 3) {
      // before holds the previous fraction as approximate gave it, so still marks a step of zero
      // length.
      boolean still = points[i] == before;
      before = points[i];
      // A zero step to the same coordinates becomes the edge back to the contour's first point,
      // and the point after it starts a new contour.
      if (still && points[i + 1] == points[i - 2] && points[i + 2] == points[i - 1]) {
        points[i + 1] = points[start + 1];
        points[i + 2] = points[start + 2];
        start = i + 3;
      } else if (still || i == start) {
        start = i;
        points[i] = length;
        continue;
      }
      length += (float) Math.hypot(points[i + 1] - points[i - 2], points[i + 2] - points[i - 1]);
      points[i] = length;
    }
    for (int i = 0; i < points.length; i += 3) {
      points[i] /= length;
    }
    return points;
  }

  /** Adds the lines of points (fraction of length, x, y) from fraction from to fraction to. */
  private static void trace(float[] points, float from, float to, Path out) {
    boolean drawing = false;
    for (int i = 3; i < points.length && points[i - 3] < to; i += 3) {
      float f0 = points[i - 3];
      float f1 = points[i];
      if (f1 <= from || f1 == f0) {
        // before the part kept, or a jump to the next contour
        drawing = false;
        continue;
      }
      if (!drawing) {
        // The first kept line starts at from or at its own start, whichever is later.
        out.moveTo(at(points, i, Math.max(from, f0), 1), at(points, i, Math.max(from, f0), 2));
        drawing = true;
      }
      out.lineTo(at(points, i, Math.min(to, f1), 1), at(points, i, Math.min(to, f1), 2));
    }
  }

  /** Coordinate k (1 x, 2 y) at fraction f on the line ending at point i. */
  private static float at(float[] points, int i, float f, int k) {
    // t runs from 0 at the previous point to 1 at point i: fractions 0.2 and 0.6 with f 0.3 give t
    // 0.25.
    float t = (f - points[i - 3]) / (points[i] - points[i - 3]);
    return points[i - 3 + k] + t * (points[i + k] - points[i - 3 + k]);
  }
}
