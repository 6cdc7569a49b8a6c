/*
 * IntentService that handles one request at a time on its worker thread. The request arrives as
 * the AUDIO_ITEM, AUDIO_FOLDER and RINGTONE_TYPE extras, and RINGTONE_SET and ERROR are the
 * actions of the result broadcasts. The MediaStore row is inserted first and the track bytes are
 * copied into it; only after both streams close is the row made the default sound. When any step
 * throws, fail removes the row again.
 */
package com.mivorio.dev532887.app539953;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Sets a track as ringtone, notification sound or alarm sound: adds it to the MediaStore in the shared folder
 * for that type (Ringtones, Notifications, Alarms) with the matching flag and its title, copies the track into
 * that entry and makes it the default, then broadcasts RINGTONE_SET, or ERROR when a step fails.
 */
public class SetRingtoneService extends IntentService {
    static final String AUDIO_ITEM = "com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_ITEM";
    static final String AUDIO_FOLDER = "com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_FOLDER";
    static final String RINGTONE_TYPE = "com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_TYPE";
    static final String RINGTONE_SET = "com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET";
    static final String ERROR = "com.mivorio.dev532887.app539953.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        String folder = intent.getStringExtra(AUDIO_FOLDER);
        // Without a type extra, the track becomes the ringtone.
        int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        ContentResolver resolver = getContentResolver();
        Uri uri = null;
        try {
            InputStream in = openTrack(item, folder);
            try {
                String url = item.getUrl();
                ContentValues values = new ContentValues();
                // The display name is the URL's last path segment without its query or fragment:
                // ".../clips/bell.mp3?v=2" gives "bell.mp3".
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", ""));
                // Any type other than notification or alarm is filed under the ringtones folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == RingtoneManager.TYPE_NOTIFICATION
                        ? Environment.DIRECTORY_NOTIFICATIONS
                        : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES);
                values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // A null row is treated like an I/O error, so the ERROR broadcast is sent.
                if (uri == null) {
                    throw new IOException("not added to the media store: " + url);
                }
                OutputStream out = resolver.openOutputStream(uri);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // out is closed before the outer finally closes in, and in is closed even when
                    // the insert fails.
                    out.close();
                }
            } finally {
                in.close();
            }
            // This line is reached only after the whole copy succeeded, so the default never
            // points at a partly written entry.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            sendBroadcast(new Intent(RINGTONE_SET));
        } catch (IOException e) {
            fail(resolver, uri, e);
        } catch (RuntimeException e) {
            // Runtime failures take the same path as I/O errors; one example is a missing
            // AUDIO_ITEM extra, which leaves item null.
            fail(resolver, uri, e);
        }
    }

    private void fail(ContentResolver resolver, Uri uri, Exception e) {
        e.printStackTrace();
        // uri is still null when the failure came before the insert, and then there is no row to
        // delete.
        if (uri != null) {
            resolver.delete(uri, null, null);
        }
        sendBroadcast(new Intent(ERROR));
    }

    /**
     * Opens an asset from the folder, or the cached copy or else the remote file of a URL.
     */
    private InputStream openTrack(AudioItem item, String folder) throws IOException {
        String url = item.getUrl();
        if (item.isAsset()) {
            // Assets are opened as folder/url when a folder is given, and by the bare url
            // otherwise.
            return getAssets().open(folder != null && !"".equals(folder) ? folder + "/" + url : url);
        }
        File cached = new File(new AudioCacheMap().generatePath(url));
        // For a URL, the local copy at the path AudioCacheMap gives is read when it exists;
        // otherwise the file is read from the URL.
        return cached.exists() ? new FileInputStream(cached) : new URL(url).openStream();
    }
}
