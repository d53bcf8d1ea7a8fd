package unnamed;

/**
 * 接收四个参数并可抛出异常的函数接口。
 */
public interface ThrowingFunction4<T1, T2, T3, T4, R> {
    /**
     * Like a four-argument function, but it may throw checked exceptions. Every argument and the
     * result are marked NonNull2.
     */
    @NonNull2
    R apply(@NonNull2 T1 p1, @NonNull2 T2 p2,@NonNull2 T3 p3,@NonNull2 T4 p4) throws Exception;
}
