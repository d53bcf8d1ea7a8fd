// Stand-in for RxEasyHttp's CacheMode: how a request uses the in-memory answer cache.
package com.zhouyou.http.cache.model;

public enum CacheMode {
    /** Always ask the server; nothing is cached. */
    NO_CACHE,
    /** Hand over the cached answer first (if any), then the server's answer when it differs. */
    CACHEANDREMOTEDISTINCT
}
