package garteto

import java.util.Locale
import javax.inject.Inject

/**
 * Turns the message of a failed request into the text shown to the user. Connection failures get
 * a hint to check the connection, a missing or blank message a generic line; any other message
 * is shown as it is, because the server words its errors for the user.
 */
class ErrorMessageHandler @Inject constructor() {

    fun handle(message: String?): String {
        if (message.isNullOrBlank()) return GENERIC_MESSAGE
        val lower = message.lowercase(Locale.US)
        if (CONNECTION_HINTS.any { lower.contains(it) }) return CONNECTION_MESSAGE
        return message
    }

    /**
     * Same as handle, for callers that call the handler directly.
     */
    operator fun invoke(message: String?): String = handle(message)

    private companion object {
        const val GENERIC_MESSAGE = "Something went wrong. Please try again."
        const val CONNECTION_MESSAGE = "Unable to reach the server. Please check your connection and try again."

        // Texts of the exceptions java.net and OkHttp throw when no connection can be made.
        val CONNECTION_HINTS = listOf(
            "unable to resolve host",
            "failed to connect",
            "timeout",
            "timed out",
            "connection refused",
            "connection reset",
            "network is unreachable"
        )
    }
}
