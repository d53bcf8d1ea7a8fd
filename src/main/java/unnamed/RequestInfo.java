/*
 * Plain mutable holder for one request's settings, including Glide RequestOptions, with public
 * fields and no behavior; every field starts null or zero.
 */
package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * 请求信息元数据。
 */
public final class RequestInfo {
        public String token;
        public String label;
        public int port;
        public int retryCount;
        public RequestOptions options;
        public long timestamp;
        public String path;
        public Connection connection;
        public Listener listener;
}
