/*
 * Extends AdEventListener with two callbacks that carry an ErrorInfo.
 */
package unnamed;

import com.telmeno.core.adcore.core.bean.ErrorInfo;

/**
 * A listener that also hears the error behind a refused reward and a failed show.
 */
public interface ErrorAdListener extends AdEventListener {

    void onRewardVerifyFailed(ErrorInfo errorInfo);

    void onAdShowFailedWithError(ErrorInfo errorInfo);
}
