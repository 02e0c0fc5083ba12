// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): a message, a list of elements
// plus the sequence number, time (seconds), sender and direction that TIMManager fills in when it stores the message.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private long seq;
    private long timestamp;
    private String sender = "";
    private boolean self;

    /** Appends an element; returns 0 on success, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at index i, or null when i is out of range. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    /** 0 until the message has been stored. */
    public long getSeq() {
        return seq;
    }

    /** Seconds since the epoch; 0 until the message has been stored. */
    public long timestamp() {
        return timestamp;
    }

    /** User id of the sender; empty until the message has been stored. */
    public String getSender() {
        return sender;
    }

    /** True when the logged-in user sent it. */
    public boolean isSelf() {
        return self;
    }

    void stamp(long seq, long timestamp, String sender, boolean self) {
        this.seq = seq;
        this.timestamp = timestamp;
        this.sender = sender;
        this.self = self;
    }

    /** A new message with the same elements and stamp, seen from the other side. */
    TIMMessage copyFor(boolean self) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.stamp(seq, timestamp, sender, self);
        return copy;
    }

    /** A new, unstamped message with the same elements. */
    TIMMessage copyElements() {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        return copy;
    }
}
