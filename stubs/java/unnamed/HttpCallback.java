// Stand-in for RxEasyHttp's CallBack: receives the "data" of the answer envelope
// {"code":200,"msg":..,"data":..} parsed with Gson into T, or the error.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpCallback<T> {
    private static final Gson GSON = new Gson();

    /** Called on the main thread before the request is sent. */
    public void onStart() {
    }

    public abstract void onSuccess(T data);

    public abstract void onError(ApiException e);

    /** Called on the main thread after the request's last answer or error was handed over. */
    public void onCompleted() {
    }

    /**
     * Reads one envelope and hands its data or error to this callback (main thread).
     * Returns true when the envelope was a success.
     */
    @SuppressWarnings("unchecked")
    boolean deliver(String body) {
        int code;
        String msg;
        Object data;
        try {
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            code = envelope.get("code").getAsInt();
            JsonElement msgElement = envelope.get("msg");
            msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
            if (code != 200) {
                onError(new ApiException(code, msg != null ? msg : "请求失败 " + code));
                return false;
            }
            JsonElement dataElement = envelope.get("data");
            Type type = dataType();
            if (type == Object.class && (dataElement == null || dataElement.isJsonNull()
                    || (dataElement.isJsonPrimitive() && dataElement.getAsJsonPrimitive().isString()))) {
                // Callers of HttpCallback<Object> show the answer's text (e.g. "验证码已发送"), else its message.
                data = dataElement != null && !dataElement.isJsonNull() ? dataElement.getAsString() : msg != null ? msg : "";
            } else {
                data = GSON.fromJson(dataElement, type);
            }
        } catch (RuntimeException e) {
            onError(new ApiException(ApiException.PARSE_ERROR, "数据解析错误：" + e.getMessage(), e));
            return false;
        }
        onSuccess((T) data);
        return true;
    }

    /** The type argument given for T by the (usually anonymous) subclass; Object if none. */
    Type dataType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != HttpCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) superType;
                c = (Class<?>) p.getRawType();
                TypeVariable<?>[] vars = c.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            } else {
                c = (Class<?>) superType;
            }
        }
        Type t = bound.get(HttpCallback.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
