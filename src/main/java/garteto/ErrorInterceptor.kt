package garteto

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.Response
import singletons.MyApplication

/**
 * Watches the Retrofit calls' answers for an expired login: a 401, or an error body whose reason
 * is INVALID_TOKEN, while a user is signed in sends "notification_invalid_token", as ApiClient does.
 * The answer itself goes on unchanged.
 */
class ErrorInterceptor(private val mediatorWrapper: MediatorWrapper, private val gson: Gson) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful && isInvalidToken(response) && !mediatorWrapper.getLoginToken().isNullOrEmpty()) {
            LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                .sendBroadcast(Intent("notification_invalid_token"))
        }
        return response
    }

    private fun isInvalidToken(response: Response): Boolean {
        if (response.code == 401) return true
        return try {
            val body = gson.fromJson(response.peekBody(4096).string(), JsonObject::class.java)
            body?.get("reason")?.asString == "INVALID_TOKEN"
        } catch (e: Exception) {
            false
        }
    }
}
