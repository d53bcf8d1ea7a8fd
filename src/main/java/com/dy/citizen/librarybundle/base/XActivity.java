/*
 * Base activity that forwards its own lifecycle callbacks to a LifeCycleComponentManager.
 * Components registered through addComponent are then told when the screen becomes partly or fully
 * hidden, visible again, or destroyed. Each override calls super first and then notifies the
 * manager.
 */
package com.dy.citizen.librarybundle.base;

import android.os.Bundle;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.app.lifecycle.LifeCycleComponentManager;

public abstract class XActivity extends CubeFragmentActivity implements IComponentContainer {
    public LifeCycleComponentManager componentManager = new LifeCycleComponentManager();

    @Override
    public void addComponent(LifeCycleComponent component) {
        componentManager.addComponent(component);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        componentManager.onBecomesVisibleFromPartiallyInvisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        componentManager.onBecomesPartiallyInvisible();
    }

    @Override
    public void onRestart() {
        // onRestart runs only after onStop, so it pairs with onBecomesTotallyInvisible; onResume
        // still follows and reports the partial visibility change as well.
        super.onRestart();
        componentManager.onBecomesVisibleFromTotallyInvisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        componentManager.onBecomesTotallyInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager.onDestroy();
    }

}
