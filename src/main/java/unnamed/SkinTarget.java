package unnamed;

import java.util.HashMap;

/**
 * One named store of SkinTargetRegistry: values by key, and the cache config last applied to it.
 */
public class SkinTarget {

    public HashMap<SkinTargetRegistry.Key, Object> values = new HashMap<>();
    public SkinTargetRegistry.CacheConfig config = new SkinTargetRegistry.CacheConfig();

    public void put(SkinTargetRegistry.Key key, Object value) {
        values.put(key, value);
    }

    public boolean contains(SkinTargetRegistry.Key key) {
        return values.containsKey(key);
    }

    /**
     * The stored value (which may be null) with found = true, or null when the key is absent.
     */
    public SkinTargetRegistry.Result find(SkinTargetRegistry.Key key) {
        if (!values.containsKey(key)) {
            return null;
        }
        return new SkinTargetRegistry.Result(values.get(key), true);
    }

    /**
     * Replaces the value of a key this target holds; keys it does not hold are left out.
     */
    public void update(SkinTargetRegistry.Key key, Object value) {
        if (values.containsKey(key)) {
            values.put(key, value);
        }
    }

    public void applyConfig(SkinTargetRegistry.CacheConfig config) {
        this.config = config;
    }

    public SkinTargetRegistry.CacheConfig getConfig() {
        return config;
    }
}
