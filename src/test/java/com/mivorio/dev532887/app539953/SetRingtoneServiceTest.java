/*
 * Sends SetRingtoneService the intent the screens send, then checks the broadcast it answers with
 * and the media entry each default tone points to. setAs builds the intent with an AudioItem, the
 * asset folder and a ringtone type. It runs the worker directly and returns the last broadcast
 * action. The main test then looks up each type's default URI and reads the file path, title and
 * type flags from that row.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /**
     * Asset folder holding bell.wav, whose size the copied files must match.
     */
    private static final String FOLDER = "Audio99603/playlist_539953_532887_99603";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service with the intent the screens send and returns the action it broadcasts. */
    private String setAs(String file, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_ITEM",
                new AudioItem(file, "Bell", "A bell", TrackType.ASSET));
        intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_FOLDER", FOLDER);
        intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_TYPE", type);
        // The explicit intent must resolve, which shows the service is declared for the app.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast belongs to this call, since the list keeps earlier ones.
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void assetTrackBecomesTheDefaultOfEachType() throws Exception {
        // Types and folder names pair by index: ringtone to Ringtones, notification to
        // Notifications, alarm to Alarms.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] folders = {"Ringtones", "Notifications", "Alarms"};
        // The asset's length is the size each copy must have.
        long size = app.getAssets().openFd(FOLDER + "/bell.wav").getLength();
        for (int i = 0; i < types.length; i++) {
            assertEquals("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET", setAs("bell.wav", types[i]));
            // After the service runs, the type's default URI should point at the new entry.
            Uri entry = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            try (Cursor c = app.getContentResolver().query(entry, null, null, null, null)) {
                c.moveToFirst();
                // The DATA column holds the path of the copied file.
                File copy = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                // One string compares folder, size, title and the three flags; for i = 1 it
                // expects "Notifications <size> Bell falsetruefalse".
                assertEquals(folders[i] + " " + size + " Bell " + (i == 0) + (i == 1) + (i == 2),
                        copy.getParentFile().getName() + " " + copy.length() + " "
                        + c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)) + " "
                        + (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)) == 1)
                        + (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_NOTIFICATION)) == 1)
                        + (c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_ALARM)) == 1));
            }
        }
    }

    @Test
    public void unreadableTrackBroadcastsError() {
        // A track missing from the asset folder yields the ERROR broadcast.
        assertEquals("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR",
                setAs("missing.wav", RingtoneManager.TYPE_RINGTONE));
    }
}
