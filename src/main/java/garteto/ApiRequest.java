package garteto;

/**
 * Holds the connected client an ApiCall runs against.
 */
public class ApiRequest<C> {
    public final C client;

    public ApiRequest(C client) {
        this.client = client;
    }

    public C getClient() {
        return client;
    }
}
