package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.Util;
import com.google.common.math.BigIntegerMath;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

/**
 * Defines the timeline and location of media segments.
 */
public abstract class SegmentBase {

  /**
   * Identifies a single segment.
   */
  public static class SingleSegmentBase extends SegmentBase {

    /**
     * The start position of the segment.
     */
    public final long offset;
    /**
     * The length of the segment in bytes.
     */
    public final long length;

    /**
     * @param initialization See {@link #initialization}.
     * @param timescale See {@link #timescale}.
     * @param presentationTimeOffset See {@link #presentationTimeOffset}.
     * @param offset See {@link #offset}.
     * @param length See {@link #length}.
     */
    public SingleSegmentBase(@Nullable RangedUri initialization, long timescale,
        long presentationTimeOffset, long offset, long length) {
      super(initialization, timescale, presentationTimeOffset);
      this.offset = offset;
      this.length = length;
    }

    public SingleSegmentBase() {
      // Timescale 1 keeps conversions from dividing by zero, and length 0 means getSegment returns
      // null.
      this(null, 1, 0, 0, 0);
    }

    /**
     * Returns the {@link RangedUri} for this segment base, or null if the length is not positive.
     *
     * @return The {@link RangedUri}.
     */
    @Nullable
    public RangedUri getSegment() {
      // A non-positive length yields no segment.
      return length <= 0 ? null : new RangedUri(null, offset, length);
    }
  }

  /**
   * Defines the start and duration of a segment in timescale units.
   */
  public static final class TimelineElement {

    /**
     * The start time of the segment in timescale units.
     */
    public final long startTime;
    /**
     * The duration of the segment in timescale units.
     */
    public final long duration;

    /**
     * @param startTime See {@link #startTime}.
     * @param duration See {@link #duration}.
     */
    public TimelineElement(long startTime, long duration) {
      this.startTime = startTime;
      this.duration = duration;
    }

    @Override
    public boolean equals(@Nullable Object other) {
      if (this == other) {
        return true;
      }
      if (other == null || TimelineElement.class != other.getClass()) {
        return false;
      }
      TimelineElement that = (TimelineElement) other;
      return (this.startTime == that.startTime) && (this.duration == that.duration);
    }

    @Override
    public int hashCode() {
      // Both longs are truncated to int, so elements differing only in high bits collide. Equal
      // elements still hash alike.
      int result = (int) startTime;
      result = 31 * result + (int) duration;
      return result;
    }
  }

  /** A SegmentBase that uses segment template. */
  public static final class SegmentTemplate extends MultiSegmentBase {

    /** Template for initialization uris. */
    @Nullable public final UrlTemplate initializationTemplate;
    /** Template for mediaSegment uris. */
    @Nullable public final UrlTemplate mediaTemplate;
    /** Last segment number, or -1 if not set. */
    public final long endNumber;

    /**
     * @param initialization See {@link #initialization}.
     * @param timescale See {@link #timescale}.
     * @param presentationTimeOffset See {@link #presentationTimeOffset}.
     * @param startNumber See {@link #startNumber}.
     * @param endNumber See {@link #endNumber}.
     * @param duration See {@link #duration}.
     * @param timeline See {@link #timeline}.
     * @param presentationTimeOffsetUs The presentation time offset, in microseconds.
     * @param initializationTemplate Template for initialization urls. Can be null.
     * @param mediaTemplate Template for mediaSegment urls.
     * @param availabilityTimeOffsetUs See {@link #availabilityTimeOffsetUs}.
     * @param periodStartUnixTimeUs See {@link #periodStartUnixTimeUs}.
     */
    public SegmentTemplate(
        RangedUri initialization,
        long timescale,
        long presentationTimeOffset,
        long startNumber,
        long endNumber,
        long duration,
        @Nullable List<SegmentBase.TimelineElement> timeline,
        long presentationTimeOffsetUs,
        @Nullable UrlTemplate initializationTemplate,
        @Nullable UrlTemplate mediaTemplate,
        long availabilityTimeOffsetUs,
        long periodStartUnixTimeUs) {
      super(
          initialization,
          timescale,
          presentationTimeOffset,
          startNumber,
          duration,
          timeline,
          presentationTimeOffsetUs,
          availabilityTimeOffsetUs,
          periodStartUnixTimeUs);
      this.initializationTemplate = initializationTemplate;
      this.mediaTemplate = mediaTemplate;
      this.endNumber = endNumber;
    }

    @Override
    @Nullable
    public RangedUri getInitialization(Representation representation) {
      // The initialization URL is built with segment number 0 and time 0.
      if (initializationTemplate != null) {
        String urlString =
            initializationTemplate.buildUri(
                representation.format.id,
                0,
                representation.format.bitrate,
                0);
        return new RangedUri(urlString, 0, -1);
      } else {
        return super.getInitialization(representation);
      }
    }

    @Override
    public long getSegmentCount(long durationUs) {
      // The count comes from, in order: the timeline size, an explicit endNumber, the period
      // duration, or else -1 for unbounded. E.g. startNumber 1 and endNumber 10 give 10.
      if (timeline != null) {
        return timeline.size();
      } else if (endNumber != -1) {
        return endNumber - startNumber + 1;
      } else if (durationUs != C.TIME_UNSET) {
        // BigInteger keeps durationUs times timescale from overflowing. Rounding up counts a
        // partial last segment: 10,000,000 us at timescale 1000 with duration 4000 gives 10^10 /
        // (4*10^9) = 2.5, so 3.
        BigInteger periodDuration =
            BigInteger.valueOf(durationUs).multiply(BigInteger.valueOf(timescale));
        BigInteger segmentDuration =
            BigInteger.valueOf(duration).multiply(BigInteger.valueOf(C.MICROS_PER_SECOND));
        return BigIntegerMath.divide(periodDuration, segmentDuration, RoundingMode.CEILING)
            .longValue();
      } else {
        // The number of segments is unbounded.
        return -1;
      }
    }

    @Override
    public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
      long time;
      if (timeline != null) {
        // Timeline start times stay in timescale units for the template and are indexed relative
        // to startNumber.
        time = timeline.get((int) (sequenceNumber - startNumber)).startTime;
      } else {
        // E.g. startNumber 1, sequence 4 and duration 4000 give time 12000.
        time = (sequenceNumber - startNumber) * duration;
      }
      String uriString =
          mediaTemplate.buildUri(
              representation.format.id,
              sequenceNumber,
              representation.format.bitrate,
              time);
      return new RangedUri(uriString, 0, -1);
    }

  }

  /**
   * A {@link SegmentBase} that consists of multiple numbered segments, optionally described by a
   * timeline.
   */
  public abstract static class MultiSegmentBase extends SegmentBase {

    public final long startNumber;
    public final long duration;
    @Nullable public final List<TimelineElement> timeline;
    /**
     * The presentation time offset in microseconds, separate from the inherited
     * presentationTimeOffset in timescale units.
     */
    @VisibleForTesting public final long presentationTimeOffsetUs;
    public final long availabilityTimeOffsetUs;
    public final long periodStartUnixTimeUs;

    /**
     * @param initialization See {@link #initialization}.
     * @param timescale See {@link #timescale}.
     * @param presentationTimeOffset See {@link #presentationTimeOffset}.
     * @param startNumber See {@link #startNumber}.
     * @param duration See {@link #duration}.
     * @param timeline See {@link #timeline}.
     * @param presentationTimeOffsetUs The presentation time offset, in microseconds.
     * @param availabilityTimeOffsetUs See {@link #availabilityTimeOffsetUs}.
     * @param periodStartUnixTimeUs See {@link #periodStartUnixTimeUs}.
     */
    public MultiSegmentBase(
        @Nullable RangedUri initialization,
        long timescale,
        long presentationTimeOffset,
        long startNumber,
        long duration,
        @Nullable List<TimelineElement> timeline,
        long presentationTimeOffsetUs,
        long availabilityTimeOffsetUs,
        long periodStartUnixTimeUs) {
      super(initialization, timescale, presentationTimeOffset);
      this.startNumber = startNumber;
      this.duration = duration;
      this.timeline = timeline;
      this.presentationTimeOffsetUs = presentationTimeOffsetUs;
      this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
      this.periodStartUnixTimeUs = periodStartUnixTimeUs;
    }

    /**
     * Returns the index of the first segment defined by this base segment.
     *
     * @return The index of the first segment defined by this base segment.
     */
    public long getFirstSegmentNum(long periodDurationUs, long presentationTimeUs) {
      // Only unbounded indexes with a known availability offset get a moving first segment, and
      // the result is never below startNumber.
      if (getSegmentCount(periodDurationUs) == -1
          && availabilityTimeOffsetUs != C.TIME_UNSET) {
        // The index is itself unbounded. We need to use the presentationTimeUs to calculate the
        // earliest available segment.
        long segmentNum = getSegmentNum(
            presentationTimeUs - periodStartUnixTimeUs - availabilityTimeOffsetUs,
            periodDurationUs);
        return Math.max(getStartNumber(), segmentNum);
      } else {
        return getStartNumber();
      }
    }

    /**
     * Returns the number of the first segment.
     *
     * @return The number of the first segment.
     */
    public long getStartNumber() {
      return startNumber;
    }

    /**
     * Returns the end time in microseconds of the last segment defined by this base segment list.
     *
     * @param periodDurationUs The duration of the enclosing period in microseconds.
     * @return The end time in microseconds of the last segment defined by this base segment list.
     */
    public long getSegmentEndTimeUs(long periodDurationUs, long presentationTimeUs) {
      // Timeline indexes return the unknown-time marker.
      if (this.timeline != null) {
        return C.TIME_UNSET;
      }

      long lastSegmentNum = getFirstSegmentNum(periodDurationUs, presentationTimeUs)
          + getAvailableSegmentCount(periodDurationUs, presentationTimeUs)
          - 1;

      return getSegmentTimeUs(lastSegmentNum)
          + getSegmentDurationUs(lastSegmentNum, periodDurationUs)
          - presentationTimeOffsetUs;
    }

    public long getAvailableSegmentCount(long periodDurationUs, long presentationTimeUs) {
      long segmentCount = getSegmentCount(periodDurationUs);
      // Bounded indexes report every segment as available.
      if (segmentCount != -1) {
        return segmentCount;
      }
      // The index defines an unbounded number of segments.
      long lastSegmentNum =
          getSegmentNum(
              presentationTimeUs - periodStartUnixTimeUs + presentationTimeOffsetUs,
              periodDurationUs);
      // For unbounded indexes, counts from the first available segment up to the one at the
      // current time, truncated to int.
      long firstSegmentIndex = getFirstSegmentNum(periodDurationUs, presentationTimeUs);
      int availableSegmentCount = (int) (lastSegmentNum - firstSegmentIndex);
      return availableSegmentCount;
    }

    /**
     * Returns the duration of a given segment, in microseconds.
     */
    public final long getSegmentDurationUs(long sequenceNumber, long periodDurationUs) {
      if (timeline != null) {
        // This is a segment timeline
        long segmentIndex = sequenceNumber - this.startNumber;
        long duration = timeline.get((int) segmentIndex).duration;
        // Multiplying before dividing keeps precision: 4004 units at timescale 1000 give 4,004,000
        // us.
        return (duration * C.MICROS_PER_SECOND) / timescale;
      } else {
        long segmentCount = getSegmentCount(periodDurationUs);
        // E.g. a 10 s period of 4 s segments starting at 1: segment 3 starts at 8 s and lasts 2 s.
        boolean isLastSegment = segmentCount != -1
            && sequenceNumber == (getStartNumber() + segmentCount - 1);
        // Each segment is of equal duration, with the last segment taking up the remaining duration.
        return isLastSegment ? (periodDurationUs - getSegmentTimeUs(sequenceNumber))
            : ((duration * C.MICROS_PER_SECOND) / timescale);
      }
    }

    /**
     * Returns the number of the segment that contains a given timestamp.
     *
     * @param timeUs The timestamp in microseconds.
     * @param periodDurationUs The duration of the enclosing period in microseconds, or
     *     {@link C#TIME_UNSET} if the period's duration is not yet known.
     * @return The number of the corresponding segment.
     */
    public long getSegmentNum(long timeUs, long periodDurationUs) {
      long firstSegmentNum = getStartNumber();
      long segmentCount = getSegmentCount(periodDurationUs);

      // With no segments, the start number is returned whatever the time.
      if (segmentCount == 0) {
        return firstSegmentNum;
      } else if (timeline == null) {
        // All segments are of equal duration (with the final one probably being smaller), and
        // the first segment has index firstSegmentNum.
        long durationUs = (duration * C.MICROS_PER_SECOND) / timescale;
        // E.g. 4 s segments and timeUs 9,000,000 give startNumber + 2. A time before the start is
        // clamped to startNumber below.
        long segmentNum = startNumber + (timeUs / durationUs);
        if (segmentNum < firstSegmentNum) {
          return firstSegmentNum;
        } else if (segmentCount == -1) {
          return segmentNum;
        } else {
          // Bounded indexes are clamped to their last segment.
          return Math.min(segmentNum, firstSegmentNum + segmentCount - 1);
        }
      } else {
        // The index has a segment timeline.
        long lowIndex = firstSegmentNum;
        // The search runs over sequence numbers, so getSegmentTimeUs maps each one back to a
        // timeline index.
        long highIndex = firstSegmentNum + segmentCount - 1;
        while (lowIndex <= highIndex) {
          // Computed from the difference so that low + high cannot overflow.
          long midIndex = lowIndex + ((highIndex - lowIndex) / 2);
          long midTimeUs = getSegmentTimeUs(midIndex);
          if (midTimeUs < timeUs) {
            lowIndex = midIndex + 1;
          } else if (midTimeUs > timeUs) {
            highIndex = midIndex - 1;
          } else {
            return midIndex;
          }
        }
        // Without an exact match, highIndex is the last segment starting before timeUs. A time
        // before every segment gives the first one.
        return lowIndex == firstSegmentNum ? lowIndex : highIndex;
      }
    }

    /**
     * Returns the start time of a given segment.
     *
     * @param sequenceNumber The sequence number of the segment.
     * @return The start time of the segment, in microseconds.
     */
    public final long getSegmentTimeUs(long sequenceNumber) {
      long unscaledSegmentTime;
      if (timeline != null) {
        long segmentIndex = sequenceNumber - this.startNumber;
        // Timeline start times have presentationTimeOffset subtracted; the equal-duration branch
        // below does not.
        unscaledSegmentTime = timeline.get((int) segmentIndex).startTime - presentationTimeOffset;
      } else {
        // Multiply first to ensure integer division doesn't discard the fractional part.
        unscaledSegmentTime = (sequenceNumber - startNumber) * duration;
      }
      return Util.scaleLargeTimestamp(unscaledSegmentTime, C.MICROS_PER_SECOND, timescale);
    }

    /** Returns whether the underlying index defines all segments explicitly. */
    public boolean isExplicit() {
      // SegmentList overrides this to always be explicit, even without a timeline.
      return timeline != null;
    }

    /**
     * Retrieves the number of segments covered by this index, or -1 if the segments are not
     * explicitly defined.
     */
    public abstract long getSegmentCount(long periodDurationUs);

    /**
     * Retrieves a segment.
     *
     * @param representation The {@link Representation} belonging to the segment.
     * @param sequenceNumber The sequence number of the segment.
     * @return The {@link RangedUri}.
     */
    public abstract RangedUri getSegmentUrl(Representation representation, long sequenceNumber);

  }

  /** A segment base defined by an explicit list of segments. */
  public static final class SegmentList extends MultiSegmentBase {

    /** Segments of the list. */
    @Nullable public final List<RangedUri> mediaSegments;

    /**
     * @param initialization See {@link #initialization}.
     * @param timescale See {@link #timescale}.
     * @param presentationTimeOffset See {@link #presentationTimeOffset}.
     * @param startNumber See {@link #startNumber}.
     * @param duration See {@link #duration}.
     * @param timeline See {@link #timeline}.
     * @param presentationTimeOffsetUs The presentation time offset, in microseconds.
     * @param mediaSegments See {@link #mediaSegments}.
     * @param availabilityTimeOffsetUs See {@link #availabilityTimeOffsetUs}.
     * @param periodStartUnixTimeUs See {@link #periodStartUnixTimeUs}.
     */
    public SegmentList(
        RangedUri initialization,
        long timescale,
        long presentationTimeOffset,
        long startNumber,
        long duration,
        @Nullable List<TimelineElement> timeline,
        long presentationTimeOffsetUs,
        @Nullable List<RangedUri> mediaSegments,
        long availabilityTimeOffsetUs,
        long periodStartUnixTimeUs) {
      super(
          initialization,
          timescale,
          presentationTimeOffset,
          startNumber,
          duration,
          timeline,
          presentationTimeOffsetUs,
          availabilityTimeOffsetUs,
          periodStartUnixTimeUs);
      this.mediaSegments = mediaSegments;
    }

    @Override
    public long getSegmentCount(long periodDurationUs) {
      // The count is the list size whatever the period duration, so a SegmentList is never
      // unbounded.
      return mediaSegments.size();
    }

    @Override
    public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
      // Indexed relative to startNumber: startNumber 5 and sequence 7 give element 2.
      return mediaSegments.get((int) (sequenceNumber - startNumber));
    }

    @Override
    public boolean isExplicit() {
      return true;
    }
  }

  /** The default timescale. */
  public final long timescale;
  /** The presentation time offset. */
  public final long presentationTimeOffset;
  /** The segment initialization. May be null if the segment base is not indexed. */
  @Nullable public final RangedUri initialization;

  /**
   * @param initialization A {@link RangedUri} that defines the
   *     initialization data of the representation, or null if not applicable.
   * @param timescale The number of time units per second.
   * @param presentationTimeOffset The presentation time offset. The value in seconds is the
   *     division of this value and {@code timescale}.
   */
  public SegmentBase(
      @Nullable RangedUri initialization, long timescale, long presentationTimeOffset) {
    this.initialization = initialization;
    this.timescale = timescale;
    this.presentationTimeOffset = presentationTimeOffset;
  }

  /**
   * @return The presentation time offset in microseconds.
   */
  public long getPresentationTimeOffsetUs() {
    // E.g. 90000 at timescale 90000 is 1,000,000 us.
    return Util.scaleLargeTimestamp(presentationTimeOffset, C.MICROS_PER_SECOND, timescale);
  }

  /**
   * @return A {@link RangedUri} that defines the
   *     initialization data of the representation.
   */
  @Nullable
  public RangedUri getInitialization(Representation representation) {
    // SegmentTemplate overrides this when it has an initialization template.
    return initialization;
  }
}
