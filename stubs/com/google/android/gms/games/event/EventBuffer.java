// Stand-in for Play Games Services v2: the loaded events.
package com.google.android.gms.games.event;

import java.util.Iterator;
import java.util.List;

/**
 * Plain list with no release(), unlike Play Games' DataBuffer.
 */
public class EventBuffer implements Iterable<Event> {
    private final List<Event> events;

    public EventBuffer(List<Event> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public Event get(int i) {
        return events.get(i);
    }

    @Override
    public Iterator<Event> iterator() {
        return events.iterator();
    }
}
