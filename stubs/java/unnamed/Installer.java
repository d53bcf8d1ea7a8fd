// Stand-in for the skin-support library's skin manager: hooks the inflaters into every activity's
// LayoutInflater, loads a skin through the loader of its strategy, serves its colours through
// SkinCompatManager and calls applySkin() on the live skinnable views.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class Installer {

    /**
     * Reads a skin by name into colour resource name -> colour; null when it cannot be read.
     */
    public interface SkinLoader {
        /**
         * The strategy number that install(name, strategy) picks this loader by.
         */
        int getType();

        Map<String, Integer> loadSkin(Context context, String skinName);
    }

    /**
     * Creates the view for a layout tag, or returns null to leave the tag to the next one.
     */
    public interface ViewInflater {
        View createView(Context context, String name, AttributeSet attrs);
    }

    private static Installer instance;

    private final Application application;
    private final Map<Integer, SkinLoader> loaders = new HashMap<>();
    private final List<ViewInflater> inflaters = new ArrayList<>();
    /**
     * The skinnable views the inflaters created, held weakly so closed pages are not kept.
     */
    private final Set<SkinSupportable> skinViews = Collections.newSetFromMap(new WeakHashMap<SkinSupportable, Boolean>());
    private boolean enabled = false;

    private Installer(Application application) {
        this.application = application;
    }

    /**
     * Starts the skin manager for this application (again, when called anew) with the default
     * theme.
     */
    public static Installer with(Application application) {
        instance = new Installer(application);
        ThemeConfig.init(application);
        SkinCompatManager.getInstance().init(application);
        return instance;
    }

    public static Installer getInstance() {
        return instance;
    }

    public Installer addLoader(SkinLoader loader) {
        loaders.put(loader.getType(), loader);
        return this;
    }

    public Installer addInflater(ViewInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /**
     * Whether the inflaters are hooked into the activities' layouts.
     */
    public Installer setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Hooks the inflaters into every activity created from now on (when enabled) and loads the
     * stored skin again.
     */
    public void install() {
        if (enabled) {
            application.registerActivityLifecycleCallbacks(new InflaterHook());
        }
        String fileName = ThemeConfig.getInstance().getFileName();
        if (!TextUtils.isEmpty(fileName)) {
            install(fileName, ThemeConfig.getInstance().getStrategy());
        }
    }

    /**
     * Loads the skin skinName through the loader of this strategy, stores its name and applies
     * it. A skin that cannot be loaded leaves the default theme (and no stored name, so the
     * theme check fetches it again).
     */
    public void install(String skinName, int strategy) {
        SkinLoader loader = loaders.get(strategy);
        Map<String, Integer> colors = loader == null ? null : loader.loadSkin(application, skinName);
        if (colors == null) {
            UiLog.d("skin " + skinName + " could not be loaded (strategy " + strategy + ")");
            loadDefaultTheme();
            return;
        }
        UiLog.d("skin " + skinName + " loaded: " + colors.size() + " colours");
        SkinCompatManager.getInstance().setColors(colors);
        ThemeConfig.getInstance().save(skinName, strategy);
        applySkin();
    }

    /**
     * Back to the app's own colours.
     */
    public void loadDefaultTheme() {
        UiLog.d("default theme");
        SkinCompatManager.getInstance().setColors(null);
        ThemeConfig.getInstance().clear();
        applySkin();
    }

    /**
     * Calls applySkin() on every skinnable view still alive.
     */
    public void applySkin() {
        for (SkinSupportable view : new ArrayList<>(skinViews)) {
            if (view != null) {
                view.applySkin();
            }
        }
    }

    /**
     * Asks the inflaters in the order they were added; a view they do not create is left to the
     * activity's AppCompat delegate when delegate is set, else to the factories after this one.
     */
    private View createView(Activity activity, boolean delegate, View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        for (ViewInflater inflater : inflaters) {
            view = inflater.createView(context, name, attrs);
            if (view != null) {
                break;
            }
        }
        if (view == null && delegate && activity instanceof AppCompatActivity) {
            view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
        }
        if (view instanceof SkinSupportable) {
            skinViews.add((SkinSupportable) view);
        }
        return view;
    }

    private class SkinFactory implements LayoutInflater.Factory2 {

        private final Activity activity;
        private final boolean delegate;

        SkinFactory(Activity activity, boolean delegate) {
            this.activity = activity;
            this.delegate = delegate;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return createView(activity, delegate, parent, name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return createView(activity, delegate, null, name, context, attrs);
        }
    }

    /**
     * Sets the factory on each activity's LayoutInflater before its layout is inflated.
     */
    private class InflaterHook implements Application.ActivityLifecycleCallbacks {

        /**
         * API 29+: runs before the activity's onCreate, so this factory comes first and AppCompat
         * does not set its own; the views it would create are asked from its delegate.
         */
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            LayoutInflaterCompat.setFactory2(LayoutInflater.from(activity), new SkinFactory(activity, true));
        }

        /**
         * Below API 29 this runs inside onCreate, after AppCompat has set its factory: the
         * inflater's "factory set" mark is cleared so this factory goes in front of AppCompat's.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            try {
                Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
                field.setAccessible(true);
                field.setBoolean(inflater, false);
                LayoutInflaterCompat.setFactory2(inflater, new SkinFactory(activity, false));
            } catch (Exception e) {
                UiLog.d("no skin factory for " + activity + ": " + e);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
