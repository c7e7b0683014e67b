/*
 * An immutable pair of a message name and an untyped payload. getMessage returns the same string
 * as the public type field, and toString shows both for logging.
 */
package com.welvotec.welvotec.model;

/**
 * A message for MainActivity's message queue: a name such as "exit" or "goThisAvatar" and an
 * optional payload that the consumer casts to the type the name implies.
 */
public class MessageData {
    public final String type;
    private final Object data;

    public MessageData(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getMessage() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageData{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
