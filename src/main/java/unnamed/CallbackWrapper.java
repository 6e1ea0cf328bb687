/*
 * Moves a Boolean result onto the UI thread before passing it to the wrapped callback.
 */
package unnamed;

import com.telmeno.core.base.utils.thread.ThreadUtils;

/**
 * Hands a result on to the wrapped callback on the UI thread.
 */
public class CallbackWrapper implements ValueCallback<Boolean> {

    private final ValueCallback<Boolean> block;

    public CallbackWrapper(ValueCallback<Boolean> block) {
        this.block = block;
    }

    @Override
    public void onResult(Boolean result) {
        // The result is captured as given, null included.
        ThreadUtils.runInUIThread(() -> block.onResult(result));
    }
}
