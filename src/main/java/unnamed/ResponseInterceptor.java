package unnamed;

import com.dy.citizen.librarybundle.entity.MessageEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reads the answer's envelope {"code":..,"msg":..} without consuming the body. Code 401 means the
 * session expired: the re-login event (PageConfig.KEY_AFRESH_LOGIN, with the msg) is posted, which
 * BaseActivity handles. A burst of requests made with the same expired token posts it once.
 */
public class ResponseInterceptor implements Interceptor {

    private static final int CODE_SESSION_EXPIRED = 401;

    /**
     * Envelopes are small; longer bodies (downloads) are not read past this.
     */
    private static final long MAX_PEEK = 64 * 1024;

    private static final Gson gson = new Gson();

    /**
     * The token whose expiry was last posted.
     */
    private static String expiredToken;

    private static class Envelope {
        Integer code;
        String msg;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Envelope envelope = readEnvelope(response);
        if (envelope != null && envelope.code != null && envelope.code == CODE_SESSION_EXPIRED) {
            postAfreshLogin(chain.request().header("token"), envelope.msg == null ? "" : envelope.msg);
        }
        return response;
    }

    private static synchronized void postAfreshLogin(String token, String msg) {
        if (token != null && token.equals(expiredToken)) {
            return;
        }
        expiredToken = token;
        EventBus.getDefault().post(new MessageEvent(PageConfig.KEY_AFRESH_LOGIN, msg));
    }

    /**
     * The answer's envelope, or null when the body is not one.
     */
    private static Envelope readEnvelope(Response response) throws IOException {
        if (response.body() == null) {
            return null;
        }
        try {
            return gson.fromJson(response.peekBody(MAX_PEEK).string(), Envelope.class);
        } catch (RuntimeException e) {
            // Not a JSON envelope (a file, a page, or a body longer than MAX_PEEK).
            return null;
        }
    }
}
