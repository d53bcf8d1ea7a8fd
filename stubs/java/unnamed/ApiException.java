// Stand-in for RxEasyHttp's ApiException: a failed request, with the backend's code and message.
package unnamed;

import java.io.IOException;

public class ApiException extends Exception {
    /** Code for a request that never got an answer (no connection, timeout, bad address). */
    public static final int NETWORK_ERROR = -1;
    /** Code for an answer that is not the expected JSON. */
    public static final int PARSE_ERROR = -2;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    static ApiException network(IOException e) {
        String cause = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        return new ApiException(NETWORK_ERROR, "网络连接失败：" + cause, e);
    }

    static ApiException httpStatus(int status) {
        return new ApiException(status, "服务器错误 " + status);
    }

    static ApiException badUrl(String url) {
        return new ApiException(NETWORK_ERROR, "请求地址无效：" + url);
    }
}
