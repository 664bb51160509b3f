package garteto

import javax.inject.Inject

/**
 * Reports a handled exception to the crash reporter.
 */
class ReportExceptionToCrashlyticsUseCase @Inject constructor() {
    operator fun invoke(throwable: Throwable) {
        CrashReporter.getInstance().recordException(throwable)
    }
}
