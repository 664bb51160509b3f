package garteto;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import singletons.MyApplication;

/**
 * The application-wide component that AppComponent builds (what Hilt generates as the singleton
 * component): it hands out the retained-component builder and injects MyApplication.
 */
public abstract class ApplicationComponentBase implements SingletonComponent, GeneratedComponent,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    public abstract void injectMyApplication(MyApplication myApplication);
}
