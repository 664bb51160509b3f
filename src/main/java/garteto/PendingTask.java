package garteto;

/**
 * A network send waiting to run; its payload may have no body.
 */
public class PendingTask {
    public final Payload payload;

    public PendingTask(Payload payload) {
        this.payload = payload;
    }

    public static class Payload {
        public final byte[] body;

        public Payload(byte[] body) {
            this.body = body;
        }

        public byte[] getBody() {
            return body;
        }
    }
}
