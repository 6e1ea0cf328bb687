/*
 * Forwards a double outcome to a GeneralWinningDialog.
 */
package unnamed;

import com.telmeno.core.support.functions.WinningDialog.GeneralWinningDialog;

/**
 * Hands a double request's outcome to its winning dialog: the coins shown are multiplied, or the
 * dialog tells that the double failed.
 */
public class DoubleRequestCallback {

    private final GeneralWinningDialog dialog;

    public DoubleRequestCallback(GeneralWinningDialog dialog) {
        this.dialog = dialog;
    }

    public void onSuccess(int multiple) {
        // Shows the dialog's reward times multiple, e.g. 100 and 2 show 200.
        dialog.showCoins(dialog.dialogBean.getReward() * multiple);
    }

    public void onFail(String message) {
        dialog.showDoubleFailed(message);
    }
}
