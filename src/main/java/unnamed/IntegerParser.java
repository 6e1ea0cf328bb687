/*
 * Reads a number, or an array's first element, through parseFloat, scales it and rounds: 2.4 with
 * scale 2 gives 5.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class IntegerParser implements JsonValueParser<Integer> {
  public static final IntegerParser INSTANCE = new IntegerParser();

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    return Math.round(KeyframeValueParser.parseFloat(reader) * scale);
  }
}
