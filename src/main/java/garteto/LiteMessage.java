package garteto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of a lite protocol message. Subclasses answer the numbered operations of dynamicMethod (see
 * ProtoMethodMap): 1 new instance, 2 new builder, 3 message info, 4 default instance, 5 parser.
 */
public abstract class LiteMessage<M extends LiteMessage<M, B>, B extends LiteMessage.MessageBuilder<M, B>> {
    public static final Map<Class<?>, LiteMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    public static <T extends LiteMessage<?, ?>> void registerDefaultInstance(Class<T> type, T defaultInstance) {
        defaultInstances.put(type, defaultInstance);
    }

    public static Object newMessageInfo(LiteMessage<?, ?> defaultInstance, String info, Object[] objects) {
        return new RawInfo(defaultInstance, info, objects);
    }

    public final B createBuilder() {
        return (B) dynamicMethod(2, null, null);
    }

    /**
     * The message's default instance, its structure string and the objects that string refers to.
     */
    public static final class RawInfo {
        public final LiteMessage<?, ?> defaultInstance;
        public final String info;
        public final Object[] objects;

        public RawInfo(LiteMessage<?, ?> defaultInstance, String info, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.info = info;
            this.objects = objects;
        }
    }

    /**
     * Builds a message. It starts on the shared default instance and copies it, on the first
     * write, to a new instance of its own.
     */
    public abstract static class MessageBuilder<M extends LiteMessage<M, B>, B extends MessageBuilder<M, B>> {
        public final M defaultInstance;
        public M instance;

        public MessageBuilder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = defaultInstance;
        }

        public final void copyOnWrite() {
            if (instance == defaultInstance) {
                instance = (M) defaultInstance.dynamicMethod(1, null, null);
            }
        }
    }

    /**
     * The parser of the messages whose default instance it holds.
     */
    public static final class DefaultParser<T extends LiteMessage<T, ?>> implements MessageParser<T> {
        public final T defaultInstance;

        public DefaultParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }
}
