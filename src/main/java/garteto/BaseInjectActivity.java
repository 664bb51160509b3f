package garteto;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import menu.quor.features.order.checkout.CheckoutActivity;

/**
 * Activity base that injects itself once its context becomes available.
 */
public abstract class BaseInjectActivity extends AppCompatActivity implements ComponentProvider
{
    public volatile ComponentManager component;
    public final Object componentLock;
    public boolean injected;
    
    public BaseInjectActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // The listener is registered in the constructor so it is in place before the context is
        // attached.
        this.setupInjection();
    }
    
    private void setupInjection() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(final Context context) {
                BaseInjectActivity.this.inject();
            }
        });
    }
    
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryHelper.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().getComponent();
    }
    
    /**
     * Double-checked locking: the volatile field plus the lock create the component once, even
     * with concurrent callers.
     */
    public final ComponentManager getComponentManager() {
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = this.createComponent();
                }
            }
        }
        return this.component;
    }
    
    public ComponentManager createComponent() {
        return new ComponentManager(this);
    }
    
    /**
     * The injected flag limits injection to one run if the context-available callback fires again.
     * The injector expects a CheckoutActivity.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((AppComponent)this.generatedComponent()).injectCheckoutActivity((CheckoutActivity)ActivityUtils.cast(this));
        }
    }
}
