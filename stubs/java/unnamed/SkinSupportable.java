// Stand-in for the skin-support library's skinnable-view interface: a view that takes the loaded
// skin's colours again when the skin changes.
package unnamed;

public interface SkinSupportable {

    /**
     * Reads its colours again from SkinCompatManager; Installer calls it on every live skinnable
     * view after a skin is loaded or the default is restored.
     */
    void applySkin();
}
