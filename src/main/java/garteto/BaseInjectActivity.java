/*
 * Base activity that adds Hilt injection and Hilt's view-model factory to an AppCompatActivity.
 * The constructor registers a context-available listener, so inject runs once the activity has a
 * context. inject gets the generated component through componentManager, which builds the
 * ActivityComponentManager lazily and only once, and passes this activity to
 * injectCheckoutActivity. View models requested from this activity come from Hilt's activity
 * factory, which wraps the default factory. They receive creation extras with the application,
 * this activity as saved-state and store owner, and the intent extras as default arguments.
 */
package garteto;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import menu.quor.features.order.checkout.CheckoutActivity;

public abstract class BaseInjectActivity extends AppCompatActivity implements GeneratedComponentManagerHolder
{
    /**
     * Volatile so that a thread reading a non-null value outside the lock in componentManager also
     * sees a fully built manager.
     */
    public volatile ActivityComponentManager component;
    public final Object componentLock;
    /**
     * Stops a second context-available callback from injecting again.
     */
    public boolean injected;
    
    public BaseInjectActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Registered in the constructor, before any context is attached, so the listener is in
        // place when the context arrives.
        this.setupInjection();
        SavedStateHandleSupport.enableSavedStateHandles(this);
    }
    
    private void setupInjection() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                BaseInjectActivity.this.inject();
            }
        });
    }
    
    /**
     * What the view-model factory needs to give a view model its saved state: this activity's
     * application, saved-state registry, view-model store and intent extras.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        MutableCreationExtras extras = new MutableCreationExtras(super.getDefaultViewModelCreationExtras());
        extras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getApplication());
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        // Default arguments are added only when the intent has extras; otherwise the saved-state
        // handle gets no default arguments from here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, getIntent().getExtras());
        }
        return extras;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is tried for injectable view models, and the superclass factory serves
        // the rest.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }
    
    /**
     * Double-checked locking: the first null check skips the lock once the manager exists, and the
     * second check inside the lock stops two threads that both saw null from each building one.
     */
    public final ActivityComponentManager componentManager() {
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }
        return this.component;
    }
    
    public ActivityComponentManager createComponent() {
        return new ActivityComponentManager(this);
    }
    
    /**
     * The flag is set before injection runs, so a repeated callback returns at once.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponentBase)this.generatedComponent()).injectCheckoutActivity((CheckoutActivity)UnsafeCasts.unsafeCast(this));
        }
    }
}
