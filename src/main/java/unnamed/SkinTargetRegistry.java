/*
 * Process-wide registry of SkinTarget objects keyed by name, reached through getInstance. Lookups
 * by Key and value or config updates fan out to every registered target. getTarget, putTarget and
 * updateConfig touch only the named entry. Every method that reads or writes the map is
 * synchronized on the registry. CacheConfig values are only passed through to the targets.
 */
package unnamed;

import java.util.HashMap;

public class SkinTargetRegistry {

    public static final class Result {

        public Object value;
        /**
         * Kept apart from value, so a hit whose value is null can still be reported as found.
         */
        public boolean found;

        public Result(Object value, boolean found) {
            this.value = value;
            this.found = found;
        }
    }

    public static final class CacheConfig {

        public boolean enabled = true;         //是否启用缓存
        /**
         * 86400 seconds is one day; the registry itself reads none of these settings.
         */
        public long ttlSeconds = 86400L; //默认过期时间
        public int maxCount = 10;            //最大缓存数量
        public double ratio = 0.0;           //缓存比例

        public final boolean isEnabled() {
            return this.enabled;
        }

        public final long getTtlSeconds() {
            return this.ttlSeconds;
        }

        public final int getMaxCount() {
            return this.maxCount;
        }

        public final double getRatio() {
            return this.ratio;
        }

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public final void setTtlSeconds(long ttlSeconds) {
            this.ttlSeconds = ttlSeconds;
        }

        public final void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public final void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }

    public static final class Key {

        public String name;
        public Object value;

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (other != null) {
                    if (Key.class == other.getClass()) {
                        Key otherKey = (Key) other;
                        String name = this.name;
                        if (name == null) {
                            if (otherKey.name != null) {
                                return false;
                            }

                            // value is compared with ==, so two keys holding equal but distinct
                            // objects are unequal.
                            return this.value == otherKey.value;
                        }

                        if (name.equals(otherKey.name)) {
                            return this.value == otherKey.value;
                        }
                    }
                }
                return false;
            }
        }

        @Override
        public final int hashCode() {
            String name = this.name;

            int result = name != null ? name.hashCode() : 0;

            // Worked: name null and value null give 0, then 31, then 31 * 31 = 961; name "a" (hash
            // 97) with a null value gives (97 + 31) * 31 = 3968.
            result = result + 31;
            result = 31 * result + (this.value != null ? this.value.hashCode() : 0);

            return result;
        }
    }

    /**
     * Every method that reads or changes the map locks on this registry.
     */
    public HashMap<String, SkinTarget> targets = new HashMap<>();

    public final synchronized boolean containsKey(Key key) {
        if (key == null) {
            return false;
        }
        // Linear scan over all targets that stops at the first one reporting the key; null entries
        // are skipped.
        for (SkinTarget target : targets.values()) {
            if (target != null && target.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public final synchronized SkinTarget getTarget(String name) {
        return targets.get(name);
    }

    public final synchronized void putTarget(String name, SkinTarget target) {
        targets.put(name, target);
    }

    public final synchronized SkinTargetRegistry.Result findResult(Key key) {
        if (key == null)
        {
            return null;
        }
        for (SkinTarget target : targets.values())
        {
            if (target != null)
            {
                // The first non-null result wins; when several targets hold the key, which one
                // that is depends on HashMap iteration order, which is not defined.
                Result result = target.find(key);
                if (result != null)
                {
                    return result;
                }
            }
        }
        return null;
    }

    public final synchronized void updateValue(Key key, Object value)
    {
        for (SkinTarget target : targets.values())
        {
            if (target != null)
            {
                target.update(key, value);
            }
        }
    }

    public final synchronized void updateAllConfig(CacheConfig config)
    {
        if (config == null)
        {
            return;
        }
        for (SkinTarget target : targets.values())
        {
            if (target != null)
            {
                target.applyConfig(config);
            }
        }
    }

    public final synchronized void updateConfig(String name, CacheConfig config)
    {
        // Unknown names and null arguments are ignored without any signal to the caller.
        if (name != null && config != null)
        {

            SkinTarget target = targets.get(name);
            if (target != null)
            {
                target.applyConfig(config);
            }
        }
    }

    public static volatile SkinTargetRegistry instance;

    public static SkinTargetRegistry getInstance()
    {
        // Double-checked locking: volatile makes the instance created inside the lock visible to
        // threads reading without it, and the inner check stops two threads that both saw null
        // from each creating one.
        if (instance == null) synchronized (SkinTargetRegistry.class)
        {
            if (instance == null) instance = new SkinTargetRegistry();
        }
        return instance;
    }
}
