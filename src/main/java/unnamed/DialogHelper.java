package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirm dialog shown through DialogUtils.
 */
public class DialogHelper {

    public static AlertDialog showConfirm(Context context, String message, DialogUtils.ConfirmListener listener) {
        return DialogUtils.show(context, message, listener);
    }
}
