/*
 * Checks the shared registry, where targets are put under names and keys are looked up across
 * them. It covers value updates and cache configs, and shows that null keys, configs or targets
 * and unknown names change nothing.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SkinTargetRegistryTest {

    private static SkinTargetRegistry.Key key(String name, Object value) {
        SkinTargetRegistry.Key key = new SkinTargetRegistry.Key();
        key.name = name;
        key.value = value;
        return key;
    }

    @Test
    public void targetsAreLookedUpUpdatedAndConfiguredWhileNullsChangeNothing() {
        SkinTargetRegistry registry = SkinTargetRegistry.getInstance();
        SkinTarget colors = new SkinTarget(), sizes = new SkinTarget();
        Integer id = 1000;
        colors.put(key("primary", id), 1);
        colors.put(key("unset", null), null);
        registry.putTarget("colors", colors);
        registry.putTarget("sizes", sizes);
        registry.putTarget("gone", null);
        assertTrue(registry.containsKey(key("primary", id)));
        // Both keys hold the value 1000, but id and new Integer(1000) are distinct objects. A key
        // matches only with the very same value object.
        assertFalse(registry.containsKey(key("primary", new Integer(1000))));
        assertFalse(registry.containsKey(null));
        assertNull(registry.findResult(null));
        assertNull(registry.findResult(key("missing", null)));
        // A stored null value still counts as found, unlike the missing key, whose result is null.
        assertTrue(registry.findResult(key("unset", null)).found);
        // The null-key update is ignored. The real update changes only colors, and sizes stays
        // empty.
        registry.updateValue(null, 2);
        registry.updateValue(key("primary", id), 3);
        assertEquals(3, registry.findResult(key("primary", id)).value);
        assertTrue(sizes.values.isEmpty());

        SkinTargetRegistry.CacheConfig initial = colors.getConfig(), all = new SkinTargetRegistry.CacheConfig();
        // A null config, a null name and an unknown name all leave colors' config as it was.
        // Later, updateAllConfig reaches colors, and the per-name call gives sizes the initial
        // config.
        registry.updateAllConfig(null);
        registry.updateConfig(null, all);
        registry.updateConfig("colors", null);
        registry.updateConfig("missing", all);
        assertSame(initial, colors.getConfig());
        registry.updateAllConfig(all);
        registry.updateConfig("sizes", initial);
        assertSame(all, colors.getConfig());
        assertSame(initial, sizes.getConfig());
    }
}
