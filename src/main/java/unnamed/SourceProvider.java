package unnamed;

import org.reactivestreams.Publisher;

/**
 * 定义发布者的来源。
 */
public interface SourceProvider<T> {
    /**
     * 来源的发布者
     *
     * @return 来源的发布者
     */
    Publisher<T> source();
}
