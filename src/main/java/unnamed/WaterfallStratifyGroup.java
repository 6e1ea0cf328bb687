/*
 * The constructor picks the inner group once from the position config, and every override then
 * delegates to it. startSerialLoad starts its load and release releases it; isReady, fetchLoader
 * and show reach it only once its loaded flag is set.
 */
package unnamed;

import android.app.Activity;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.core.bean.ErrorInfo;

/**
 * A position's whole load (level 0) through its one layer group: a position whose config turns on
 * bidding loads through the bidding waterfall (BidWaterfallUnit),
 * any other one by one (StratifyGroup). Showing goes through the group that loaded.
 */
public class WaterfallStratifyGroup extends StratifyGroup {

    private final StratifyGroup firstGroup;

    public WaterfallStratifyGroup(AdContext context) {
        super(context);
        layerIndex = 0;
        PositionConfigBean config = context.getPositionConfig();
        if (config.isBidding()) {
            // The instance initializer sets isBidding after BidWaterfallUnit's constructor has
            // finished, so that constructor still sees the earlier value.
            firstGroup = new BidWaterfallUnit(context, config) {
                {
                    isBidding = true;
                }
            };
        } else {
            firstGroup = new StratifyGroup(context);
        }
    }

    public StratifyGroup getFirstGroup() {
        return firstGroup;
    }

    @Override
    public void startSerialLoad() {
        firstGroup.load();
    }

    private StratifyGroup loadedGroup() {
        // Returns null until the inner group's loaded flag is true, so callers treat a group that
        // is still loading like one that failed: not ready, no loader, a failed show.
        return firstGroup.loaded ? firstGroup : null;
    }

    @Override
    public boolean isReady() {
        StratifyGroup group = loadedGroup();
        return group != null && group.isReady();
    }

    @Override
    public AdLoader fetchLoader(boolean fromCache) {
        StratifyGroup group = loadedGroup();
        return group == null ? null : group.fetchLoader(fromCache);
    }

    @Override
    public void show(Activity activity, int viewType) {
        StratifyGroup group = loadedGroup();
        if (group == null) {
            // With nothing loaded, show reports a -500 failure instead of calling into the group.
            notifyShowFailed(new ErrorInfo(-500, "加载失败"));
        } else {
            group.show(activity, viewType);
        }
    }

    @Override
    public void release() {
        firstGroup.release();
    }
}
