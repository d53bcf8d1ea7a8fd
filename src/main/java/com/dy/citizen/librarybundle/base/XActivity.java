package com.dy.citizen.librarybundle.base;

import android.os.Bundle;

import unnamed.ComponentHost;
import unnamed.Component;
import unnamed.ComponentManager;

/**
 * Each lifecycle override calls the superclass first and then forwards to componentManager, so
 * registered components see an event only after the activity has handled it.
 */
public abstract class XActivity extends CubeFragmentActivity implements ComponentHost {
    public ComponentManager componentManager = new ComponentManager();

    @Override
    public void addComponent(Component component) {
        componentManager.addComponent(component);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        componentManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        componentManager.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        componentManager.restart();
    }

    @Override
    public void onStop() {
        super.onStop();
        componentManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager.destroy();
    }

}
