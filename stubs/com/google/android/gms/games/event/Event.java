// Stand-in for Play Games Services v2: one event and its count.
package com.google.android.gms.games.event;

public class Event {
    private final String id;
    private final String name;
    private final long value;

    public Event(String id, String name, long value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getEventId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValue() {
        return value;
    }
}
