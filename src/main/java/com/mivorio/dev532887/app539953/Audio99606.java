/*
 * Shows a list of audio tracks and sends play, pause, seek, skip, shuffle and repeat commands to a
 * bound AudioService, while a bound AudioCacheService keeps a download and playback state for each
 * track. Lifecycle order matters: onCreate either builds the playlist from resource arrays or asks
 * Audio99606_PlaylistManager to load it, onStart binds both services and registers the broadcast
 * receivers that report their results, and onStop saves, cancels, unbinds and unregisters. When
 * the service connects and its playlist matches, the activity adopts the service's Playlist
 * object, so the two sides then share one list. Shuffle and repeat modes are stored in shared
 * preferences and read back on every query. The list scroll position is stored in this activity's
 * own preferences. Track info dialogs are filled by background info tasks that onPrepareDialog
 * starts.
 */
package com.mivorio.dev532887.app539953;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the click listener for the transport buttons and for the shuffle and repeat indicator
 * boxes, all wired up in onCreate.
 */
public class Audio99606 extends SherlockListActivity implements View.OnClickListener {

    /**
     * Ids for the managed dialogs used with showDialog and removeDialog. onCreateDialog builds
     * each dialog, and onPrepareDialog fills the two track info dialogs before each show.
     */
    private static final int DIALOG_ADVERTISEMENT = 0;
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_GETTING_TRACK_INFO = 3;

    /**
     * Context menu group ids. Each menu entry carries one of these as its group and the list
     * position as its item id, and onContextItemSelected switches on the group. The values work
     * out to 1, 2, 3, 4, 6 and 11 through 19, so no two groups collide.
     */
    private static final int GROUP_ID_BASE = 1;
    static final int GROUP_ID_RINGTONE = GROUP_ID_BASE;
    static final int GROUP_ID_NOTIFICATION_SOUND = GROUP_ID_BASE + 1;
    static final int GROUP_ID_ALARM_SOUND = GROUP_ID_BASE + 2;
    static final int GROUP_ID_SHARE = GROUP_ID_BASE + 3;
    static final int GROUP_ID_TRACK_INFO = GROUP_ID_BASE + 5;
    static final int GROUP_ID_DOWNLOAD_WITH_AUTOPLAY = GROUP_ID_BASE + 10;
    static final int GROUP_ID_DOWNLOAD_WITHOUT_AUTOPLAY = GROUP_ID_BASE + 11;
    static final int GROUP_ID_CANCEL_DOWNLOAD = GROUP_ID_BASE + 12;
    static final int GROUP_ID_PLAY_NEXT = GROUP_ID_BASE + 13;
    static final int GROUP_ID_PLAY_NOW = GROUP_ID_BASE + 14;
    static final int GROUP_ID_PAUSE = GROUP_ID_BASE + 15;
    static final int GROUP_ID_STOP = GROUP_ID_BASE + 16;
    static final int GROUP_ID_RESET = GROUP_ID_BASE + 17;
    static final int GROUP_ID_DELETE_FILE = GROUP_ID_BASE + 18;


    /**
     * True only on a fresh start with no saved state. updateListAdapter reads it once to decide on
     * autoplay and then clears it. onServiceConnected also reads it to bind the adapter when the
     * service connects after the playlist exists.
     */
    boolean needsInitialLoad;
    /**
     * List scroll state saved in onSaveInstanceState and read in onRestoreInstanceState. onResume
     * applies it to the ListView and then nulls it, so it is applied only once.
     */
    private Parcelable listState;
    /**
     * Added to every adapter position before the playlist is indexed, in list taps and in context
     * menu items, so list row r maps to playlist index r + listOffset.
     */
    private int listOffset;

    /**
     * Cached view reference. onStop nulls it, which also ends the seekBarUpdater loop because that
     * runnable checks for null.
     */
    SeekBar seekBar;
    private TextView timeTotalView;
    TextView timeCurrentView;

    private TextView titleView;
    /**
     * URL of the last live stream whose info request failed as unreachable or bad HTML;
     * isNewBadHtml refuses a new request for that same URL. Declared volatile so a write from any
     * thread is seen by later reads. Saved under the key LastBad7Html.
     */
    volatile String lastBadHtml;
    /**
     * Last text passed to setNowPlayingText. It is saved as StatusText so onCreate can put the
     * title back after recreation.
     */
    String nowPlayingText;

    /**
     * Text shown in the track info dialog. These fields are set by setTrackInfo, onDetailsLoaded
     * or the asset failure path, and saved and restored with instance state. A null or empty field
     * hides its section in onPrepareDialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Scroll offset of the dialog's ScrollView. It is reset to 0 for each new info, captured in
     * onSaveInstanceState, and reapplied by a posted scrollTo in onPrepareDialog.
     */
    int trackInfoScrollY;

    private static HomeUpHelper sHomeUpHelper = new HomeUpHelper();
    /**
     * The list this screen shows. onServiceConnected may replace it with the service's own
     * Playlist when the two match, after which the activity and the service hold the same object.
     */
    Playlist playlist;
    private Audio99606$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * True when the resource arrays describe a playlist that Audio99606_PlaylistManager must
     * expand. The playlist is then loaded, saved and refreshed through that service instead of
     * being built directly.
     */
    private boolean playlistExpandable;
    /**
     * The task started by the latest updateCacheStatus call. onStop cancels it, which ends its
     * loop early and suppresses its list refresh.
     */
    private AsyncTask<Object, Object, Boolean> cacheStateTask;

    /**
     * Exists only after onCreateOptionsMenu has run with needRefreshAction true. progressPending
     * records a spinner request made before that point, and onCreateOptionsMenu replays it.
     */
    private MenuItem refreshMenuItem;
    private boolean progressPending;
    private boolean needRefreshAction;

    /**
     * -1 means the theme is not yet resolved; onCreate fetches it once from ActionBarHelper.
     */
    int themeId = -1;
    /**
     * A single Toast that showToast reuses, so quick repeated mode changes replace the visible
     * text instead of queuing several toasts.
     */
    private Toast toast = null;
    boolean cacheServiceBound;
    boolean serviceBound = false;
    /**
     * Set as soon as bindService is called, while serviceBound is set only when the connection
     * arrives. This stops onStart and playTrack from binding a second time in between. onStop
     * clears both flags after unbinding.
     */
    private boolean serviceBindRequested = false;
    /**
     * Feature switches that are checked both when the context menu is built and again when an item
     * is chosen. shareActionEnabled controls the share provider in the action bar.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareActionEnabled = true;
    private ImageView backgroundImage;
    /**
     * Content view of the track info dialog, kept so onPrepareDialog and onSaveInstanceState can
     * reach its child views.
     */
    private View trackInfoView;

    AudioService audioService;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Visibility that the next timeBlinker tick applies to the elapsed time label; it flips on
     * every tick.
     */
    boolean blinkVisible = false;
    /**
     * Created while the activity is constructed, so it posts to the main thread.
     * showTrackInfoAsync and the asset failure path use it to run their dialog changes there.
     */
    private final Handler handler = new Handler();
    /**
     * The receivers are registered in onStart only while these fields are null, and onStop
     * unregisters and nulls them, so each one is registered at most once per start.
     */
    private Audio99606$AudioServiceReceiver audioServiceReceiver;
    private Audio99606$SetRingtoneReceiver ringtoneReceiver;
    private Audio99606$AudioCacheServiceReceiver cacheReceiver;
    /**
     * True while the track info dialog should be up. Its OK and cancel handlers clear it, it is
     * saved across recreation, and in onCreate it makes loadPlaylist get a zero max age.
     */
    boolean showingTrackInfo;
    /**
     * The item whose info is being fetched and the task fetching it. The progress dialog's cancel
     * handler cancels the task. pendingItem is saved as GettingTrackInfo so it survives
     * recreation.
     */
    AudioItem pendingItem;
    BackgroundTask pendingTask;
    AudioCacheService audioCacheService;

    /**
     * Builds the share text for one item. With a title, it appends the non-empty metadata title,
     * album and artist, in that order, inside parentheses, then the URL when showsUrl is true.
     * Without a title it uses the URL alone. Example: title Song, metadata title T and artist A,
     * no album, gives Song (T, A). The result is then wrapped in R.string.listening_to, for a null
     * item too.
     */
    private String getTrackLabel(AudioItem item) {
        String trackLabel = "";
        if (item != null) {
            trackLabel = item.getTitle();
            if (trackLabel != null && trackLabel.length() > 0) {
                String metaTitle = item.getMetadataTitle();
                String metaAlbum = item.getMetadataAlbum();
                String metaArtist = item.getMetadataArtist();
                boolean haveTitle = metaTitle != null && metaTitle.length() > 0;
                boolean haveAlbum = metaAlbum != null && metaAlbum.length() > 0;
                boolean haveArtist = metaArtist != null && metaArtist.length() > 0;
                if (haveTitle || haveAlbum || haveArtist) {
                    trackLabel += " (";
                    if (haveTitle) {
                        trackLabel += metaTitle;
                        if (haveAlbum) {
                            trackLabel += ", " + metaAlbum;
                        }
                        if (haveArtist) {
                            trackLabel += ", " + metaArtist;
                        }
                    }
                    else if (haveAlbum) {
                        trackLabel += metaAlbum;
                        if (haveArtist) {
                            trackLabel += ", " + metaArtist;
                        }
                    }
                    else if (haveArtist) {
                        trackLabel += metaArtist;
                    }
                    trackLabel += ")";
                }
                // Adds a single space before the URL when there is already text.
                if (item.showsUrl()) {
                    if (trackLabel.length() > 0) {
                        trackLabel += " ";
                    }
                    trackLabel += item.getUrl();
                }
            }
            else {
                String url = item.getUrl();
                trackLabel = url != null && url.length() > 0 ? item.getUrl() : "";
            }
        }
        return getString(R.string.listening_to, trackLabel);
    }

    /**
     * Checks run in this order: external storage is mounted, a playlist exists, a track exists at
     * position, the track is not a live stream, and a ringtone is not being set on a device
     * without telephony. Only when all pass does it send the item, the folder and the type to
     * SetRingtoneService. The outcome arrives later as a RINGTONE_SET or ERROR broadcast to
     * ringtoneReceiver. Each failed check shows a long toast instead.
     */
    private void setAsRingtone(int position, int ringtoneType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.hasTrack(position)) {
                    item = playlist.getTrack(position);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)),
                                Toast.LENGTH_LONG).show();
                    }
                    else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Intent i = new Intent(Audio99606.this, SetRingtoneService.class);
                        i.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_ITEM", item);
                        i.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        i.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(i);
                    }
                }
                else {
                    Toast.makeText(Audio99606.this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks Audio99606_PlaylistManager to load the saved JSON playlist. The result comes back as a
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to playlistManagerReceiver, not as a return
     * value. maxAgeMillis is sent as the MAX_AGE_MILLISECS extra; callers pass either one day
     * (86,400,000 ms) or 0.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent i = new Intent("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.LOAD", null, this,
                Audio99606_PlaylistManager.class);
        i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99606_playlist.json");
        i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(i);
    }

    /**
     * Installs a PlaylistAdapter on the first call and afterwards only swaps the adapter's
     * playlist. It then scrolls to the row and pixel offset that savePlaybackPosition stored.
     * Nothing happens when listView is null.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio99606));
            }
            else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) adapter.setPlaylist(playlist);
            }

            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                // index and top both default to 0, so with nothing saved the list starts at its
                // first row.
                getListView().setSelectionFromTop(index, top);
            }

            // Runs once per fresh start, and only once both the playlist and the service exist.
            // Since && binds tighter than ||, autoplay-always starts track 0 in every case, while
            // autoplay-on-new-playlist starts it only when the service is not already playing this
            // playlist.
            if (needsInitialLoad && playlist != null && audioService != null) {
                boolean servicePlaysPlaylist = playlist.matches(audioService.getPlaylist());
                if (audioService.isAutoPlayAlways() || audioService.isAutoPlayOnNewPlaylist() && !servicePlaysPlaylist) playTrack(0);
                needsInitialLoad = false;
            }
        }
    }

    /**
     * Fills the dialog fields for a live stream. With real metadata, the stream title goes below
     * the item title after a blank line, and trackInfoShoutcast lists online status, current and
     * unique listeners, peak, maximum and bitrate, one per line. With null or LoadResult.empty(),
     * only the item title is kept and the status text is empty. Artist, album and year are always
     * cleared here.
     */
    void setTrackInfo(AudioItem item, LoadResult metadata) {
        // Compares by identity with LoadResult.empty(), which is the value passed when a stream's
        // info was not fetched.
        if (metadata != null && metadata != LoadResult.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getStreamTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getStreamTitle();
            }
            else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStreamStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else {
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the pending fetch first, so a later cancel of the progress dialog finds no task to
     * cancel. It then posts the dialog switch to the main-thread handler, so a listener can call
     * this method from any thread.
     */
    void showTrackInfoAsync(final AudioItem item, final LoadResult trackInfo) {
        pendingTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // removeDialog rather than dismissDialog, so the progress dialog is built
                    // again from scratch the next time it is requested.
                    removeDialog(DIALOG_GETTING_TRACK_INFO);
                    setTrackInfo(item, trackInfo);
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);
                }
            });
        }
    }

    /**
     * Any order other than SHUFFLE shows the off icon.
     */
    private void updateShuffleIndicator(PlayOrder playlistMode) {
        ImageView mShuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (mShuffleIndicator != null) {
            switch (playlistMode) {
                case SHUFFLE:
                    mShuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                case SEQUENTIAL:
                default:
                    mShuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }
    }

    /**
     * Applies the order to the local playlist and to the service's playlist, updates the icon,
     * stores the choice as PLAYLIST_MODE and shows the message if one is given. Choosing SHUFFLE
     * reshuffles the local list. The service's list is reshuffled only when there is no local list
     * or hasSameOrder(playlist) returns false.
     */
    private void setPlaylistMode(PlayOrder playlistMode, String message) {
        if (playlist != null) {
            playlist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist playlistServicePlaylist = null;
        if (audioService != null) {
            playlistServicePlaylist = audioService.getPlaylist();
        }
        if (playlistServicePlaylist != null) {
            playlistServicePlaylist.setPlayOrder(playlistMode);
            if (playlistMode == PlayOrder.SHUFFLE && (playlist == null ? true : !playlistServicePlaylist.hasSameOrder(playlist))) {
                playlistServicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(playlistMode);

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so the value is stored before getPlayOrder reads it
                // back.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Any mode other than ALL_TRACKS or ONE_TRACK shows the off icon.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (repeatMode) {
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case OFF:
                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }
    }

    /**
     * Follows the pattern of setPlaylistMode without any shuffling: service, then local playlist,
     * then the icon, the REPEAT_MODE preference and an optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Both values come from the stored preferences, so the icons show the saved modes even before
     * the service connects.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getPlayOrder());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Exactly one of play and pause is visible when both views exist. Pause shows only when
     * isPlaying is true and the service is playing this playlist; while the service plays some
     * other playlist, play stays visible.
     */
    void updatePlayPauseButtons(boolean isPlaying) {
        boolean controllingPlaylist = isPlaying && isServicePlayingPlaylist();
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (controllingPlaylist) playButton.setVisibility(View.GONE);
            else playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (controllingPlaylist) pauseButton.setVisibility(View.VISIBLE);
            else pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the cache service is bound and a file exists at the path it gives for the
     * URL. A null or empty URL counts as not cached.
     */
    boolean isFileCached(String url) {
        return audioCacheService != null && url != null && url.length() > 0
                && new File(audioCacheService.getFilePath(url)).exists();
    }

    /**
     * True for any non-null URL other than lastBadHtml, so a stream whose last request failed that
     * way is not asked again. A null URL gives false.
     */
    private boolean isNewBadHtml(String newBadHtml) {
        return newBadHtml != null && newBadHtml.equals(lastBadHtml) == false;
    }

    /**
     * Marks position as current in the local playlist, hands that playlist to the service and
     * sends the play action with TRACK_INDEX. It returns early when the adapter has no item at
     * position, and does nothing more while audioService is null.
     */
    void playTrack(int position) {
        if (playlist != null) playlist.setCurrentTrack(position);
        AudioItem audioItem = (AudioItem) (getListAdapter().getItem(position));
        if (audioItem == null) return;
        if (audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.syncPlaylist();
            audioService.setSuspended(false);
            Intent i = new Intent(audioService.getPlayAction(), null, Audio99606.this, audioService.getClass());
            i.putExtra("com.mivorio.dev532887.app539953.extra.TRACK_INDEX", position);
            startService(i);

            // Dropping the cached title view makes updateSeekBar call setNowPlayingText again with
            // the service's current text.
            titleView = null;
            if (serviceBound == false) {
                serviceBindRequested = true;
                // Binds again with the play intent when the service is not bound. The request flag
                // stops onStart from binding a second time before the connection arrives.
                bindService(i, audioServiceConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                updateSeekBar();
            }
        }
    }

    /**
     * Moves the service onto newPlaylist while keeping its place. If the service's list is not
     * this activity's playlist and does not match newPlaylist, it returns and changes nothing.
     * Otherwise it finds the playing item in newPlaylist, first as an item and then by URL, marks
     * it current when found, and copies the player state. When the service has no playlist,
     * newPlaylist is handed over without these steps.
     */
    void updateServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                if (!servicePlaylist.isIdentical(playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    // The service's stored index is trusted only while it still points at the item
                    // the service is playing. An index of -1 or a mismatch triggers the search.
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getTrack(index), audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUrl(item.getUrl());
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    // hasTrack screens out -1 and indexes out of range, so an item missing from
                    // newPlaylist leaves that playlist's current track unchanged.
                    if (newPlaylist.hasTrack(index)) {
                        newPlaylist.setCurrentTrack(index);
                    }
                }
                newPlaylist.setPlayerState(audioService.getPlaybackState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.syncPlaylist();
        }
    }

    /**
     * Null and empty messages are ignored. Otherwise the text of the one shared toast is replaced
     * and the toast shown again.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(Audio99606.this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display names. Any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String name = "";
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return name;
    }

    private void setTotalTime(String timeAsText) {
        if (timeTotalView == null) timeTotalView = (TextView) findViewById(R.id.time_total);
        if (timeTotalView != null) timeTotalView.setText(timeAsText);
    }

    /**
     * Looks the view up lazily and caches it; timeBlinker and stopProgress work on the same cached
     * view.
     */
    final void setElapsedTimeText(String timeAsText) {
        if (timeCurrentView == null) timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null) timeCurrentView.setText(timeAsText);
    }

    /**
     * Builds an empty playlist with the current modes and asks Audio99606_PlaylistManager to
     * expand it from the four track resource arrays and save it to the JSON file. Completion
     * arrives as a PLAYLIST_EXPANDED broadcast, and the refresh spinner shows in the meantime. If
     * build returns null, it shows a toast and rebinds the adapter to the existing playlist.
     */
    final void expandPlaylist() {
        Intent i = new Intent("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio99606_PlaylistManager.class);
        Playlist pl = new PlaylistBuilder(this)
            .setName("Audio99606/playlist_539953_532887_99606")
            .setAdvanceMode(AdvanceMode.AUTOMATIC)
            .setPlayOrder(getPlayOrder())
            .setRepeatMode(getRepeatMode())
            .setOwner(this.getClass().getName())
            .build();
        if (pl != null) {
            // The intent carries only resource ids and a file name, not the playlist itself; the
            // playlist is handed over through setCurrentPlaylist before the service starts.
            Audio99606_PlaylistManager.setCurrentPlaylist(pl);
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", R.array.Audio99606_track_files);
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio99606_track_titles);
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio99606_track_descriptions);
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio99606_track_types);
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99606_playlist.json");
            i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(i);

            showRefreshProgress();
        }
        else {
            Toast.makeText(Audio99606.this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * The text is stored even when the view is missing, so it can still be saved with instance
     * state.
     */
    final void setNowPlayingText(String title) {
        nowPlayingText = title;
        if (titleView == null) titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences file and uses OFF when nothing is stored.
     * RepeatMode.valueOf throws IllegalArgumentException for a stored name that is not a constant.
     * The fallbacks to the playlist, the service and OFF apply only when getSharedPreferences
     * returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            }
            else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            }
            else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same lookup as getRepeatMode, using PLAYLIST_MODE with SEQUENTIAL as the default.
     */
    final PlayOrder getPlayOrder() {
        PlayOrder playlistMode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", Context.MODE_PRIVATE);
        if (prefs != null) {
            playlistMode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            }
            else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            }
            else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * Records the first visible row and its top pixel offset, which updateListAdapter passes to
     * setSelectionFromTop. It also records the playlist's player state name and current index, all
     * in this activity's own preferences. Example: row 5 scrolled 20 px up is stored as index 5,
     * top -20. With no rows laid out, top is 0.
     */
    private void savePlaybackPosition() {
        int index = getListView().getFirstVisiblePosition();
        View topView = getListView().getChildAt(0);
        int top = topView == null ? 0 : topView.getTop();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * Decides whether transport buttons and seeking drive the service or only the local selection.
     * It is true only when the service is bound and its playlist matches this one.
     */
    final boolean isServicePlayingPlaylist() {
        return audioService != null
            && playlist != null
            && playlist.matches(audioService.getPlaylist());
    }

    /**
     * Stops the blinking and leaves the elapsed time visible, since the blinker may have hidden it
     * mid-cycle.
     */
    void stopProgress() {
        if (timeBlinker != null && timeCurrentView != null) {
            timeBlinker.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as having telephony. Only PHONE_TYPE_NONE gives false,
     * which hides the ringtone menu entry and blocks setting a ringtone.
     */
    private boolean hasTelephony() {
        TelephonyManager telephonyService = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        return telephonyService == null || telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Uses the service's now-playing text when the service has a prepared track, skipping the
     * no-track placeholder, and adds the URL for items that show one. Otherwise it labels the
     * local current track. If both give empty text, it falls back to the app title. The text is
     * sent as a plain-text ACTION_SEND.
     */
    private Intent createShareIntent() {
        String trackLabel = "";
        if (audioService != null && audioService.isPrepared()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0
                    && !trackTitle.equals(getString(R.string.no_track)))
            {
                trackLabel = getString(R.string.listening_to, trackTitle);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.showsUrl()) {
                if (trackLabel.length() > 0) trackLabel += " ";
                trackLabel += item.getUrl();
            }
        }
        else if (playlist != null && playlist.getCurrentIndex() != -1) {
            trackLabel = getTrackLabel(playlist.getCurrentTrack());
        }
        if (trackLabel.length() == 0) {
            trackLabel = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Audio99606.this, themeId));
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, trackLabel);
        return intent;
    }

    /**
     * Replaces the refresh item with an indeterminate progress view. If the menu is not built yet,
     * it sets progressPending instead so onCreateOptionsMenu can do it later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
        else {
            progressPending = true;
        }
    }

    /**
     * Resets the bar and the elapsed label, but not the total time.
     */
    void resetSeekBar() {
        if (seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) seekBar.setProgress(0);
        setElapsedTimeText("0:00");
    }

    /**
     * Clearing progressPending as well stops a later onCreateOptionsMenu from showing a spinner
     * for work that has already finished.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) refreshMenuItem.setActionView(null);
        progressPending = false;
    }

    /**
     * Enables the bar only while the service plays this playlist and disables it otherwise. With a
     * prepared track, it sets max to the duration, sets the position and both time labels (a -1
     * from the service shows 0:00), and schedules seekBarUpdater if the track is playing. It then
     * installs a listener that seeks the service when the user drags, and syncs the play and pause
     * buttons.
     */
    final void updateSeekBar() {
        // Unlike the other view lookups, which run only when the cached value is null, this one
        // runs on every call.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (titleView == null) setNowPlayingText(audioService.getNowPlayingText());
                    int progress = audioService.getCurrentPosition();
                    if (progress != -1) {
                        seekBar.setProgress(progress);
                        setElapsedTimeText(TimeFormatter.format(progress));
                    }
                    else {
                        seekBar.setProgress(0);
                        setElapsedTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    }
                    else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // seekBarUpdater reposts itself every second while playing, so this one
                        // post starts a loop that ends when playback stops or seekBar is nulled.
                        seekBar.postDelayed(seekBarUpdater, 1000L);
                    }
                }
                else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            // A drag while another playlist plays only updates the label. The seek
                            // reaches the service only for this playlist.
                            if (isServicePlayingPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setElapsedTimeText(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Hands the current playlist to Audio99606_PlaylistManager and asks it to write the JSON file;
     * a PLAYLIST_SAVED broadcast reports completion.
     */
    final void savePlaylist() {
        Intent i = new Intent("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.action.SAVE", null,
                Audio99606.this, Audio99606_PlaylistManager.class);
        i.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99606_playlist.json");
        Audio99606_PlaylistManager.setCurrentPlaylist(playlist);
        startService(i);
    }

    /**
     * Starts timeBlinker, which shows and hides the elapsed time on alternate ticks;
     * onServiceConnected starts it when the service is paused.
     */
    void startProgress() {
        if (timeBlinker != null) {
            timeBlinker.start();
        }
    }

    /**
     * Matches each track's cache entry against storage and the player on a background thread, then
     * refreshes the list on the main thread if anything changed. Each call creates a new task and
     * stores it in cacheStateTask, and onStop cancels the latest one.
     */
    void updateCacheStatus() {
        cacheStateTask = new AsyncTask<Object, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                // the main thread may replace or clear these fields while the task runs
                final Playlist playlist = Audio99606.this.playlist;
                final AudioCacheService audioCacheService = Audio99606.this.audioCacheService;
                final AudioService audioService = Audio99606.this.audioService;
                boolean changed = false;
                if (playlist == null || audioCacheService == null) {
                    return changed;
                }
                // Readable storage is needed to keep a cached flag; writable storage is needed to
                // start queued downloads.
                boolean cacheAll = CacheSettings.isExternalStorageReadable();
                boolean queueAll = CacheSettings.isExternalStorageWritable();
                boolean currentPlaylist = audioService != null && playlist.matches(audioService.getPlaylist());
                // When the service plays another list, currentItem is AudioItem.empty() and
                // sameItem stays false because currentPlaylist is false.
                AudioItem currentItem = currentPlaylist ? audioService.getCurrentItem() : AudioItem.empty();
                // isCancelled is checked on every pass, so a cancel from onStop ends the scan
                // early.
                for (int i = 0; i < playlist.size() && !isCancelled(); ++i) {
                    AudioItem audioItem = playlist.getTrack(i);
                    if (audioItem == null) {
                        continue;
                    }
                    String source = audioItem.getUrl();
                    boolean sameItem = currentPlaylist && audioItem.isSameAs(currentItem);
                    if (audioCacheService.hasItem(source)) {
                        CacheItem cacheItem = audioCacheService.getItem(source);
                        // The cached flag is cleared when storage is not readable or the file is
                        // gone.
                        if (cacheItem.isCached() && !(cacheAll && isFileCached(source))) {
                            changed = true;
                            audioCacheService.setCached(source, false);
                        }
                        CacheState state = cacheItem.getState();
                        // Queued entries get the same download(url, false, false) call as the
                        // download-without-autoplay menu entry. This happens only for downloadable
                        // tracks that are not live streams, and only while the audio service is
                        // bound.
                        if (audioService != null && queueAll && state == CacheState.QUEUED) {
                            if (audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                                audioCacheService.download(source, false, false);
                            }
                        }
                        else if (audioService != null && (state == CacheState.PLAYING || state == CacheState.STREAMING) && !sameItem) {
                            audioCacheService.setStatus(source, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current item's status follows the service: STREAMING or PLAYING while
                    // playing, PAUSED while paused. In any other player state it is left
                    // unchanged.
                    if (sameItem) {
                        if (audioService.isPlaying()) {
                            audioCacheService.setStatus(source, audioService.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
                            changed = true;
                        }
                        else if (audioService.isPaused()) {
                            audioCacheService.setStatus(source, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                return changed;
            }

            @Override
            protected void onPostExecute(Boolean changed) {
                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                if (!isCancelled() && changed && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        cacheStateTask.execute();
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Play hands the playlist to the service and starts its current index, or 0 when there is no
     * playlist. Pause and stop go straight to the service. Previous and next control the service
     * only when it plays this playlist; otherwise they move the local current track and redraw the
     * list without starting playback. The shuffle box toggles the order. The repeat box cycles
     * OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast each time.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    Intent i = new Intent(audioService.getPlayAction(), null, Audio99606.this, audioService.getClass());
                    i.putExtra("com.mivorio.dev532887.app539953.extra.TRACK_INDEX", (playlist == null) ? 0 : playlist.getCurrentIndex());
                    // Player type 0, the same value onStart sends when it binds.
                    i.putExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
                    startService(i);
                }
            }
            else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, Audio99606.this, audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Audio99606.this, audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, Audio99606.this, audioService.getClass()));
                }
                else {
                    if (playlist != null) {
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(Audio99606.this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, Audio99606.this, audioService.getClass()));
                }
                else {
                    if (playlist != null) {
                        playlist.next(AdvanceTrigger.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        Toast.makeText(Audio99606.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.indicator_shuffle_box) {
                PlayOrder playlistMode = getPlayOrder();
                if (playlistMode == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu. Adding listOffset turns it
     * into a playlist index, and the group id picks the action. An id of -1 or an unknown group
     * goes to the superclass. Every handled group returns true, even when its guard skipped the
     * work.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int position = item.getItemId();
        if (position != -1) {
            position += listOffset;
            switch (item.getGroupId()) {
                case GROUP_ID_RINGTONE:
                    // The enabled flags are checked again here, not only when the menu is built.
                    if (ringtoneEnabled) setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                case GROUP_ID_NOTIFICATION_SOUND:
                    if (notificationSoundEnabled) setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case GROUP_ID_ALARM_SOUND:
                    if (alarmSoundEnabled) setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    break;
                case GROUP_ID_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getTrack(position);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            // No fetch starts here. onPrepareDialog for the progress dialog reads
                            // pendingItem and starts the matching info task.
                            pendingItem = audioItem;
                            showDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                    break;
                case GROUP_ID_SHARE:
                    if (shareEnabled) {
                        Intent i = null;
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getTrack(position);
                            String trackName = "";
                            if (audioItem != null) {
                                // Shares the chosen row's label, not the playing track's; on a
                                // missing item it shows an error toast and does not start any
                                // activity.
                                trackName = getTrackLabel(audioItem);
                                if (trackName.length() == 0) {
                                    trackName = getString(R.string.listening_to, ActionBarHelper.getAppTitle(Audio99606.this, themeId));
                                }
                                i = new Intent(android.content.Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(android.content.Intent.EXTRA_TEXT, trackName);
                            }
                            else {
                                Toast.makeText(Audio99606.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(Audio99606.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    break;
                case GROUP_ID_DOWNLOAD_WITH_AUTOPLAY:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getTrack(position);
                        // Live streams and tracks not marked downloadable are never downloaded. If
                        // the cache service is not bound, the same request is sent as a DOWNLOAD
                        // intent, which starts that service. AUTOPLAY is true here and false in
                        // the next case.
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUrl(), false, true);
                            }
                            else {
                                Intent i = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                i.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
                                i.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", true);
                                startService(i);
                            }
                        }
                    }
                    break;
                case GROUP_ID_DOWNLOAD_WITHOUT_AUTOPLAY:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getTrack(position);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUrl(), false, false);
                            }
                            else {
                                Intent i = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                i.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
                                i.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", false);
                                startService(i);
                            }
                        }
                    }
                    break;
                case GROUP_ID_CANCEL_DOWNLOAD:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem audioItem = playlist.getTrack(position);
                        if (audioItem != null) {
                            audioCacheService.cancelDownload(audioItem.getUrl());
                        }
                    }
                    break;
                case GROUP_ID_PLAY_NEXT:
                    playTrack(position);
                    break;
                case GROUP_ID_PLAY_NOW:
                    playTrack(position);
                    break;
                case GROUP_ID_PAUSE:
                    // Pause and stop apply only when the chosen row is the current track of the
                    // playlist the service is playing.
                    if (audioService != null && playlist != null && (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(position))) {
                        audioService.syncPlaylist();
                        audioService.setSuspended(false);
                        startService(new Intent(audioService.getPauseAction(), null, Audio99606.this, audioService.getClass()));
                    }
                    break;
                case GROUP_ID_STOP:
                    if (audioService != null && playlist != null && (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(position))) {
                        audioService.syncPlaylist();
                        audioService.setSuspended(false);
                        startService(new Intent(audioService.getStopAction(), null, Audio99606.this, audioService.getClass()));
                    }
                    break;
                // If the row is the playing track, reset seeks the service to 0 and zeroes the
                // track's saved progress in the cache. For any other row it only zeroes the
                // progress, which needs the cache service. The list is redrawn only if something
                // was reset.
                case GROUP_ID_RESET:
                    if (audioService != null && playlist != null) {
                        boolean doReset = false;
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                            audioService.syncPlaylist();
                            audioService.setSuspended(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(playlist.getTrackUri(position), 0);
                            }
                            doReset = true;
                        }
                        else if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getTrackUri(position), 0);
                            doReset = true;
                        }
                        if (doReset) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Removes the cached copy through the bound service, or with a DELETE intent when
                // the service is not bound.
                case GROUP_ID_DELETE_FILE:
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getTrack(position);
                        if (audioItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteItem(audioItem.getUrl());
                            }
                            else {
                                Intent i = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                i.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
                                startService(i);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Inflates the layout and the music controls, wires the click handlers, applies the theme,
     * registers the list for context menus and loads the background. It then restores saved fields
     * and obtains the playlist: built from resource arrays when the playlist is not expandable, or
     * loaded through Audio99606_PlaylistManager when it is. If that service is already loading or
     * expanding, this instance waits for its broadcast instead of making a new request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated root's own id from the layout instead of replacing it.
            stub.setInflatedId(View.NO_ID);
            View controlsView = stub.inflate();
            if (controlsView == null) {
                stub.setVisibility(View.GONE);
            }
            else {
                TextView trackTitle = (TextView)controlsView.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // parseColor throws IllegalArgumentException for a malformed string; the title
                    // then keeps its layout color.
                    try {
                        trackTitle.setTextColor(Color.parseColor("#bebebe"));
                    }
                    catch(IllegalArgumentException e) {
                    }
                }
            }
        }

        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) playButton.setOnClickListener(this);
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) pauseButton.setOnClickListener(this);
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) prevButton.setOnClickListener(this);
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) nextButton.setOnClickListener(this);
        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) shuffleIndicator.setOnClickListener(this);
        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) repeatIndicator.setOnClickListener(this);

        if (themeId == -1) themeId = ActionBarHelper.getThemeId(Audio99606.this);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            ActionBarHelper.setHomeButton(bar, false, sHomeUpHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(Audio99606.this, bar, themeId);
        }

        ListView lv = getListView();
        registerForContextMenu(lv);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) ImageLoader.loadScaledBitmap(backgroundImage, getResources(), R.drawable.audio99606_background_image);

        View frosting = findViewById(R.id.background_frosting);
        // ARGB value with alpha 0x7F, a roughly half-transparent dark gray laid over the
        // background image.
        if (frosting != null) frosting.setBackgroundColor(0x7F333333);

        boolean restoringTrackInfo = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch in progress counts as restoring track info, even if the dialog itself was
            // not showing.
            restoringTrackInfo = pendingItem != null ? true : showingTrackInfo;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            nowPlayingText = savedInstanceState.getString("StatusText");
            if (nowPlayingText != null) setNowPlayingText(nowPlayingText);
            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        // This makes the autoplay in updateListAdapter happen only on a fresh start and never
        // after recreation.
        needsInitialLoad = savedInstanceState == null;

        if (Audio99606_PlaylistManager.isLoadingOrExpanding(Audio99606.this) == false) {
            playlistExpandable = Playlist.isExpandable(Audio99606.this, R.array.Audio99606_track_types, R.array.Audio99606_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // With no track info showing or being restored, the load accepts a file up to one
                // day old (24 × 60 × 60 × 1000 = 86,400,000 ms); otherwise the max age is 0.
                long maxAgeMillis = (showingTrackInfo == false && restoringTrackInfo == false)
                        ? (24L * 60L * 60L * 1000L) : 0L;
                loadPlaylist(maxAgeMillis);
            }
            else {
                // A playlist that is not expandable is built synchronously from the four resource
                // arrays with the stored modes, so the list is shown right away.
                this.playlist = new PlaylistBuilder(this)
                    .setName("Audio99606/playlist_539953_532887_99606")
                    .setTracks(this,
                        R.array.Audio99606_track_files,
                        R.array.Audio99606_track_titles,
                        R.array.Audio99606_track_descriptions,
                        R.array.Audio99606_track_types)
                    .setAdvanceMode(AdvanceMode.AUTOMATIC)
                    .setPlayOrder(getPlayOrder())
                    .setRepeatMode(getRepeatMode())
                    .setOwner(this.getClass().getName())
                    .build();
                updateListAdapter(lv);
            }
        }
        else {
            // On a fresh start while the manager is busy, expandability is still computed so the
            // refresh action appears. After recreation, the saved values are kept instead.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(Audio99606.this, R.array.Audio99606_track_types, R.array.Audio99606_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio99606_PlaylistManager.isExpanding(Audio99606.this)) {
                showRefreshProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AnalyticsTracker.attach(Audio99606.this, (LinearLayout)findViewById(R.id.contentLayout));
        WindowHelper.apply(this);
    }

    /**
     * Builds the long-press menu for a row that has a playlist track; other rows get no entries.
     * Each entry's item id is the adapter position, and onContextItemSelected adds listOffset
     * back. The track info entry appears only when the track object exists, the ringtone entry
     * only on devices with telephony, and the others according to their enabled flags.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        final int pos = adapterMenuInfo.position + listOffset;
        if (playlist != null && playlist.hasTrack(pos)) {
            AudioItem item = playlist.getTrack(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(GROUP_ID_TRACK_INFO, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            }
            else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled) {
                if (hasTelephony()) {
                    menu.add(GROUP_ID_RINGTONE, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
                }
            }
            if (notificationSoundEnabled) {
                menu.add(GROUP_ID_NOTIFICATION_SOUND, adapterMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(GROUP_ID_ALARM_SOUND, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(GROUP_ID_SHARE, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Builds each managed dialog; onPrepareDialog fills it before each show. The track info dialog
     * keeps its view in trackInfoView. Its OK and cancel handlers clear showingTrackInfo, so the
     * flag is not saved as true after the user closes it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ADVERTISEMENT:
                dialog = AboutDialogFactory.createAboutDialog(this);
                break;
            case DIALOG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(Audio99606.this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showingTrackInfo = false;
                    }
                })
                .setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                    }
                })
                .create();
                break;
            case DIALOG_GETTING_TRACK_INFO:
                ProgressDialog progressDialog = new ProgressDialog(Audio99606.this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Acts only while a task is stored. Once results arrive, pendingTask is
                        // null and cancelling does nothing here.
                        if (pendingTask != null) {
                            pendingTask.cancel(true);
                            pendingTask = null;
                            pendingItem = null;
                            removeDialog(DIALOG_GETTING_TRACK_INFO);
                        }
                    }
                });
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates the list menu, then the default menu. The share provider gets an intent built at
     * this moment, so it names the track current when the menu was created. The refresh item is
     * kept only when needRefreshAction is true, and a spinner requested earlier through
     * progressPending is shown then.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    actionProvider.setShareIntent(createShareIntent());
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending) {
                showRefreshProgress();
            }
        }
        else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any info fetch and drops the service reference and the background drawables.
     * Unbinding and unregistering receivers happen in onStop.
     */
    @Override
    protected void onDestroy() {
        AnalyticsTracker.onDestroy(this);
        super.onDestroy();
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * A tap starts playback right away; an index that is negative after adding listOffset is
     * ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int listIndex, long id) {
        int position = listIndex + listOffset;
        if (position >= 0) playTrack(position);
        super.onListItemClick(l, v, listIndex, id);
    }

    /**
     * Refresh saves the list position before expanding, so the stored row and offset are ready for
     * updateListAdapter. The shuffle entries change the mode but leave handled false, so the
     * return value comes from ActionBarHelper or the superclass. The repeat entries count as
     * handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
                break;
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, Audio99606.this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.refresh:
                savePlaybackPosition();
                expandPlaylist();
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                // This entry only shows a toast and never moves the list.
                Toast.makeText(Audio99606.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        return handled || ActionBarHelper.handleMenuItem(Audio99606.this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Saving here means the scroll position and player state are stored whenever the screen leaves
     * the foreground.
     */
    @Override
    protected void onPause() {
        AnalyticsTracker.onPause(this);
        super.onPause();

        savePlaybackPosition();
    }

    /**
     * For the track info dialog, it copies each field into its section, hides the heading, rule
     * and text of each empty section, and restores the scroll offset. For the progress dialog, it
     * starts the fetch for pendingItem: stream metadata for live streams, file details for bundled
     * assets, or a remote request for everything else. With no pending item, it closes the
     * progress dialog and shows a toast.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) titleText.setText(trackInfoTitle);
                    else titleText.setText(getString(R.string.track_has_no_title));
                }
                View headerLine = trackInfoView.findViewById(R.id.artist_heading);
                View headerLine2 = trackInfoView.findViewById(R.id.artist_line);
                TextView contentText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (headerLine != null) headerLine.setVisibility(View.VISIBLE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.VISIBLE);
                    if (contentText != null) {
                        contentText.setText(trackInfoArtist);
                        contentText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headerLine != null) headerLine.setVisibility(View.GONE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.GONE);
                    if (contentText != null) contentText.setVisibility(View.GONE);
                }
                headerLine = trackInfoView.findViewById(R.id.album_heading);
                headerLine2 = trackInfoView.findViewById(R.id.album_line);
                contentText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (headerLine != null) headerLine.setVisibility(View.VISIBLE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.VISIBLE);
                    if (contentText != null) {
                        contentText.setText(trackInfoAlbum);
                        contentText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headerLine != null) headerLine.setVisibility(View.GONE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.GONE);
                    if (contentText != null) contentText.setVisibility(View.GONE);
                }
                headerLine = trackInfoView.findViewById(R.id.year_heading);
                headerLine2 = trackInfoView.findViewById(R.id.year_line);
                contentText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (headerLine != null) headerLine.setVisibility(View.VISIBLE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.VISIBLE);
                    if (contentText != null) {
                        contentText.setText(trackInfoYear);
                        contentText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headerLine != null) headerLine.setVisibility(View.GONE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.GONE);
                    if (contentText != null) contentText.setVisibility(View.GONE);
                }
                headerLine = trackInfoView.findViewById(R.id.shoutcast_heading);
                headerLine2 = trackInfoView.findViewById(R.id.shoutcast_line);
                contentText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (headerLine != null) headerLine.setVisibility(View.VISIBLE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.VISIBLE);
                    if (contentText != null) {
                        contentText.setText(trackInfoShoutcast);
                        contentText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (headerLine != null) headerLine.setVisibility(View.GONE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.GONE);
                    if (contentText != null) contentText.setVisibility(View.GONE);
                }
                headerLine = trackInfoView.findViewById(R.id.description_heading);
                headerLine2 = trackInfoView.findViewById(R.id.description_line);
                contentText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (headerLine != null) headerLine.setVisibility(View.VISIBLE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.VISIBLE);
                    if (contentText != null) {
                        contentText.setText(trackInfoDescription);
                        contentText.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so the scroll happens after the dialog has laid out its text.
                            scrollView.post(new Runnable() {

                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                }
                else {
                    if (headerLine != null) headerLine.setVisibility(View.GONE);
                    if (headerLine2 != null) headerLine2.setVisibility(View.GONE);
                    if (contentText != null) contentText.setVisibility(View.GONE);
                }
            }
        }
        else if (id == DIALOG_GETTING_TRACK_INFO) {
            if (pendingItem != null) {
                final AudioItem item = pendingItem;
                if (item.getTrackType().isLiveStream()) {
                    // A stream whose last request failed as unreachable or bad HTML is skipped and
                    // shown with empty stream info.
                    if (isNewBadHtml(item.getUrl())) {
                        pendingItem = item;
                        final LoadListener listener = new LoadListener() {

                            @Override
                            public void onLoaded(LoadResult info) {
                                showTrackInfoAsync(item, info);
                            }

                            @Override
                            public void onError(String url, int error) {
                                // Only these two errors are recorded; the next attempt for this
                                // URL then skips the request.
                                if (error == StreamInfoTask.ERROR_UNREACHABLE || error == StreamInfoTask.ERROR_BAD_HTML) {
                                    lastBadHtml = url;
                                }
                            }
                        };
                        StreamInfoTask task = new StreamInfoTask(listener);
                        pendingTask = task;
                        task.execute(item.getUrl());
                    }
                    else {
                        showTrackInfoAsync(item, LoadResult.empty());
                    }
                }
                else {
                    pendingItem = item;
                    final DetailsListener listener = new DetailsListener() {

                        // Fills the fields directly instead of through setTrackInfo, because
                        // artist, album and year come from the track details here. A null info
                        // leaves them empty.
                        @Override
                        public void onDetailsLoaded(TrackInfo info) {
                            removeDialog(DIALOG_GETTING_TRACK_INFO);
                            pendingItem = null;
                            trackInfoTitle = item.getTitle();
                            trackInfoArtist = info != null ? info.getArtist() : "";
                            trackInfoAlbum = info != null ? info.getAlbum() : "";
                            trackInfoYear = info != null ? info.getYear() : "";
                            trackInfoShoutcast = "";
                            trackInfoDescription = item.getDescription();
                            trackInfoScrollY = 0;
                            showingTrackInfo = true;
                            pendingTask = null;
                            showDialog(DIALOG_TRACK_INFO);
                        }
                    };
                    if (item.isAsset()) {
                        AssetInfoTask task = new AssetInfoTask(listener);
                        pendingTask = task;
                        try {
                            String filePath = item.getUrl();
                            // The asset path is the folder, a slash and the item's URL; for
                            // example, folder F and URL t.mp3 open F/t.mp3. A null or empty folder
                            // leaves the URL as it is.
                            String assetFolder = playlist != null ? playlist.getFolder() : "Audio99606/playlist_539953_532887_99606";
                            if (assetFolder != null && !"".equals(assetFolder)) {
                                filePath = assetFolder + "/" + filePath;
                            }
                            task.execute(getAssets().openFd(filePath));
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        removeDialog(DIALOG_GETTING_TRACK_INFO);
                                        trackInfoTitle = item.getTitle();
                                        trackInfoArtist = "";
                                        trackInfoAlbum = "";
                                        trackInfoYear = "";
                                        trackInfoShoutcast = "";
                                        trackInfoDescription = item.getDescription();
                                        trackInfoScrollY = 0;
                                        showingTrackInfo = true;
                                        showDialog(DIALOG_TRACK_INFO);
                                    }
                                });
                            }
                        }
                    }
                    else {
                        RemoteInfoTask task = new RemoteInfoTask(listener);
                        pendingTask = task;
                        task.execute(item.getUrl());
                    }
                }
            }
            else if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        removeDialog(DIALOG_GETTING_TRACK_INFO);
                        Toast.makeText(Audio99606.this, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Checks the submenu items that match the stored shuffle and repeat modes, so the radio marks
     * follow the preferences each time the menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem playlistModeMenu = menu.findItem(R.id.shuffle_mode);
        if (playlistModeMenu != null) {
            SubMenu modeSubMenu = playlistModeMenu.getSubMenu();
            if (modeSubMenu != null) {
                PlayOrder playlistMode = getPlayOrder();
                MenuItem item = modeSubMenu.findItem(playlistMode == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) item.setChecked(true);
            }
        }
        MenuItem repeatModeMenu = menu.findItem(R.id.repeat_mode);
        if (repeatModeMenu != null) {
            SubMenu modeSubMenu = repeatModeMenu.getSubMenu();
            if (modeSubMenu != null) {
                RepeatMode repeatMode = getRepeatMode();
                int menuId;
                switch (repeatMode) {
                    case ALL_TRACKS:
                        menuId = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        menuId = R.id.repeat_mode_single;
                        break;
                    case OFF:
                    default:
                        menuId = R.id.repeat_mode_off;
                }
                MenuItem item = modeSubMenu.findItem(menuId);
                if (item != null) item.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Acts only for expandable playlists. An EXPANDED status triggers a new expand, SAVED triggers
     * a reload of the saved file with a one-day max age, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AnalyticsTracker.onRestart();
            PlaylistStatus playlistServiceState = Audio99606_PlaylistManager.getStatus(Audio99606.this);
            if (playlistServiceState == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (playlistServiceState == PlaylistStatus.SAVED) {
                loadPlaylist(24L * 60L * 60L * 1000L);
            }
        }
    }

    /**
     * The list state is only stored here; onResume applies it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(listState);
            this.listState = null;
        }
        AnalyticsTracker.onResume(this);
    }

    /**
     * Saves the list scroll state and everything the two track info dialogs need, reading the live
     * scroll offset from the open dialog. pendingItem is saved only while a fetch is running.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        if (pendingItem != null) outState.putParcelable("GettingTrackInfo", pendingItem);
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", nowPlayingText);
    }

    /**
     * Binds the audio service, through a START intent to SoundboardService, and the cache service
     * unless they are already bound or requested. It registers four receivers for player,
     * ringtone, playlist manager and cache broadcasts, then refreshes the seek bar. The
     * connections arrive later, so audioService may still be null at that point.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.onStart(this);

        ActionBar bar = getSupportActionBar();
        ActionBarHelper.updateTheme(bar, themeId);

        if (this.serviceBound == false && serviceBindRequested == false) {
            serviceBindRequested = true;
            Intent i = new Intent("com.mivorio.dev532887.app539953.audio.action.START", null, Audio99606.this, SoundboardService.class);
            i.putExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
            bindService(i, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        if (cacheServiceBound == false) {
            bindService(new Intent(Audio99606.this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev532887.app539953.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio99606$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio99606$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev532887.app539953.Audio99606.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio99606$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        if (cacheReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev532887.app539953.AudioCache.broadcast.ALREADY_IN_CACHE");
            // Adds eight cache actions built from one prefix, on top of ALREADY_IN_CACHE, nine in
            // all.
            for (String action : new String[] { "DOWNLOADED", "DOWNLOADING", "DELETED", "STATUS_CHANGE", "ERROR", "SAVED", "LOADED", "CANCELLED" }) {
                filter.addAction("com.mivorio.dev532887.app539953.AudioCache.broadcast." + action);
            }
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // This receiver gets the activity through a field instead of a constructor argument,
            // unlike the other three.
            cacheReceiver = new Audio99606$AudioCacheServiceReceiver();
            cacheReceiver.activity = this;
            registerReceiver(cacheReceiver, filter);
        }

        updateSeekBar();
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
     * cache scan, unbinds both services and unregisters all four receivers. It resets their flags
     * and fields so the next onStart sets everything up again. Nulling titleView and seekBar
     * forces fresh lookups and ends the seekBarUpdater loop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio99606_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheStateTask != null) {
            cacheStateTask.cancel(true);
            cacheStateTask = null;
        }
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
        }
        if (cacheReceiver != null) {
            unregisterReceiver(cacheReceiver);
            cacheReceiver = null;
        }
        titleView = null;
        seekBar = null;
        hideRefreshProgress();
        AnalyticsTracker.onStop(this);
    }

    /**
     * Every second while playing, moves the bar and the elapsed label to the service's position; a
     * position of -1 shows 0:00. The loop stops once playback stops or seekBar is null.
     */
    Runnable seekBarUpdater = new Runnable() {

        @Override
        public void run() {
            if (audioService != null && seekBar != null) {
                int position = audioService.getCurrentPosition();
                seekBar.setProgress(position);
                setElapsedTimeText(position != -1 ? TimeFormatter.format(position) : "0:00");
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(seekBarUpdater, 1000);
                }
            }
        }
    };

    /**
     * When the service connects, the seek bar and blinker are synced. If the service holds a
     * non-empty playlist that matches this one, the activity adopts the service's object, so both
     * share one list, and the adapter shows it. If the service's playlist is null or empty, the
     * service receives this one instead; a non-matching service playlist is left alone. The mode
     * icons are refreshed either way.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = (AudioService) ((ServiceBinder) service).getService();
            serviceBound = true;
            updateSeekBar();
            if (audioService.getPlaybackState() == PlayerState.Paused) {
                startProgress();
            }
            if (playlist != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (playlist.matches(servicePlaylist)) {
                        playlist = servicePlaylist;
                        audioService.syncPlaylist();
                        audioService.setSuspended(false);
                        updateCacheStatus();
                        PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                }
                else {
                    audioService.setPlaylist(playlist);
                    audioService.syncPlaylist();
                    audioService.setSuspended(false);
                }
                updateCacheStatus();
                // Binds the adapter here when the service connects after the playlist exists;
                // updateListAdapter then applies autoplay.
                if (needsInitialLoad) {
                    updateListAdapter(getListView());
                }
            }
            updateModeIndicators();
        }

        // Only the flag is cleared; audioService itself is not nulled here.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Once bound, asks the cache service to load this screen's cache file and rescans track
     * states. On disconnect the reference is nulled, so the rescan returns with no changes.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
            cacheServiceBound = true;
            audioCacheService.requestLoad("Audio99606_cache.dat");
            updateCacheStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
            audioCacheService = null;
            updateCacheStatus();
        }
    };

    /**
     * Each tick applies blinkVisible and then flips it, making the elapsed time flash.
     * stopProgress ends the blinking and leaves the label visible.
     */
    Blinker timeBlinker = new Blinker(new Runnable() {

        @Override
        public void run() {
            if (timeCurrentView != null) {
                timeCurrentView.setVisibility(blinkVisible ? View.VISIBLE : View.INVISIBLE);
                blinkVisible = !blinkVisible;
            }
        }
    });
}
