/*
 * Holds subtitle cues as parallel lists. timesUs holds event times, which must be sorted for the
 * binary searches, and cueLists at the same index holds the cues that apply from that time.
 * getCues finds the last time at or before a query, and getNextEventTimeIndex finds the first time
 * strictly after it.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public final class SubtitleCues implements Subtitle {
  public SubtitleCues(List<List<Cue>> cueLists, List<Long> timesUs) {
    this.cueLists = cueLists;
    this.timesUs = timesUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // An equal time is skipped. With times 0, 500 and 1000, a query of 500 or 600 gives index 2,
    // and 1000 or later gives -1.
    int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
    return index < timesUs.size() ? index : -1;
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < timesUs.size());
    return timesUs.get(index);
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // An equal time counts. With times 0, 500 and 1000, a query of 500 gives index 1, 400 gives 0,
    // and a query before 0 gives -1, which means no cues.
    int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
    return index == -1 ? Collections.emptyList() : cueLists.get(index);
  }

  @Override
  public int getEventTimeCount() {
    return timesUs.size();
  }
  public final List<List<Cue>> cueLists;
  public final List<Long> timesUs;
}
