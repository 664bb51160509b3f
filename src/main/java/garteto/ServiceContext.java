package garteto;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What a measurement call runs with: the stored settings and the client results go back to.
 */
public class ServiceContext {
    public final Storage storage = new Storage();
    public final Client client = new Client();

    public Storage getStorage() {
        return storage;
    }

    public Client getClient() {
        return client;
    }

    public static class Storage {
        /**
         * The stored default-event-parameters bundle; null until one is stored.
         */
        public final AtomicReference<Bundle> bundleSetting = new AtomicReference<>();
    }

    public static class Client {
        /**
         * Puts the bundle in the caller's reference and wakes the caller waiting on it.
         */
        public void deliverBundle(AtomicReference reference, Bundle bundle) {
            synchronized (reference) {
                reference.set(bundle);
                reference.notifyAll();
            }
        }
    }
}
