package garteto;

/**
 * A request carrying a payload of type T.
 */
public class Request<T> {
    public final T payload;

    public Request(T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
