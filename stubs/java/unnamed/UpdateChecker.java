// Stand-in for XUpdate's global settings: the parameters sent with every version check, the HTTP
// service that asks the version URL, the failure listener, and the update options.
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateChecker {

    /**
     * Asks a URL with the given parameters and reports the raw answer.
     */
    public interface HttpService {

        void asyncGet(String url, Map<String, Object> params, Callback callback);

        void asyncPost(String url, Map<String, Object> params, Callback callback);

        interface Callback {
            /**
             * The answer's body as received.
             */
            void onSuccess(String result);

            void onError(Throwable error);
        }
    }

    /**
     * Told when a version check fails, with a message for the user.
     */
    public interface FailureListener {
        void onFailure(String message);
    }

    private static final UpdateChecker instance = new UpdateChecker();

    private Context context;
    private boolean debug = false;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String cacheDir;
    private boolean wifiOnly = false;
    private boolean autoMode = false;
    private boolean get = false;
    private HttpService httpService;
    private FailureListener failureListener;

    public static UpdateChecker get() {
        return instance;
    }

    /**
     * Logs each check's answer when on.
     */
    public UpdateChecker debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * A parameter sent with every version check.
     */
    public UpdateChecker param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Where update packages go.
     */
    public UpdateChecker setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    /**
     * Checks only while on Wi-Fi.
     */
    public UpdateChecker setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    /**
     * Updates without asking the user.
     */
    public UpdateChecker setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    /**
     * Asks the version URL with GET (true) or POST (false).
     */
    public UpdateChecker setGet(boolean get) {
        this.get = get;
        return this;
    }

    /** No device here installs without the system's prompt: the setting is taken and has no effect. */
    public UpdateChecker setSilentInstall(boolean silentInstall) {
        return this;
    }

    public UpdateChecker setHttpService(HttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public UpdateChecker setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    /**
     * Binds the application the checks run in.
     */
    public void init(Application application) {
        this.context = application.getApplicationContext();
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public boolean isGet() {
        return get;
    }

    public HttpService getHttpService() {
        return httpService;
    }

    public FailureListener getFailureListener() {
        return failureListener;
    }
}
