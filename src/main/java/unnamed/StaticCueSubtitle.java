/*
 * Subtitle whose cue list never changes. It reports one event at time 0 and no next event, and it
 * returns the stored list for any time, so a player has no reason to refresh its cues.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

/**
 * Represents a subtitle whose cues apply at every time.
 */
public final class StaticCueSubtitle implements Subtitle {

  public final List<Cue> cues;

  public StaticCueSubtitle(List<Cue> cues) {
    // The list is kept as given, and getCues returns that same instance every time.
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

}
