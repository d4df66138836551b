/*
 * Chat message bean: sender and recipient uids, a type string, the text and a time in epoch
 * milliseconds; the empty constructor leaves everything unset for the setters. In the group chat
 * test data, each message's to_uid equals its from_uid and its type is Sent.
 */
package com.fenvino.mixnames;

public class Message {
    String from_uid;
    String to_uid;
    String type;
    String message;
    long time;

    public Message() {
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
