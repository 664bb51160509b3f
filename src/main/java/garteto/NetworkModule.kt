/*
 * Hilt module building the app-wide singleton HTTP stack: Gson, MediatorWrapper, three
 * interceptors, one OkHttpClient and the Retrofit instance that creates each service interface.
 * Dagger wires it from the providers' parameters. Retrofit needs Gson and the client, the client
 * needs the logging, header and error interceptors, and the header and error interceptors share
 * one MediatorWrapper. Every service therefore sends the same headers and goes through the same
 * error handling.
 */
package garteto

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import singletons.Mediator

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun provideMediatorWrapper(): MediatorWrapper = MediatorWrapper()

    @Provides
    @Singleton
    fun provideAuthInterceptor(mediatorWrapper: MediatorWrapper): Interceptor {
        // The headers are read inside the lambda on every request, not when the interceptor is
        // built, so a new login token or Mediator.lastUpdateTime is used from the next call on.
        return Interceptor { chain ->
            val request = chain.request().newBuilder()
                .addHeader("api_key", ApiEndpoints.getApiAccessKey())
                .addHeader("sessionid", Mediator.lastUpdateTime.toString())
                .addHeader("login_token", mediatorWrapper.getLoginToken().orEmpty()) // default empty
                .build()

            chain.proceed(request)
        }
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        loggingInterceptor: HttpLoggingInterceptor,
        interceptor: Interceptor,
        errorInterceptor: ErrorInterceptor
    ): OkHttpClient {
        // Application interceptors run in the order they are added, so logging sees the request
        // before the headers are attached and the error interceptor runs last. Connecting may take
        // up to a minute, while reads and writes time out after 30 seconds each.
        return OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(interceptor)
            .addInterceptor(errorInterceptor)
            .build()
    }

    @Provides
    @Singleton
    fun provideErrorInterceptor(
        mediatorWrapper: MediatorWrapper,
        gson: Gson
    ): ErrorInterceptor = ErrorInterceptor(mediatorWrapper, gson)

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        // Level NONE makes this interceptor log nothing; raising the level here turns on request
        // logging for every service.
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
    }

    @Provides
    @Singleton
    fun provideRetrofit(
        gson: Gson,
        okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ApiEndpoints.getBaseApiUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    @Provides
    @Singleton
    fun provideOrderService(retrofit: Retrofit): OrderService {
        return retrofit.create(OrderService::class.java)
    }
    @Provides
    @Singleton
    fun provideAutomateTestService(retrofit: Retrofit): AutomateTestService {
        return retrofit.create(AutomateTestService::class.java)
    }
    @Provides
    @Singleton
    fun provideAccountService(retrofit: Retrofit): AccountService {
        return retrofit.create(AccountService::class.java)
    }

    @Provides @Singleton
    fun provideCampusService(retrofit: Retrofit): CampusService {
        return retrofit.create(CampusService::class.java)
    }
}
