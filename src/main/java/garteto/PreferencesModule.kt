/*
 * Hilt module supplying two app-wide singletons: the private SharedPreferences file PrefFCMTokens
 * and a UiSettings. Both are built from the application context, so neither holds an Activity.
 */
package garteto

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PreferencesModule {

    @Provides
    @Singleton
    fun providePreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences(
            "PrefFCMTokens",
            Context.MODE_PRIVATE
        )

    @Provides
    @Singleton
    fun provideTokenStore(@ApplicationContext context: Context): UiSettings {
        return UiSettings(context)
    }
}
