package unnamed;

import androidx.annotation.NonNull;

/**
 * 接收四个参数并可抛出异常的函数接口。
 */
public interface ThrowingFunction4<T1, T2, T3, T4, R> {
    /**
     * Like a four-argument function, but it may throw checked exceptions. Every argument and the
     * result are marked NonNull.
     */
    @NonNull
    R apply(@NonNull T1 p1, @NonNull T2 p2,@NonNull T3 p3,@NonNull T4 p4) throws Exception;
}
