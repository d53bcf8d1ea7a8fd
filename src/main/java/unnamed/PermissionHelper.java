package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dy.citizen.librarybundle.permission.AuthorityAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for permissions. While the system asks, a dialog lists what each permission is for (the
 * AuthorityAdapter rows); the answer, handed on by BaseActivity.onRequestPermissionsResult, closes
 * it and goes to the callback: granted, or denied with "always denied" when the system will not ask
 * again.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        /**
         * @param deniedPermissions the permissions not granted
         * @param alwaysDenied      true when one of them was denied for good (no rationale to show
         *                          any more, so the system will not ask again)
         */
        void onDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    /**
     * A request waiting for its answer.
     */
    private static class Request {
        final Activity activity;
        final int requestCode;
        final String[] permissions;
        final PermissionCallback callback;
        final Dialog dialog;

        Request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback, Dialog dialog) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
            this.dialog = dialog;
        }
    }

    private static final List<Request> requests = new ArrayList<>();

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports granted at once when all are held; otherwise asks for the missing ones.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        takeRequest(activity, requestCode);
        requests.add(new Request(activity, requestCode, asked, callback, showAuthorityDialog(activity, asked)));
        ActivityCompat.requestPermissions(activity, asked, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Request request = takeRequest(activity, requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // The request was interrupted: nothing was granted.
            for (String permission : request.permissions) {
                denied.add(permission);
            }
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            request.callback.onGranted();
            return;
        }
        boolean alwaysDenied = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                alwaysDenied = true;
            }
        }
        request.callback.onDenied(denied.toArray(new String[0]), alwaysDenied);
    }

    /**
     * Removes and returns the waiting request of this activity and request code, if any, closing
     * its dialog.
     */
    private static Request takeRequest(Activity activity, int requestCode) {
        Iterator<Request> iterator = requests.iterator();
        while (iterator.hasNext()) {
            Request request = iterator.next();
            if (request.activity == activity && request.requestCode == requestCode) {
                iterator.remove();
                if (request.dialog != null) {
                    request.dialog.dismiss();
                }
                return request;
            }
        }
        return null;
    }

    /**
     * The explanation rows of the asked permissions in a plain dialog; null when none has a row.
     */
    private static Dialog showAuthorityDialog(Activity activity, String[] permissions) {
        AuthorityAdapter adapter = new AuthorityAdapter(permissions);
        if (adapter.getData().isEmpty()) {
            return null;
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限使用说明")
                .setView(recyclerView)
                .create();
        dialog.show();
        return dialog;
    }
}
