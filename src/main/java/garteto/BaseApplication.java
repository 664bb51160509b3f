/*
 * Holds the application's component manager, which builds AppComponent with this application as
 * its context module. It injects MyApplication from that component on the first onCreate.
 */
package garteto;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import singletons.MyApplication;

/**
 * Base of MyApplication that builds the app's dependency graph (AppComponent) and injects the
 * application in onCreate.
 */
public abstract class BaseApplication extends Application implements GeneratedComponentManagerHolder {

    private boolean injected = false;

    /**
     * The supplier captures BaseApplication.this, so the graph's application context is this
     * instance.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> AppComponent.builder().appModule(new ApplicationContextModule(BaseApplication.this)).build());

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        if (!injected) {
            injected = true;
            ((ApplicationComponentBase) generatedComponent()).injectMyApplication((MyApplication) this);
        }
        // Injection comes before super.onCreate, so a subclass that calls super first already sees
        // its injected fields set.
        super.onCreate();
    }
}
