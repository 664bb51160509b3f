/*
 * Lite protobuf-style message with two optional fields, a name and a microsecond timestamp. Each
 * field records that it was set by turning on a bit in presenceBits. A Builder starts from the
 * shared default instance and writes through the static setNameOn and setTimestampOn helpers.
 * dynamicMethod maps a method number through ProtoMethodMap.ordinals to the generated operations:
 * a new instance, a new builder, message info, the default instance, a lazily created parser or a
 * fixed byte.
 */
package garteto;

public final class EventParams extends LiteMessage<EventParams, EventParams.Builder> implements MessageAccessor {
    private static final EventParams DEFAULT_INSTANCE;
    private static volatile MessageParser<EventParams> parser;
    /**
     * Bit 1 is set when name is assigned and bit 2 when timestampMicros is assigned; nothing here
     * clears them.
     */
    private int presenceBits;
    private String name = "";
    private long timestampMicros;

    public static final class Builder extends LiteMessage.MessageBuilder<EventParams, Builder> implements MessageAccessor {
        public Builder(ProtoMethodMap map) {
            this();
        }

        public final Builder setName(String value) {
            // Each setter calls copyOnWrite before writing into the builder's instance, then
            // returns the builder so calls can be chained.
            copyOnWrite();
            EventParams.setNameOn((EventParams) this.instance, value);
            return this;
        }

        public final Builder setTimestamp(long timestamp) {
            copyOnWrite();
            EventParams.setTimestampOn((EventParams) this.instance, timestamp);
            return this;
        }

        public Builder() {
            // The builder is seeded with the static default instance, which must already exist, so
            // the static initializer has to run before any Builder is made.
            super(EventParams.getDefaultInstance());
        }
    }

    static {
        // Creates the single default instance and registers it with LiteMessage under this class,
        // so newBuilder and getDefaultInstance can use it.
        EventParams eventParams = new EventParams();
        DEFAULT_INSTANCE = eventParams;
        LiteMessage.registerDefaultInstance(EventParams.class, eventParams);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setNameOn(EventParams eventParams, String value) {
        eventParams.setNameValue(value);
    }

    public static void setTimestampOn(EventParams eventParams, long timestamp) {
        eventParams.setTimestampMicros(timestamp);
    }

    public static EventParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setTimestampMicros(long timestampMicros) {
        this.presenceBits |= 2;
        this.timestampMicros = timestampMicros;
    }

    public final void setNameValue(String value) {
        // getClass() throws NullPointerException on a null value before either the bit or the
        // field changes.
        value.getClass();
        this.presenceBits |= 1;
        this.name = value;
    }

    // Generated-message operations, selected by the method ordinal.
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // method is 1-based, because it indexes ordinals at method - 1; any ordinal outside 1 to 7
        // throws UnsupportedOperationException.
        switch (ProtoMethodMap.ordinals[method - 1]) {
            case 1:
                return new EventParams();
            case 2:
                return new Builder(null);
            case 3: {
                Object[] objects = {"", "", ""};
                return LiteMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked creation of the shared parser: the volatile field is read once
                // outside the lock and again inside it, so only one DefaultParser is ever stored.
                MessageParser<EventParams> result = parser;
                if (result == null) {
                    synchronized (EventParams.class) {
                        result = parser;
                        if (result == null) {
                            result = new LiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            parser = result;
                        }
                    }
                }
                return result;
            }
            case 6:
                // Ordinal 6 always returns the byte 1.
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
