/*
 * Checks how a Playlist built directly through PlaylistBuilder moves between tracks. next and
 * previous report whether the move succeeded, and getCurrentIndex shows where it landed. The cases
 * cover a stop at the ends, wrap-around, single-track repeat and one full shuffled pass.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** How a playlist moves between its tracks under each repeat mode and play order. */
public class PlaylistTest {
    /**
     * Four tracks of types ASSET, ASSET, URL and STREAM, starting at index 0.
     */
    private static Playlist playlist(PlayOrder order, RepeatMode repeat) {
        String[] files = { "a.wav", "b.wav", "c.wav", "d.wav" };
        Playlist p = new PlaylistBuilder("id", "folder").setPlayOrder(order).setRepeatMode(repeat)
                .addTracks(files, files, files, new String[] { "ASSET", "ASSET", "URL", "STREAM" }).build();
        p.setCurrentTrack(0);
        return p;
    }

    @Test
    public void sequentialStopsAtTheEndUnlessAllTracksRepeat() {
        Playlist p = playlist(PlayOrder.SEQUENTIAL, RepeatMode.OFF);
        // With repeat OFF, there is nothing before the first track.
        assertFalse(p.previous());
        // Three automatic advances walk from index 0 to index 3.
        for (int i = 1; i < 4; i++) assertTrue(p.next(AdvanceTrigger.AUTOMATIC));
        // At the last track a manual next fails and the index stays at 3.
        assertFalse(p.next(AdvanceTrigger.MANUAL));
        assertEquals(3, p.getCurrentIndex());

        p = playlist(PlayOrder.SEQUENTIAL, RepeatMode.ALL_TRACKS);
        // ALL_TRACKS wraps both ways: previous from 0 lands on 3, then next from 3 lands on 0.
        assertTrue(p.previous());
        assertEquals(3, p.getCurrentIndex());
        assertTrue(p.next(AdvanceTrigger.MANUAL));
        assertEquals(0, p.getCurrentIndex());
    }

    @Test
    public void oneTrackRepeatsOnlyWhenTheTrackEnds() {
        Playlist p = playlist(PlayOrder.SEQUENTIAL, RepeatMode.ONE_TRACK);
        // An automatic advance replays track 0, while a manual one moves on to track 1.
        assertTrue(p.next(AdvanceTrigger.AUTOMATIC));
        assertEquals(0, p.getCurrentIndex());
        assertTrue(p.next(AdvanceTrigger.MANUAL));
        assertEquals(1, p.getCurrentIndex());
    }

    @Test
    public void aPlaylistBuiltShuffledPlaysEveryTrackOnceOutOfListOrder() {
        String[] files = new String[20];
        for (int i = 0; i < files.length; i++) files[i] = i + ".wav";
        Playlist p = new PlaylistBuilder("id", "folder").setPlayOrder(PlayOrder.SHUFFLE)
                .addTracks(files, files, files, new String[0]).build();
        // Starting at the first shuffled position lets the loop follow the whole order until next
        // returns false.
        p.setCurrentTrack(p.order[0]);
        List<Integer> played = new ArrayList<Integer>();
        played.add(p.getCurrentIndex());
        while (p.next(AdvanceTrigger.AUTOMATIC)) played.add(p.getCurrentIndex());
        // Twenty distinct indices over twenty plays means each track played exactly once.
        assertEquals(20, new HashSet<Integer>(played).size());
        assertEquals(20, played.size());
        List<Integer> sorted = new ArrayList<Integer>(played);
        Collections.sort(sorted);
        // The play order must differ from index order.
        assertNotEquals(sorted, played);
    }
}
