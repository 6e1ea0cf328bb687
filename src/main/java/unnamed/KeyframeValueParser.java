/*
 * Static helpers that turn values read from Lottie's JsonReader into colors, scaled points, point
 * lists and floats. parsePoint chooses a reading by the next token, and parsePoints opens each
 * inner array itself so that parsePoint sees a NUMBER and reads the pair through parseNumberPoint.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeValueParser {
  public static final JsonReader.Options pointKeys = JsonReader.Options.of("x", "y");

  /**
   * Reads an array whose first three values in [0, 1] are red, green and blue and returns them
   * as an opaque color.
   */
  @ColorInt
  public static int parseColor(JsonReader reader) throws IOException {
    reader.beginArray();
    // Channels are truncated, not rounded, so 0.5 gives 127; values after blue, such as a fourth
    // component, are skipped and alpha is always 255.
    int r = (int) (reader.nextDouble() * 255);
    int g = (int) (reader.nextDouble() * 255);
    int b = (int) (reader.nextDouble() * 255);
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endArray();
    return Color.argb(255, r, g, b);
  }

  public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
    switch (reader.peek()) {
      case NUMBER:
        return parseNumberPoint(reader, scale);
      case BEGIN_ARRAY:
        return parseArrayPoint(reader, scale);
      case BEGIN_OBJECT:
        return parseObjectPoint(reader, scale);
      default:
        throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
    }
  }

  public static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
    reader.beginObject();
    float x = 0;
    float y = 0;
    while (reader.hasNext()) {
      // Index 0 is x and 1 is y from pointKeys; other names are skipped with their values, and a
      // missing key leaves 0.
      switch (reader.selectName(pointKeys)) {
        case 0:
          x = parseFloat(reader);
          break;
        case 1:
          y = parseFloat(reader);
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new PointF(x * scale, y * scale);
  }

  public static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
    reader.beginArray();
    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    // Skips extra components, such as a third value, until the array closes.
    while (reader.peek() != JsonReader.Token.END_ARRAY) {
      reader.skipValue();
    }
    reader.endArray();
    return new PointF(x * scale, y * scale);
  }

  /**
   * Expects the reader to be inside an array already; it skips trailing values but leaves closing
   * the array to the caller, as parsePoints does.
   */
  public static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();
    while (reader.hasNext()) {
      reader.skipValue();
    }
    return new PointF(x * scale, y * scale);
  }

  public static List<PointF> parsePoints(JsonReader reader, float scale) throws IOException {
    List<PointF> points = new ArrayList<>();
    reader.beginArray();
    // Example: [[1, 2], [3, 4]] with scale 2 gives (2, 4) and (6, 8).
    while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
      points.add(parsePoint(reader, scale));
      reader.endArray();
    }
    reader.endArray();
    return points;
  }

  public static float parseFloat(JsonReader reader) throws IOException {
    JsonReader.Token token = reader.peek();
    switch (token) {
      case NUMBER:
        return (float) reader.nextDouble();
      // An array counts as its first value, e.g. [0.5, 0.7] gives 0.5, with the rest skipped.
      case BEGIN_ARRAY:
        reader.beginArray();
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
          reader.skipValue();
        }
        reader.endArray();
        return value;
      default:
        throw new IllegalArgumentException(
            "Unknown value for token of type " + token);
    }
  }

}
