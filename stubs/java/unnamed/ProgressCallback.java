// Stand-in for RxEasyHttp's ProgressDialogCallBack: an HttpCallback that shows the factory's
// dialog while the request runs and dismisses it when the request ends.
package unnamed;

import android.app.Dialog;

public abstract class ProgressCallback<T> extends HttpCallback<T> {
    private final LoadingDialogFactory factory;
    private Dialog dialog;

    public ProgressCallback(LoadingDialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onStart() {
        if (factory != null) {
            dialog = factory.create();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /** Dismisses the dialog; subclasses call super.onError and then show the message. */
    @Override
    public void onError(ApiException e) {
        dismissDialog();
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
