package garteto

import javax.inject.Inject

/**
 * Adds a line to the log the crash reporter sends with its next report.
 */
class SendLogToCrashlyticsUseCase @Inject constructor() {
    operator fun invoke(message: String) {
        CrashReporter.getInstance().logMessage(message)
    }
}
