package unnamed;

import com.telmeno.core.base.utils.thread.ThreadUtils;

/**
 * Hands a result on to the wrapped callback on the UI thread.
 */
public class CallbackWrapper implements ResultCallback2<Boolean> {

    private final ResultCallback2<Boolean> block;

    public CallbackWrapper(ResultCallback2<Boolean> block) {
        this.block = block;
    }

    @Override
    public void onResult(Boolean result) {
        ThreadUtils.runInUIThread(() -> block.onResult(result));
    }
}
