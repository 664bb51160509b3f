/*
 * Injects StartSelectCampusActivity through the activity component, once per instance. The cast
 * assumes this activity is that class.
 */
package garteto;

import dagger.hilt.internal.UnsafeCasts;

import menu.quor.StartSelectCampusActivity;

/**
 * Base of StartSelectCampusActivity: BaseInjectActivity's injection, for that activity.
 */
public abstract class BaseActivity2 extends BaseInjectActivity {

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ActivityComponentBase) this.generatedComponent()).injectStartSelectCampusActivity(
                    (StartSelectCampusActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
