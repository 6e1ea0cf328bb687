/*
 * Tracks which backup positions the configs name and refills their pools on demand. isSupported
 * records a config's backupPositionId as a side effect of the check. triggerFill then walks those
 * ids, skips any id already filling or whose backup pool has ads, and starts a load for each empty
 * one. An id stays in the filling set from the start of its load until that load succeeds or
 * fails, so at most one fill per id runs at a time.
 */
package unnamed;

import android.text.TextUtils;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backup pool: a position whose config names a backup position (backupPositionId) may take an
 * ad of the backup pool kept for it. A fill loads each known backup position whose pool is empty
 * and keeps the ad there.
 */
public class BackupPoolSwitch {

    private static final String TAG = "xmscenesdk_BACKUP_POOL";
    private static final BackupPoolSwitch INSTANCE = new BackupPoolSwitch();
    private final Set<String> backupPositions = ConcurrentHashMap.newKeySet();
    private final Set<String> filling = ConcurrentHashMap.newKeySet();

    public static BackupPoolSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(String adSource, PositionConfigBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getBackupPositionId())) {
            return false;
        }
        // Adding to the set is idempotent; every successful check registers the id for later
        // fills.
        backupPositions.add(bean.getBackupPositionId());
        return true;
    }

    public void triggerFill() {
        for (String positionId : backupPositions) {
            // add returns false when the id is already marked, which skips ids whose fill is still
            // running.
            if (filling.add(positionId)) {
                if (AdCachePool.backupPool().cache.getCount(positionId, false) > 0) {
                    // A pool with ads needs no fill, so the mark is released at once. Expired ads
                    // count too, because autoRemoveExpired is false.
                    filling.remove(positionId);
                } else {
                    fill(positionId);
                }
            }
        }
    }

    private void fill(String positionId) {
        LogUtils.logd(TAG, "填充兜底广告池 " + positionId);
        // A one-element array lets the callback read the worker that is built in the same
        // statement.
        AdWorker[] worker = new AdWorker[1];
        worker[0] = new AdWorker(AppEnv.getContext(), new SceneAdRequest(positionId), null, new DialogAdCallback() {
            @Override
            public void onAdLoaded() {
                AdLoader adLoader = worker[0].getLoader();
                if (adLoader != null) {
                    // Before pooling, the loader is taken out of its group and flagged as cached.
                    adLoader.getGroup().removeAdLoader(adLoader, false);
                    adLoader.setFromCache(true);
                    AdCachePool.backupPool().cache.put(positionId, adLoader);
                }
                // Cleared even when the worker had no loader, so a later triggerFill may try this
                // id again.
                filling.remove(positionId);
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtils.logw(TAG, "兜底广告池填充失败 " + positionId + ": " + msg);
                // Cleared on failure as well; without this the id would stay marked and would
                // never be filled again.
                filling.remove(positionId);
            }
        });
        worker[0].load();
    }
}
