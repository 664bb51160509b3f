/*
 * Immutable value that pairs a backend Status with the wait time before the next request.
 * Equality, hashing and the text form all use both fields. The constructor rejects a null status,
 * so equals and hashCode can call methods on it without checking.
 */
package garteto;

public final class BackendResponse extends com.google.android.datatransport.runtime.backends.BackendResponse {
    public final long nextRequestWaitMillis;
    public final com.google.android.datatransport.runtime.backends.BackendResponse.Status status;

    public BackendResponse(com.google.android.datatransport.runtime.backends.BackendResponse.Status status, long nextRequestWaitMillis) {
        if (status == null) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public final long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public final com.google.android.datatransport.runtime.backends.BackendResponse.Status getStatus() {
        return this.status;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Accepts any BackendResponse implementation and compares through its getters, so an equal
        // response need not be this subclass.
        if (!(other instanceof com.google.android.datatransport.runtime.backends.BackendResponse)) {
            return false;
        }
        com.google.android.datatransport.runtime.backends.BackendResponse response = (com.google.android.datatransport.runtime.backends.BackendResponse) other;
        if (this.status.equals(response.getStatus()) && this.nextRequestWaitMillis == response.getNextRequestWaitMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long waitMillis = this.nextRequestWaitMillis;
        // The status hash is XORed with 1000003 and then multiplied by it, and the long is folded
        // by XORing its high and low 32 bits; for a wait of 0 the right-hand term is 0, so the
        // hash depends only on the status.
        return ((this.status.hashCode() ^ 1000003) * 1000003) ^ ((int) (waitMillis ^ (waitMillis >>> 32)));
    }

    @Override
    public final String toString() {
        return "BackendResponse{status=" + this.status + ", nextRequestWaitMillis=" + this.nextRequestWaitMillis + "}";
    }
}
