// Stand-in for RxEasyHttp's progress dialog provider: makes the dialog a ProgressCallback shows.
package unnamed;

import android.app.Dialog;

public abstract class LoadingDialogFactory {
    public abstract Dialog create();
}
