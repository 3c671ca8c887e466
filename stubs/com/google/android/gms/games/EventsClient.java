// Stand-in for Play Games Services v2: event counts kept in memory per player.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsClient {
    private static final Map<String, Map<String, Long>> counts = new TreeMap<>();

    public void increment(String eventId, int incrementAmount) {
        if (PlayGames.player != null) counts.computeIfAbsent(PlayGames.player, k -> new TreeMap<>()).merge(eventId, (long) incrementAmount, Long::sum);
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        String player = PlayGames.player;
        // Lists only events this player has incremented, in id order; Play Games lists every event
        // defined for the game, zero counts included.
        return player == null ? Tasks.forException(PlayGames.signInRequired()) : buffer(player, counts.getOrDefault(player, new TreeMap<>()).keySet());
    }

    public Task<AnnotatedData<EventBuffer>> loadByIds(boolean forceReload, String... eventIds) {
        String player = PlayGames.player;
        return player == null ? Tasks.forException(PlayGames.signInRequired()) : buffer(player, Arrays.asList(eventIds));
    }

    private Task<AnnotatedData<EventBuffer>> buffer(String player, Collection<String> ids) {
        Map<String, Long> mine = counts.getOrDefault(player, new TreeMap<>());
        List<Event> events = new ArrayList<>();
        for (String id : ids) events.add(new Event(id, id, mine.getOrDefault(id, 0L)));
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events)));
    }
}
