/*
 * Keeps one in-memory ShowRecord per loader key, replaced on each recordShow, and checks it
 * against the key's config: showInterval in seconds against the last show's uptime, and showLimit
 * against the count for the current calendar day. The records live in a static map, so they end
 * with the process.
 */
package unnamed;

import android.os.SystemClock;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The show limits of code positions, as their config sets them: a display limit (no new show
 * within showInterval seconds of the last) and a show limit (at most showLimit shows a day). The
 * SDK records each show of a code position (recordShow).
 */
public class DisplayLimitUtils {

    private static final Map<String, ShowRecord> RECORDS = new ConcurrentHashMap<>();

    /** Whether the loader's code position has a limit at all. */
    public static boolean isFrequencyControlled(AdLoader adLoader) {
        PositionConfigBean.PositionConfigItem item = adLoader.getPositionConfigItem();
        return item.getShowInterval() > 0 || item.getShowLimit() > 0;
    }

    /** Whether the code position was shown less than its interval ago. */
    public static boolean isDisplayLimited(AdLoader adLoader) {
        int interval = adLoader.getPositionConfigItem().getShowInterval();
        ShowRecord record = RECORDS.get(adLoader.getKey());
        // With an interval of 30, a show 20000 ms ago still limits and one 31000 ms ago does not;
        // uptimeMillis stops in deep sleep.
        return interval > 0 && record != null && SystemClock.uptimeMillis() - record.lastShowTime < interval * 1000L;
    }

    /** Whether a show now would break a limit: the display limit, or the day's count reached. */
    public static boolean isShowLimited(AdLoader adLoader) {
        int limit = adLoader.getPositionConfigItem().getShowLimit();
        ShowRecord record = RECORDS.get(adLoader.getKey());
        // && binds tighter than ||; a record from an earlier day never counts, so with a limit of
        // 3 three shows today block a fourth until the day changes.
        return isDisplayLimited(adLoader) || limit > 0 && record != null && record.day.equals(today()) && record.count >= limit;
    }

    public static void recordShow(AdLoader adLoader) {
        // compute updates a key atomically, so shows recorded at once are each counted; the first
        // show of a new day restarts the count at 1.
        RECORDS.compute(adLoader.getKey(), (key, record) -> {
            String today = today();
            int count = record != null && record.day.equals(today) ? record.count + 1 : 1;
            return new ShowRecord(SystemClock.uptimeMillis(), today, count);
        });
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static class ShowRecord {
        final long lastShowTime;
        final String day;
        final int count;

        ShowRecord(long lastShowTime, String day, int count) {
            this.lastShowTime = lastShowTime;
            this.day = day;
            this.count = count;
        }
    }
}
