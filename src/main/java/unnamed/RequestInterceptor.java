package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session token in the "token" header of every request while logged in.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (AreaSession.isLogin()) {
            request = request.newBuilder().header("token", AreaSession.getToken()).build();
        }
        return chain.proceed(request);
    }
}
