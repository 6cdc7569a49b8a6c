/*
 * Shows a list of audio tracks with play, pause, seek, shuffle and repeat controls, and lets the
 * user play, share, download, cache or set a track as a system sound. The playlist comes from one
 * of two places. It is either built straight from resource arrays, or loaded and expanded by
 * Audio99608_PlaylistManager through service intents, with the result coming back as broadcasts to
 * receivers registered in onStart. Playback goes to a bound AudioService through intents that
 * carry the service's own action strings, and downloads go through a bound AudioCacheService.
 * Shuffle and repeat modes are kept in shared preferences so the menu, the indicators and new
 * playlists all read the same values. onStart binds and registers, and onStop saves, unbinds and
 * unregisters as a matching pair.
 */
package com.mivorio.dev532887.app539953;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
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
 * Implements View.OnClickListener so the transport buttons and the two mode boxes wired up in
 * onCreate all go through onClick.
 */
public class Audio99608 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Static, so one helper is shared by every instance of this activity; onCreate uses it only to
	 * choose whether the home button acts as up.
	 */
	private static HomeUpHelper homeUpHelper = new HomeUpHelper();
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it once from ActionBarHelper,
	 * and the same id is later used to look up the app title for share text.
	 */
	int themeId = -1;
	
	/**
	 * Builds share text for one track. With a title, the result is the title, then up to three
	 * metadata values in parentheses, then the URL if the item shows it. For example, title
	 * "Song", metadata title "A", empty album and artist "C" gives "Song (A, C)". Without a title
	 * it falls back to the URL, or to an empty part. The result always passes through the
	 * listening_to format, even when the track part is empty.
	 */
	private String describeTrack(AudioItem item) {
		String trackStr = "";
		
		if (item != null) {
			String trackTitle = item.getTitle();
			if ((trackTitle != null) && (trackTitle.length() > 0)) {
				String leadArtist = item.getMetadataTitle();
				String composer = item.getMetadataAlbum();
				String lyricist = item.getMetadataArtist();
				boolean haveLeadArtist = ((leadArtist != null) && (leadArtist.length() > 0));
				boolean haveComposer = ((composer != null) && (composer.length() > 0));
				boolean haveLyricist = ((lyricist != null) && (lyricist.length() > 0));
				// The nested branches put ", " only between values that are present, so there is
				// never a leading or trailing comma inside the parentheses.
				if (haveLeadArtist || haveComposer || haveLyricist) {
					trackTitle += " (";
					if (haveLeadArtist) {
						trackTitle += leadArtist;
						if (haveComposer) {
							trackTitle += ", " + composer;
						}
						if (haveLyricist) {
							trackTitle += ", " + lyricist;
						}
					} else {
						if (haveComposer) {
							trackTitle += composer;
							if (haveLyricist) {
								trackTitle += ", " + lyricist;
							}
						} else {
							trackTitle += lyricist;
						}
					}

					trackTitle += ")";
				}

				// The URL is appended after a space, so a shown URL follows any parenthesised
				// metadata.
				if (item.showsUrl()) {
					if (trackTitle.length() > 0) {
						trackTitle += " ";
					}

					trackTitle += item.getUrl();
				}

				trackStr = trackTitle;
			} else {
				// No title: the URL alone becomes the track part, and a null or empty URL becomes
				// an empty string.
				trackTitle = item.getUrl();
				if ((trackTitle != null) && (trackTitle.length() > 0)) {
					trackStr = item.getUrl();
				} else {
					trackStr = "";
				}
			}
		}

		return getString(R.string.listening_to, trackStr);
	}

	/**
	 * Checks, in order, that external storage is mounted, that a playlist exists, that the
	 * position holds a track, that the track is not a live stream, and, for ringtones only, that
	 * the device has telephony. Each failure ends in a long toast. On success the item, the
	 * playlist folder and the ringtone type go to SetRingtoneService. The receiver registered in
	 * onStart listens for that service's RINGTONE_SET and ERROR broadcasts.
	 */
	private void setSystemSound(int position, int ringtoneType) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (playlist != null) {
				AudioItem audioItem = null;
				// hasTrack guards getTrack, so an out-of-range position leaves audioItem null and
				// leads to the could-not-get-item toast.
				if (playlist.hasTrack(position)) {
					audioItem = playlist.getTrack(position);
				}
	
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream,
														ringtoneTypeName(ringtoneType)), 
									   Toast.LENGTH_LONG).show();
					} else if ((!hasTelephony()) && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, 
								   Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, 
								   Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
											ringtoneTypeName(ringtoneType)), 
						   Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the playlist manager service to load the saved JSON playlist. maxAgeMsecs is passed
	 * through as an extra; callers here pass one day, 24*60*60*1000 = 86,400,000 ms, or 0. The
	 * outcome arrives later as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to
	 * playlistManagerReceiver.
	 */
	private void loadPlaylist(long maxAgeMsecs) {
		Intent intent = new Intent("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.LOAD", 
						   		   null,
						   		   this,
						   		   Audio99608_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99608_playlist.json");
		intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMsecs);
		startService(intent);
	}

	/**
	 * Feature switches. The first four gate both the entries added in onCreateContextMenu and the
	 * handling in onContextItemSelected, and shareInMenuEnabled decides whether the action bar
	 * share item is kept.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareInMenuEnabled = true;

	/**
	 * Puts the current playlist on screen. The first call creates the adapter and later calls swap
	 * the playlist into the existing one. It then restores the scroll position written by
	 * saveListPosition, and on a fresh start may begin playback. The listView argument is only
	 * checked for null; the selection is applied to getListView().
	 */
	void attachPlaylistAdapter(ListView listView) {
   		if (listView != null) {
   			if (getListAdapter() == null) {
   				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio99608));
   			} else {
   				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
   				if (adapter != null) {
   					adapter.setPlaylist(playlist);
   				}
   			}

   			SharedPreferences state = getPreferences(Context.MODE_PRIVATE);
   			if (state != null) {
   				// Both default to 0, so with nothing saved the list opens at its first row.
   				int listIndex = state.getInt("listIndex", 0);
   				int listTop = state.getInt("listTop", 0);
   				getListView().setSelectionFromTop(listIndex, listTop);
   			}
   			
			// firstLoad is true only when onCreate had no saved state. It is cleared only once
			// both the playlist and the service are available, so if the service is not connected
			// yet, the autoplay check waits for a later call.
			if (firstLoad && (playlist != null) && (audioService != null)) {
				
				boolean isPlaying = playlist.matches(audioService.getPlaylist());
				// Starts track 0 either always, or only when the service is not already holding
				// this playlist; a rotation or a reload therefore does not restart playback.
				if (audioService.isAutoPlayAlways() || 
					(audioService.isAutoPlayOnNewPlaylist() && !isPlaying)) {
					playTrackAt(0);
				}

				firstLoad = false;
			}
   		}
	}

	/**
	 * State of the track info dialog (id 2). Each field is written to the bundle in
	 * onSaveInstanceState and read back in onCreate, so the dialog can be rebuilt after
	 * recreation.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Scroll offset of the dialog's description area, captured in onSaveInstanceState and handed
	 * to the scroll runnable posted from onPrepareDialog.
	 */
	int trackInfoScrollY;
	/**
	 * True only for a launch without saved state; attachPlaylistAdapter clears it after its single
	 * autoplay decision.
	 */
	boolean firstLoad;
	/**
	 * Last text put in the title view, kept so onCreate can show it again after recreation.
	 */
	String statusText;

	/**
	 * Completion path for an info fetch. infoTask and pendingItem are cleared first so that
	 * nothing treats the fetch as running, and the dialog update is posted to the handler so it
	 * runs on the thread that created the activity.
	 */
	static void showTrackInfoAsync(Audio99608 audio, AudioItem audioItem, LoadResult result) {
		audio.infoTask = null;
		audio.pendingItem = null;
		if (audio.handler != null) {
			audio.handler.post(new AudioActivityBShowTrackInfoLoadRunnable(audio, audioItem, result));
		}
	}

	/**
	 * Fills the dialog fields from a fetch result. A non-null result other than the
	 * LoadResult.empty() instance (compared by identity) adds the stream title below the track
	 * title with a blank line between, plus a five-line stream summary. Otherwise only the plain
	 * title is kept and the summary is empty, which hides that section in onPrepareDialog.
	 */
	static void setTrackInfo(Audio99608 audio, AudioItem item, LoadResult result) {
		if (result != null && result != LoadResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getStreamTitle().length() > 0) {
				audio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + result.getStreamTitle();
			} else {
				audio.trackInfoTitle = item.getTitle();
			}
			audio.trackInfoShoutcast = new StringBuilder()
					.append(result.getStreamStatus() != 0
					? audio.getString(R.string.metadata_status_online)
					: audio.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(audio.getString(R.string.metadata_current_listeners,
					Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners()))).append(lineSeparator)
					.append(audio.getString(R.string.metadata_peak_listeners,
					Integer.valueOf(result.getPeakListeners()))).append(lineSeparator)
					.append(audio.getString(R.string.metadata_max_listeners,
					Integer.valueOf(result.getMaxListeners()))).append(lineSeparator)
					.append(audio.getString(R.string.metadata_bitrate,
					Integer.valueOf(result.getBitrate()))).toString();
		} else {
			audio.trackInfoTitle = item.getTitle();
			audio.trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so on this path their sections are
		// always hidden.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoDescription = item.getDescription();
	}

	/**
	 * Any order other than SHUFFLE, including future enum values, shows the "off" drawable.
	 */
	private void updateShuffleIndicator(PlayOrder newOrder) {
		ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (newOrder) {
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Handles this screen's own menu ids and hands anything not consumed to ActionBarHelper, then
	 * to super. The shuffle entries leave consumed false, so after changing the mode they still
	 * pass down that chain.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		switch (item.getItemId()) {
			case R.id.stop:
				if (audioService != null) {
					// The stop intent targets the connected service's own class with its own stop
					// action, so no service class or action is fixed here.
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				
				consumed = true;
				break;

			case R.id.refresh:
				// The position is saved before expanding, so attachPlaylistAdapter can put the
				// list back where it was when the new playlist arrives.
				saveListPosition();
				expandPlaylist();
				consumed = true;
				break;
				
			case R.id.share:
				startActivity(buildShareIntent());
				consumed = true;
				break;
				
			case R.id.shuffle_mode_on:
				setShuffleMode(PlayOrder.SHUFFLE, null);
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlayOrder.SEQUENTIAL, null);
				break;

			// Without a playlist the repeat entries are not consumed and fall through to the
			// helper and super.
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					consumed = true;
				} 
				break;
				
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					consumed = true;
				}
				break;
				
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					consumed = true;
				}
				break;
				
			// This entry does no navigation; it only shows the no-current-track toast.
			case R.id.goto_current_track:
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				consumed = true;
				break;
		}

		if (!consumed) {
			if (ActionBarHelper.handleMenuItem(this, item)) {
				consumed = true;
			} else {
				consumed = super.onOptionsItemSelected(item);
			}
		}

		return consumed;
	}

	/**
	 * Maps each repeat mode to its drawable; unknown values show the "off" image.
	 */
	private void updateRepeatIndicator(RepeatMode newMode) {
		ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (newMode) {
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Reads both modes from preferences, so the indicators match what was last persisted rather
	 * than any one playlist object.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Applies a play order to the local playlist, shuffling it when the order is SHUFFLE, and then
	 * to the service's playlist. The service copy is shuffled again only when there is no local
	 * playlist or its order differs from the local one's, so a shared ordering is not reshuffled
	 * twice. Then it updates the indicator, persists the enum name under PLAYLIST_MODE for
	 * getPlaylistMode, and shows the toast if one is given; menu callers pass null and stay
	 * silent.
	 */
	private void setShuffleMode(PlayOrder order, String toast) {
		if (playlist != null) {
			playlist.setPlayOrder(order);

			if (order == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(order);
			if (order == PlayOrder.SHUFFLE) {
				if ((playlist == null) || !servicePlaylist.hasSameOrder(playlist)) {
					servicePlaylist.shuffle();
				}
			}
		}

		updateShuffleIndicator(order);

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", MODE_PRIVATE); 
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", order.name());
				// commit() writes synchronously, so an immediate getPlaylistMode call already sees
				// the new value.
				editor.commit();
			}
		}

		if ((toast != null) && (toast.length() > 0)) {
			showToast(toast);
		}
	}
	
	/**
	 * Pushes the mode to the service first, then to the local playlist, then persists it under
	 * REPEAT_MODE in the same preferences file that getRepeatMode reads.
	 */
	private void setRepeatMode(RepeatMode mode, String toast) {
		if (audioService != null) {
			audioService.setRepeatMode(mode);
		}

		if (playlist != null) {
			playlist.setRepeatMode(mode);
		}

		updateRepeatIndicator(mode);

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}

		if ((toast != null) && (toast.length() > 0)) {
			showToast(toast);
		}
	}
	
	/**
	 * Keeps exactly one of play and pause visible. Pause shows only when playing is true and the
	 * service holds this screen's playlist, so playback started from another playlist leaves play
	 * visible here. The buttons are looked up lazily and cached.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && isPlayingCurrentPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Saving the list position on every pause lets attachPlaylistAdapter restore it after a reload
	 * or recreation.
	 */
	@Override
	protected void onPause() {
		AnalyticsTracker.onPause(this);

		super.onPause();

		saveListPosition();

	}
	
	/**
	 * URL of the last live stream whose info fetch failed; isNewBadHtml compares against it to
	 * skip refetching. It survives recreation under the "LastBad7Html" key, and volatile makes
	 * each write visible to reads on other threads.
	 */
	volatile String lastBadHtml;
	
	// True for a URL other than the last one whose stream info failed.
	static boolean isNewBadHtml(Audio99608 audio, String html) {
		return (html != null) && !html.equals(audio.lastBadHtml);
	}

	/**
	 * Returns false when the cache service is not bound or the URI is null or empty; otherwise it
	 * checks whether the file at the cache service's path for that URI exists on disk.
	 */
	private boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Track whose info dialog is being prepared. It is set before showDialog(3), cleared when the
	 * fetch ends or fails and in onDestroy, and saved as "GettingTrackInfo" so the fetch can start
	 * again after recreation.
	 */
	AudioItem pendingItem;
	
	/**
	 * Marks the index as current in the local playlist, hands that playlist to the service, syncs
	 * it, lifts suspension and sends the play action with the track index. The item is read
	 * through the list adapter, so the index has to be a valid adapter position.
	 */
	private void playTrackAt(int index) {
		if (playlist != null) {
			playlist.setCurrentTrack(index);
		}

		AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);
		if (audioItem != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.syncPlaylist();
				audioService.setSuspended(false);
				Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev532887.app539953.extra.TRACK_INDEX", index);
				startService(intent);
				// Clearing the cached title view makes the next refreshSeekBar look it up again
				// and set the now-playing text.
				trackTitleView = null;
				
				// If the service is not bound yet, it is bound with the same play intent and the
				// seek bar is refreshed later; bindRequested stops onStart from binding a second
				// time.
				if (!serviceBound) {
					bindRequested = true;
					bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshSeekBar();
				}
			}
		}
	}

	/**
	 * Hands a newly loaded playlist to the service without losing its place. If the service holds
	 * a different playlist that does not match the loaded one, it returns and leaves the service
	 * alone. Otherwise it finds the current track: the service's own index if that index still
	 * points at the service's current item, or else that item looked up in the loaded list, first
	 * as an item and then by URL. For example, service index 3 with a different current item found
	 * at 5 in the loaded list gives current 5.
	 */
	void updateServicePlaylist(Playlist loaded) {
		if (audioService != null && loaded != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.prepare();
				// When the service already holds the identical local playlist, the index search is
				// skipped and only the playback state is copied over.
				if (!servicePlaylist.isIdentical(playlist)) {
					if (!servicePlaylist.matches(loaded)) {
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getTrack(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = loaded.indexOf(currentItem);
							// Falls back to a URL match when no equal item is found, and stays -1
							// if neither finds it.
							if (index == -1) {
								index = loaded.indexOfUrl(currentItem.getUrl());
							}
						} else {
							index = -1;
						}
					}
					// hasTrack rejects -1 or an out-of-range index, leaving the loaded playlist's
					// own current track unchanged.
					if (loaded.hasTrack(index)) {
						loaded.setCurrentTrack(index);
					}
				}
				loaded.setPlayerState(audioService.getPlaybackState());
			}
			// Reached also when the service had no playlist at all; then the loaded playlist is
			// installed as it is.
			audioService.setPlaylist(loaded);
			audioService.syncPlaylist();
		}
	}
	
	/**
	 * Reuses a single Toast, created lazily with empty text, so repeated messages replace the text
	 * shown instead of queueing separate toasts. Null or empty messages are ignored.
	 */
	private void showToast(String msg) {
		if ((msg != null) && (msg.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Turns one of the three RingtoneManager types into its display name for messages; any other
	 * value throws IllegalArgumentException.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String name;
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

	boolean blinkVisible = false;

	TextView currentTimeView;
	private TextView totalTimeView;

	/**
	 * Looks the total-time view up once and caches it; onStop does not clear this one.
	 */
	private void setTotalTime(String totalTime) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(totalTime);
		}
	}
	
	/**
	 * Same lazy lookup as setTotalTime; stopProgress also reads currentTimeView to make it visible
	 * again.
	 */
	final void setCurrentTime(String currentTime) {
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null) {
			currentTimeView.setText(currentTime);
		}
	}
	
	private TextView trackTitleView;

	/**
	 * True when the resource track list needs expanding by the playlist manager. It decides
	 * whether onCreate loads from JSON, whether onRestart reloads or re-expands, and whether
	 * onStop saves. It is kept in the bundle as "PlaylistIsExpandable".
	 */
	private boolean playlistExpandable;

	/**
	 * Starts a background expansion of the resource tracks into a full playlist. It builds a
	 * template playlist with the fixed name, automatic advance, the persisted modes and this class
	 * as owner, and passes it through the manager's static setCurrentPlaylist before sending the
	 * intent. The intent carries the four resource array ids and asks the manager to save the
	 * result to the same JSON file loadPlaylist reads. The refresh spinner is shown until
	 * hideProgressAction runs.
	 */
	final void expandPlaylist() {
		 Intent intent = new Intent("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.EXPAND", 
		 				 			null, 
		 				 			getApplicationContext(), 
		 				 			Audio99608_PlaylistManager.class);

		 Playlist p = new PlaylistBuilder(this)
		 							.setName("Audio99608/playlist_539953_532887_99608")
		 							.setAdvanceMode(AdvanceMode.AUTOMATIC)
		 							.setPlayOrder(getPlaylistMode())
		 							.setRepeatMode(getRepeatMode())
		 							.setOwner(getClass().getName())
		 							.build();

		if (p != null) {
			Audio99608_PlaylistManager.setCurrentPlaylist(p);	 

			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILES_RES_ID", R.array.Audio99608_track_files);
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio99608_track_titles);
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio99608_track_descriptions);
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio99608_track_types);
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99608_playlist.json");
			intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			
			showProgressAction();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			attachPlaylistAdapter(getListView());
		}
	}
	
	/**
	 * Stores the text for onSaveInstanceState and shows it in the title view, which is looked up
	 * again after onStop or playTrackAt clears the cached reference.
	 */
	final void setStatusText(String status) {
		this.statusText = status;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		
		if (trackTitleView != null) {
			trackTitleView.setText(status);
		}
	}
	
	/**
	 * Playlist shown by this screen. It can be null until the manager's load or expansion result
	 * arrives, which is why most methods check it first.
	 */
	Playlist playlist;

    /**
     * Connected player service; the code treats it as possibly null throughout, and onDestroy
     * drops it.
     */
    AudioService audioService;
    /**
     * serviceBound is read here and reset in onStop. bindRequested prevents a second bindService
     * call from onStart or playTrackAt while a bind is already pending, and onStop clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;
    AudioCacheService audioCacheService;
	private Audio99608$AudioServiceReceiver audioServiceReceiver;
	private Audio99608$SetRingtoneReceiver ringtoneReceiver;
	private Audio99608$AudioCacheServiceReceiver cacheServiceReceiver;
	private ImageView backgroundImage;
    /**
     * Created with the activity, so runnables posted from fetch callbacks run on the thread that
     * constructed it.
     */
    private final Handler handler = new Handler();
	private ImageButton playButton;
	private ImageButton pauseButton;

	/**
	 * The persisted value always wins while preferences are available; the stored default is OFF.
	 * The later chain of the playlist's mode, then the service's, then OFF is reached only when
	 * the preferences object is null. A stored name that is not a RepeatMode constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(
							prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if (null == repeatMode) {
			if (playlist != null) {
				repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		
		return repeatMode;
	}
	
	/**
	 * Same scheme as getRepeatMode, with SEQUENTIAL as the stored default and PLAYLIST_MODE as the
	 * key.
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev532887.app539953.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(
							prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		
		if (null == playOrder) {
			if (playlist != null) {
				playOrder = playlist.getPlayOrder();
			} else if (audioService != null) {
				playOrder = audioService.getPlayOrder();
			} else {
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		
		return playOrder;
	}
	
	/**
	 * Display rotation recorded at the end of onCreate; -1 until then.
	 */
	private int lastRotation = -1;

	/**
	 * The ListView's own saved state, held between onRestoreInstanceState and onResume, applied
	 * once and then cleared.
	 */
	private Parcelable listState;
	/**
	 * Stores the first visible row and the pixel offset of its top edge in this activity's private
	 * preferences, which attachPlaylistAdapter reads back. For example, row 12 scrolled 30 px out
	 * of view gives listIndex 12 and listTop -30. The player state and current index are added
	 * only when a playlist exists.
	 */
	private void saveListPosition() {
        int index = getListView().getFirstVisiblePosition();
        View topView = getListView().getChildAt(0);
        int top = (topView == null) ? 0 : topView.getTop();
        
        SharedPreferences state = getPreferences(Context.MODE_PRIVATE);
        if (state != null) {
            SharedPreferences.Editor editor = state.edit();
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
	 * True only when the service is present and holds a playlist matching this one. It says
	 * nothing about whether audio is actually playing; callers combine it with isPlaying.
	 */
	final boolean isPlayingCurrentPlaylist() {
	    boolean isPlaying = (audioService != null);
		if (isPlaying) {
		    isPlaying = (playlist != null) && playlist.matches(audioService.getPlaylist());
		}
		
		return isPlaying;
	}
	
	/**
	 * Only a telephony manager that reports PHONE_TYPE_NONE counts as no telephony; a missing
	 * manager is treated as having a phone.
	 */
	private boolean hasTelephony() {
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(
				    						TELEPHONY_SERVICE));

		return ((telephonyManager == null) || 
			   (TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType()));
	}
	
	/**
	 * Chooses share text from the best source available. If the service is prepared, it uses its
	 * now-playing text, skipping an empty value or the no_track string, plus the current item's
	 * URL when shown. Otherwise it describes the playlist's current track. If the result is still
	 * empty, it falls back to the app title. The result is a plain-text ACTION_SEND intent.
	 */
	private Intent buildShareIntent() {
		String msg = "";

		if ((audioService != null) && audioService.isPrepared()) {
			String audioTitle = audioService.getNowPlayingText();
			if ((audioTitle != null) && (audioTitle.length() > 0) && 
				!audioTitle.equals(getString(R.string.no_track))) {
				msg = getString(R.string.listening_to, audioTitle); 
			}
			
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.showsUrl()) {
				if (msg.length() > 0) {
					msg += " ";
				}

				msg += item.getUrl();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			msg = describeTrack(playlist.getCurrentTrack());
		}
		
		if (msg.length() == 0) {
			msg = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
		}
		
		Intent result = new Intent(Intent.ACTION_SEND);
		result.setType("text/plain");
		result.putExtra(Intent.EXTRA_TEXT, msg);
		return result;
	}
	
	/**
	 * needRefreshAction decides whether onCreateOptionsMenu keeps the refresh item.
	 * progressPending remembers a spinner request made before that item existed. refreshMenuItem
	 * is null when the menu has not been built or refresh was removed.
	 */
	private boolean needRefreshAction;
	private boolean progressPending;
	private MenuItem refreshMenuItem;
	
	/**
	 * If the menu item is not available yet, the request is deferred; onCreateOptionsMenu replays
	 * it once the item exists.
	 */
	private void showProgressAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}
	
	/**
	 * Also clears any deferred request, so a spinner asked for before the menu existed is not
	 * shown later.
	 */
	final void hideProgressAction() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		
		progressPending = false;
	}

	/**
	 * Passed to both bindService calls for the player, so the same connection object sees every
	 * bind.
	 */
	private ServiceConnection audioConnection = new AudioActivityBServiceConnection(this);

	SeekBar seekBar;
	/**
	 * The blink runnable is built with this activity; startProgress and stopProgress drive it.
	 */
	Blinker timeBlinker = new Blinker(new AudioActivityBBlinkRunnable(this));

	/**
	 * After stopping the blinker the current-time view is forced visible, so it is not left hidden
	 * in the middle of a blink. Nothing happens until that view has been looked up.
	 */
	final void stopProgress() {
		if (timeBlinker != null && currentTimeView != null) {
			timeBlinker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	final void startProgress() {
		if (timeBlinker != null) {
			timeBlinker.start();
		}
	}

	/**
	 * Puts the bar at 0 and the current time at "0:00" without touching the total time.
	 */
	final void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}
	
	/**
	 * Looks the seek bar up on every call because onStop clears it. The bar is enabled only while
	 * the service holds this playlist. When the service is prepared, the maximum is the duration
	 * and both time labels are filled, with -1 shown as "0:00". While playing, seekUpdater is
	 * scheduled to run 1000 ms later. The change listener is installed again on each call, and the
	 * play and pause buttons are updated to match.
	 */
	final void refreshSeekBar() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if ((audioService != null) && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);

				if (audioService.isPrepared()) {
				    seekBar.setMax(audioService.getDuration());
				    
				    // The title view is null after playTrackAt or onStop, which is when the
				    // now-playing text has to be written again.
				    if (trackTitleView == null) {
				    	setStatusText(audioService.getNowPlayingText());
				    }
				    
				    int currentPos = audioService.getCurrentPosition();
					if (currentPos != -1) {
						seekBar.setProgress(currentPos);
						setCurrentTime(TimeFormatter.format(currentPos));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					
					int totalTime = audioService.getDuration();
					if (totalTime != -1) {
						setTotalTime(TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}
				
					if (audioService.isPlaying()) {
						seekBar.postDelayed(seekUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(new AudioActivityBSeekBarListener(this));

				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * Posted from refreshSeekBar while audio is playing; it is built with this activity.
	 */
	Runnable seekUpdater = new AudioActivityBProgressUpdater(this);

	/**
	 * The playlist to save is handed over through the manager's static setter before the SAVE
	 * intent is sent, and it is written to the same JSON file that loadPlaylist and expandPlaylist
	 * use.
	 */
	final void savePlaylist() {
		 Intent intent = new Intent("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.action.SAVE", 
		 				 			null, 
		 				 			this, 
		 				 			Audio99608_PlaylistManager.class);
		 intent.putExtra("com.mivorio.dev532887.app539953.PlaylistManager.extra.FILENAME", "Audio99608_playlist.json");
		 Audio99608_PlaylistManager.setCurrentPlaylist(playlist);
		 startService(intent);
	}

	/**
	 * Refreshed from podcast preferences in every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	private Audio99608$PlaylistManagerReceiver playlistManagerReceiver;
	
	private Toast toast = null;

	/**
	 * Cleared in onStop after the cache connection is unbound.
	 */
	boolean cacheServiceBound;

	private ServiceConnection cacheConnection = new AudioActivityBCacheConnection(this);

	/**
	 * Latest cache refresh task; refreshCache and onStop cancel it so only one runs at a time.
	 */
	private AsyncTask<Object, Void, Boolean> pendingTask;

	// Brings the rows' cache and play states up to date in the background.
	void refreshCache() {
		// Cancelling with interruption stops the older pass; its onPostExecute also skips updating
		// once it is cancelled.
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		pendingTask = new AsyncTask<Object, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				// The service fields are copied to locals so the whole pass works with one
				// consistent pair even if the fields change meanwhile.
				AudioService service = audioService;
				AudioCacheService cache = audioCacheService;
				if ((playlist == null) || (cache == null)) {
					return false;
				}

				boolean changed = false;
				boolean cacheTrackList = CacheSettings.isExternalStorageReadable();
				boolean cacheQueued = CacheSettings.isExternalStorageWritable();
				boolean isMineActive = (service != null) && playlist.matches(service.getPlaylist());
				// When another playlist is active, a placeholder item stands in for the current
				// track.
				AudioItem current = isMineActive ? service.getCurrentItem() : AudioItem.empty();

				// isCancelled is checked before each track, so a cancelled pass stops between
				// items.
				for (int i = 0; i < playlist.size() && !isCancelled(); i++) {
					AudioItem item = playlist.getTrack(i);
					if (item == null) {
						continue;
					}

					String key = item.getUrl();
					boolean isCurrent = item.isSameAs(current);
					if (cache.hasItem(key)) {
						CacheItem cacheItem = cache.getItem(key);
						// Clears the cached flag when external storage is unreadable or the cached
						// file is gone from disk.
						if (cacheItem.isCached() && (!cacheTrackList || !isCached(key))) {
							cache.setCached(key, false);
							changed = true;
						}

						if (service == null) {
							// without a player only stale downloads are cleared
							continue;
						}

						CacheState state = cacheItem.getState();
						// Queued items start downloading only when storage is writable and the
						// track is a downloadable, non-live file; starting a download does not
						// count as a change.
						if (cacheQueued && (state == CacheState.QUEUED)) {
							if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
								cache.download(key, false, false);
							}
						} else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
							// A PLAYING or STREAMING mark on any track other than the service's
							// current one in this playlist is reset to STOPPED.
							if (!isMineActive || !isCurrent) {
								cache.setStatus(key, CacheState.STOPPED);
								changed = true;
							}
						}
					}

					// The current track of the active playlist is marked STREAMING or PLAYING
					// while it plays, or PAUSED while paused.
					if (isMineActive && isCurrent) {
						if (service.isPlaying()) {
							cache.setStatus(key, service.isStreaming() ? CacheState.STREAMING : CacheState.PLAYING);
							changed = true;
						} else if (service.isPaused()) {
							cache.setStatus(key, CacheState.PAUSED);
							changed = true;
						}
					}
				}

				return changed;
			}

			@Override
			protected void onPostExecute(Boolean changed) {
				BaseAdapter adapter = (BaseAdapter) getListAdapter();
				if (!isCancelled() && changed && (adapter != null)) {
					adapter.notifyDataSetChanged();
				}
			}
		};
		pendingTask.execute();
	}

	@Override
	public void onBackPressed() {
		AnalyticsTracker.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * The play button hands this playlist to the service and plays its current index, or 0 when
	 * there is no playlist. Prev and next are delegated to the service only while it holds this
	 * playlist; otherwise they just move the local cursor and redraw the rows, with no playback.
	 * The shuffle box toggles between the two orders. The repeat box cycles OFF, ONE_TRACK,
	 * ALL_TRACKS and back to OFF.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
				case R.id.play:
					if (audioService != null) {
						audioService.setPlaylist(playlist);
						audioService.syncPlaylist();
						Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
						intent.putExtra("com.mivorio.dev532887.app539953.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
						intent.putExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
						startService(intent);
					}
					break;

				case R.id.pause:
					if (audioService != null) {
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
	
					break;

				case R.id.stop:
					if (audioService != null) {
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
	
					break;
					
				case R.id.prev:
					if (isPlayingCurrentPlaylist()) {
						startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
					} else {
						if (playlist != null) {
							playlist.previous();
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
					}
					
					break;
					
				case R.id.next:
					if (isPlayingCurrentPlaylist()) {
						startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
					} else {
						if (playlist != null) {
							playlist.next(AdvanceTrigger.MANUAL);
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}

						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
					}
					
					break;

				case R.id.indicator_shuffle_box:
					if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
						setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
					} else {
						setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
					}
					break;

				case R.id.indicator_repeat_box:
					RepeatMode repeat = getRepeatMode();
					switch (repeat) {
						case OFF:
							setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
							break;
						case ONE_TRACK:
							setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
							break;
						case ALL_TRACKS:
							setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
							break;
					}
					break;
			}
		}
	}

	/**
	 * Added to adapter positions to turn them into playlist indexes; as a private int it starts at
	 * 0.
	 */
	private int listOffset;

	/**
	 * The menu item id carries the row's adapter position and the group id selects the action,
	 * matching onCreateContextMenu. Groups 1 to 4 set system sounds or share, and 6 opens track
	 * info. 11 and 12 download with and without autoplay, 13 cancels a download, and 14 and 15
	 * play. 16, 17 and 18 pause, stop or restart only the service's current track, and 19 deletes
	 * the cached copy. A disabled feature still marks the item as processed, so it does not reach
	 * super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean processed = false;

		int targetPos = item.getItemId();
		if (targetPos != -1) {
			int trackIndex = listOffset + targetPos;
			AudioItem audioItem;
			switch (item.getGroupId()) {
				case 1:
					if (ringtoneEnabled) {
						setSystemSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
					}
					processed = true;
					break;
					
				case 2:
					if (notificationEnabled) {
						setSystemSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
					}
					processed = true;
					break;
					
				case 3:
					if (alarmEnabled) {
						setSystemSound(trackIndex, RingtoneManager.TYPE_ALARM);
					}
					processed = true;
					break;
					
				case 4:
					if (shareEnabled) {
						Intent shareIntent = null;
						
						if (playlist != null) {
							audioItem = playlist.getTrack(trackIndex);
							if (audioItem != null) {
								String msg = describeTrack(audioItem);
								if (msg.length() == 0) {
									msg = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
								}

								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					processed = true;
					break;

				case 6:
					if (playlist != null) {
						audioItem = playlist.getTrack(trackIndex);
						if (audioItem != null) {
							pendingItem = audioItem;
							// The progress dialog is shown first; its onPrepareDialog case starts
							// the actual info fetch for pendingItem.
							showDialog(3);
						}
					}

					processed = true;
					break;
					
				case 11:
					if (playlist != null) {
						audioItem = playlist.getTrack(trackIndex);
						if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUrl(), false, true);
							} else {
								// Without a bound cache service the download request goes to
								// AudioCacheService as a started-service intent carrying the URL
								// and the autoplay flag.
								Intent cacheIntent = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DOWNLOAD",
						                					   null, 
						                					   getApplicationContext(), 
						                					   AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
								cacheIntent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", true);
								startService(cacheIntent);
							}
						}
					}
					
					processed = true;
					break;

				case 12:
					if (playlist != null) {
						audioItem = playlist.getTrack(trackIndex);
						if ((audioItem != null) && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
							if (audioCacheService != null) {
								audioCacheService.download(audioItem.getUrl(), false, false);
							} else {
								Intent cacheIntent = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DOWNLOAD",
						                					   null, 
						                					   getApplicationContext(), 
						                					   AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
								cacheIntent.putExtra("com.mivorio.dev532887.app539953.extra.AUTOPLAY", false);
								startService(cacheIntent);
							}
						}
					}

					processed = true;
					break;

				case 13:
					if ((playlist != null) && (audioCacheService != null)) {
						audioItem = playlist.getTrack(trackIndex);
						if (audioItem != null) {
							audioCacheService.cancelDownload(audioItem.getUrl());
						}
					}
			    	
					processed = true;
					break;
					
				case 14:
					playTrackAt(trackIndex);
					processed = true;
					break;

				case 15:
					playTrackAt(trackIndex);
					processed = true;
					break;

				case 16:
					if ((audioService != null) && (playlist != null)) {
						// Pause, stop and restart act only when the row is the current track of
						// the playlist the service holds; otherwise the choice does nothing.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
							audioService.syncPlaylist();
							audioService.setSuspended(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
					}
					processed = true;
					break;

				case 17:
					if ((audioService != null) && (playlist != null)) {
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
							audioService.syncPlaylist();
							audioService.setSuspended(false);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
						}
					}
					processed = true;
					break;

				case 18:
					if ((audioService != null) && (playlist != null)) {
						boolean updated = false;
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
							audioService.syncPlaylist();
							audioService.setSuspended(false);
							audioService.seekTo(0);
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getTrackUri(trackIndex), 0);
							}
							updated = true;
						} else {
							// For a track that is not playing, only its stored progress is reset,
							// and only if the cache service is bound.
							if (audioCacheService != null) {
								audioCacheService.setProgress(playlist.getTrackUri(trackIndex), 0);
								updated = true;
							}
						}
						
						if (updated) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					
					processed = true;
					break;

				case 19:
					if (playlist != null) {
						audioItem = playlist.getTrack(trackIndex);
						if (audioItem != null) {
							if (audioCacheService != null) {
								audioCacheService.deleteItem(audioItem.getUrl());
							} else {
								Intent cacheIntent = new Intent("com.mivorio.dev532887.app539953.AudioCache.action.DELETE",
						                					   null, 
						                					   getApplicationContext(), 
						                					   AudioCacheService.class);
								cacheIntent.putExtra("com.mivorio.dev532887.app539953.extra.FROM_URI", audioItem.getUrl());
								startService(cacheIntent);
							}
						}
					}

					processed = true;
					break;
			}	
		}
		
		if (!processed) {
			processed = super.onContextItemSelected(item);
		}

		return processed;
	}
	
	/**
	 * Inflates the controls, wires the listeners and theme, registers the list for context menus
	 * and restores saved state. It then picks one of three playlist sources. If the manager is
	 * already busy, it waits for its broadcast. If the tracks are expandable, it loads from JSON.
	 * Otherwise it builds the playlist from the resource arrays and attaches it at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);
		
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated layout keeps its own id, so the lookups below by control ids
			// still work.
			stub.setInflatedId(View.NO_ID);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView statusText = (TextView) inflated.findViewById(R.id.track_title);
				if (statusText != null) {
					// A colour parse failure is ignored and the layout's text colour stays.
					try {
						statusText.setTextColor(Color.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
					}
				}
			}
		}

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}

		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}

		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prev = (ImageButton) findViewById(R.id.prev);
		if (prev != null) {
			prev.setOnClickListener(this);
		}

		ImageButton next = (ImageButton) findViewById(R.id.next);
		if (next != null) {
			next.setOnClickListener(this);
		}
		
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		
		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar(); 
		if (actionBar != null) {
			ActionBarHelper.setHomeButton(actionBar, false, homeUpHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		ListView listView = this.getListView();
		registerForContextMenu(listView);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadScaledBitmap(backgroundImage, getResources(), R.drawable.audio99608_background_image);
		}
		
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7F333333);
		}

		boolean gettingTrackInfo;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			// The key must stay the same as the one used in onSaveInstanceState.
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			// True when an info fetch was pending or the info dialog was open; the playlist is
			// then loaded with a maximum age of 0 rather than a day.
			gettingTrackInfo = (pendingItem != null) || showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setStatusText(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			gettingTrackInfo = false;
		}

		firstLoad = (savedInstanceState == null);
		// When the manager is already loading or expanding, for example after a rotation, no
		// second request is made; a fresh launch only recomputes the expandable flags.
		boolean playlistAvailable = Audio99608_PlaylistManager.isLoadingOrExpanding(this); 
		if (!playlistAvailable) {
			playlistExpandable = Playlist.isExpandable(this,
											R.array.Audio99608_track_types, 
											R.array.Audio99608_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;

				// The maximum age is 24*60*60*1000 = 86,400,000 ms in the normal case.
				loadPlaylist(!showingTrackInfo && !gettingTrackInfo ? 24*60*60*1000 : 0);
			} else {
				playlist = new PlaylistBuilder(this)
												.setName("Audio99608/playlist_539953_532887_99608")
												.setTracks(this,
													R.array.Audio99608_track_files,
													R.array.Audio99608_track_titles,
													R.array.Audio99608_track_descriptions,
													R.array.Audio99608_track_types)
												.setAdvanceMode(AdvanceMode.AUTOMATIC)
												.setPlayOrder(getPlaylistMode())
		 										.setRepeatMode(getRepeatMode())
		 										.setOwner(getClass().getName())
												.build();

				attachPlaylistAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio99608_track_types, 
						R.array.Audio99608_track_files);
			}

			if (Audio99608_PlaylistManager.isExpanding(this)) {
				showProgressAction();
			}
		}

		// Volume keys on this screen adjust the music stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AnalyticsTracker.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
		WindowHelper.apply(this);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}
	
	/**
	 * The header is the track title, and the track info entry is added only when the item exists.
	 * The ringtone entry is added only on a device with telephony. Each item id is the adapter
	 * position, which onContextItemSelected adds to listOffset again.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = listOffset + adapterMenuInfo.position;

		if (playlist != null &&
		    playlist.hasTrack(trackIndex)) {
			AudioItem item = playlist.getTrack(trackIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			
			if (ringtoneEnabled) {
				if (hasTelephony()) {
					menu.add(1, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
				}
			}
			
			if (notificationEnabled) {
				menu.add(2, adapterMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled) {
				menu.add(3, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled) {
				menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Id 0 is the about dialog. Id 2 is the track info alert, whose inflated view is kept in
	 * trackInfoView for onPrepareDialog and for saving the scroll offset. Id 3 is an indeterminate
	 * progress dialog whose cancel goes to a listener built with this activity.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case 0:
				dialog = AboutDialogFactory.createAboutDialog(this);
				break;
				
			case 2:
				LayoutInflater inflater = LayoutInflater.from(this);
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				
				dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new AudioActivityBClickDismissListener(this))
				.setOnCancelListener(new AudioActivityBLoadCancelListener(this))
				.create();
				break;
				
			case 3:
				dialog = new ProgressDialog(this);
				((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
				((ProgressDialog) dialog).setIndeterminate(true);
		        ((ProgressDialog) dialog).setOnCancelListener(new AudioActivityBCancelTaskListener(this));
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		if (shareInMenuEnabled) {
			// The share intent is computed once here, so the provider keeps the text from when the
			// menu was built.
			final MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
		        if (shareProvider != null) {
		            shareProvider.setShareHistoryFileName("share_history.xml");
		            shareProvider.setShareIntent(buildShareIntent());
		        }
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);

		// A spinner requested before the menu existed is applied now that the refresh item is
		// available.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showProgressAction();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AnalyticsTracker.onDestroy(this);

		super.onDestroy();

		// Cancels any running info fetch and drops the item, the service reference and the
		// background drawables.
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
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
	 * Plays the tapped row; the sign check guards against a negative offset producing a negative
	 * index.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	int trackIndex = listOffset + position;
    	if (trackIndex >= 0) {
			playTrackAt(trackIndex);
    	}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Case 2 fills the track info dialog, and each section's heading, divider and text are hidden
	 * together when its value is empty. Case 3 starts the fetch for pendingItem: stream info for
	 * live streams, asset info for packaged files, or remote info otherwise. Each result ends in a
	 * callback built with the item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		TextView txt;
		ScrollView scroller;
		
		switch (id) {
			case 2:
				if (showingTrackInfo) {
					if (trackInfoView != null) {
						txt = (TextView) trackInfoView.findViewById(R.id.title_text);
						if (txt != null) {
							if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
								txt.setText(trackInfoTitle);
							} else {
								txt.setText(getString(R.string.track_has_no_title));
							}
						}
						
						View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
						View artistLine = trackInfoView.findViewById(R.id.artist_line);
						txt = (TextView) trackInfoView.findViewById(R.id.artist_text);
						if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
							if (artistHeading != null) {
								artistHeading.setVisibility(View.VISIBLE);
							}
							if (artistLine != null) {
								artistLine.setVisibility(View.VISIBLE);
							}
							if (txt != null) {
								txt.setText(trackInfoArtist);
								txt.setVisibility(View.VISIBLE);
							}
						} else {
							if (artistHeading != null) {
								artistHeading.setVisibility(View.GONE);
							}
							if (artistLine != null) {
								artistLine.setVisibility(View.GONE);
							}
							if (txt != null) {
								txt.setVisibility(View.GONE);
							}
						}
						
						View albumHeading = trackInfoView.findViewById(R.id.album_heading);
						View albumLine = trackInfoView.findViewById(R.id.album_line);
						txt = (TextView) trackInfoView.findViewById(R.id.album_text);
						if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
							if (albumHeading != null) {
								albumHeading.setVisibility(View.VISIBLE);
							}
							if (albumLine != null) {
								albumLine.setVisibility(View.VISIBLE);
							}
							if (txt != null) {
								txt.setText(trackInfoAlbum);
								txt.setVisibility(View.VISIBLE);
							}
						} else {
							if (albumHeading != null) {
								albumHeading.setVisibility(View.GONE);
							}
							if (albumLine != null) {
								albumLine.setVisibility(View.GONE);
							}
							if (txt != null) {
								txt.setVisibility(View.GONE);
							}
						}
						
						View yearHeading = trackInfoView.findViewById(R.id.year_heading);
						View yearLine = trackInfoView.findViewById(R.id.year_line);
						txt = (TextView) trackInfoView.findViewById(R.id.year_text);
						if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
							if (yearHeading != null) {
								yearHeading.setVisibility(View.VISIBLE);
							}
							if (yearLine != null) {
								yearLine.setVisibility(View.VISIBLE);
							}
							if (txt != null) {
								txt.setText(trackInfoYear);
								txt.setVisibility(View.VISIBLE);
							}
						} else {
							if (yearHeading != null) {
								yearHeading.setVisibility(View.GONE);
							}
							if (yearLine != null) {
								yearLine.setVisibility(View.GONE);
							}
							if (txt != null) {
								txt.setVisibility(View.GONE);
							}
						}
						
						View scHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
						View scLine = trackInfoView.findViewById(R.id.shoutcast_line);
						txt = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
						if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
							if (scHeading != null) {
								scHeading.setVisibility(View.VISIBLE);
							}
							if (scLine != null) {
								scLine.setVisibility(View.VISIBLE);
							}
							if (txt != null) {
								txt.setText(trackInfoShoutcast);
								txt.setVisibility(View.VISIBLE);
							}
						} else {
							if (scHeading != null) {
								scHeading.setVisibility(View.GONE);
							}
							if (scLine != null) {
								scLine.setVisibility(View.GONE);
							}
							if (txt != null) {
								txt.setVisibility(View.GONE);
							}
						}
						
						View descHeading = trackInfoView.findViewById(R.id.description_heading);
						View descLine = trackInfoView.findViewById(R.id.description_line);
						txt = (TextView) trackInfoView.findViewById(R.id.description_text);
						if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
							if (descHeading != null) {
								descHeading.setVisibility(View.VISIBLE);
							}
							if (descLine != null) {
								descLine.setVisibility(View.VISIBLE);
							}
							if (txt != null) {
								txt.setText(trackInfoDescription);
								txt.setVisibility(View.VISIBLE);
								
								scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
								if (scroller != null) {
									// Posted rather than applied directly, so the restored offset
									// is set after the description has been laid out.
									scroller.post(new AudioActivityBScrollToRunnable(this, scroller));
								}
							}
						} else {
							if (descHeading != null) {
								descHeading.setVisibility(View.GONE);
							}
							if (descLine != null) {
								descLine.setVisibility(View.GONE);
							}
							if (txt != null) {
								txt.setVisibility(View.GONE);
							}
						}
					}
				}

				break;
				
			case 3:
				AudioItem item = pendingItem;
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						// A live stream whose URL last failed is not fetched again; the dialog
						// opens at once with the empty result, which shows the title only.
						if (isNewBadHtml(this, item.getUrl())) {
							pendingItem = item;
							StreamInfoTask metadataTask = new StreamInfoTask(new AudioActivityBItemCallback(this, item));
							infoTask = metadataTask;
							metadataTask.execute(new String[]{item.getUrl()});
						} else {
							showTrackInfoAsync(this, item, LoadResult.empty());
						}
					} else {
						pendingItem = item;
						AudioActivityBTrackInfoCallback trackCallback = new AudioActivityBTrackInfoCallback(this, item);
						if (item.isAsset()) {
							AssetInfoTask assetTask = new AssetInfoTask(trackCallback);
							infoTask = assetTask;

							try {
								String url = item.getUrl();
								// Without a playlist the fixed playlist name serves as the asset
								// folder. A null or empty folder leaves the URL as it is; for
								// example folder "F" and URL "a.mp3" open "F/a.mp3".
								String folder = playlist != null ? playlist.getFolder() : "Audio99608/playlist_539953_532887_99608";

								if (folder != null &&
									!"".equals(folder)) {
									url = folder + "/" + url;
								}

								assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(url)});
							} catch (IOException ex) {
								ex.printStackTrace();
								infoTask = null;
								pendingItem = null;
								if (handler != null) {
									handler.post(new AudioActivityBShowTrackInfoRunnable(this, item));
								}
							}
						} else {
							RemoteInfoTask remoteTask = new RemoteInfoTask(trackCallback);
							infoTask = remoteTask;
							remoteTask.execute(new String[]{item.getUrl()});
						}
					}
				} else {
					// No pending item, as after a failed restore, only posts a message.
					if (handler != null) {
						handler.post(new AudioActivityBToastRunnable(this));
					}
				}
				break;
		}
	}

	/**
	 * Each time the menu opens, the radio entries are checked to match the persisted shuffle and
	 * repeat modes.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				item = subMenu.findItem(getPlaylistMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}
		
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				int id;
				switch (getRepeatMode()) {
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					default:
						id = R.id.repeat_mode_off;
						break;
				}
				item = subMenu.findItem(id);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only expandable playlists are refreshed. An EXPANDED status triggers a new expansion, SAVED
	 * reloads with a one-day maximum age, and any other status leaves things as they are.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		if (playlistExpandable) {
			AnalyticsTracker.onRestart();
			PlaylistStatus playlistStatus = Audio99608_PlaylistManager.getStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (playlistStatus == PlaylistStatus.SAVED) {
				loadPlaylist(24*60*60*1000);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Kept until onResume, where it is applied to the list and cleared.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (listState != null) { 
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		AnalyticsTracker.onResume(this);
	}

	/**
	 * The info dialog's scroll offset is saved only while that dialog is showing and its view
	 * exists; the other track info fields are saved either way.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		
		if (pendingItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingItem);
		}
		
		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scroller = trackInfoView.findViewById(R.id.scrollview);
				if (scroller != null) {
					trackInfoScrollY = scroller.getScrollY();
					outState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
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
		outState.putString("StatusText", statusText);
	}

	/**
	 * trackInfoView is the content of dialog 2. infoTask is the running info fetch, cleared when
	 * it finishes and cancelled in onDestroy.
	 */
	private View trackInfoView;
	BackgroundTask infoTask;

	/**
	 * Binds the player service once through its START action, unless already bound or pending.
	 * Registers the player, ringtone, playlist manager and cache receivers, each only if not yet
	 * registered. Binds the cache service on every start to pair with the unbind in every onStop,
	 * then refreshes the seek bar.
	 */
	@Override
	protected void onStart() {
    	super.onStart();

		AnalyticsTracker.onStart(this);

		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
		playerType = PodcastPreferences.getPlayerType(this);			
		if (!serviceBound && !bindRequested) {
		    bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev532887.app539953.audio.action.START", null, this, SoundboardService.class);
			intent.putExtra("com.mivorio.dev532887.app539953.extra.PLAYER_TYPE", 0);
		    bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

	 	if (audioServiceReceiver == null) {
		 	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev532887.app539953.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	 		audioServiceReceiver = new Audio99608$AudioServiceReceiver(this);
	 		if (audioServiceReceiver != null) {
	 			registerReceiver(audioServiceReceiver, intentFilter);
	 		}
	 	}

	 	if (ringtoneReceiver == null) {
		 	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev532887.app539953.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev532887.app539953.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	 		ringtoneReceiver = new Audio99608$SetRingtoneReceiver(this);
	 		if (ringtoneReceiver != null) {
	 			registerReceiver(ringtoneReceiver, intentFilter);
	 		}
	 	}

	 	if (playlistManagerReceiver == null) {
		 	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev532887.app539953.Audio99608.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio99608$PlaylistManagerReceiver(this);
	 		if (playlistManagerReceiver != null) {
	 			registerReceiver(playlistManagerReceiver, intentFilter);
	 		}
	 	}

	 	if (cacheServiceReceiver == null) {
		 	IntentFilter intentFilter = new IntentFilter("com.mivorio.dev532887.app539953.AudioCache.broadcast.ALREADY_IN_CACHE");
			// Action names share one prefix, so the eight suffixes are added in a loop alongside
			// ALREADY_IN_CACHE.
			for (String action : new String[] {"DOWNLOADED", "DOWNLOADING", "DELETED", "STATUS_CHANGE", "ERROR", "SAVED", "LOADED", "CANCELLED"}) {
				intentFilter.addAction("com.mivorio.dev532887.app539953.AudioCache.broadcast." + action);
			}
			cacheServiceReceiver = new Audio99608$AudioCacheServiceReceiver();
			cacheServiceReceiver.activity = this;
			registerReceiver(cacheServiceReceiver, intentFilter);
	 	}
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);

	 	// The service may not be connected yet at this point; the bar then stays disabled until a
	 	// later refresh.
	 	refreshSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is still saving or expanding, cancels the
	 * cache pass, unbinds both services and unregisters every receiver. It then drops the cached
	 * title view and seek bar so the next start looks them up again, and hides the spinner.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (playlistExpandable) {
			if (!Audio99608_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		if (serviceBound) {
			unbindService(audioConnection);
			serviceBound = false;
		    bindRequested = false;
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

		if (cacheServiceReceiver != null) {
			unregisterReceiver(cacheServiceReceiver);
			cacheServiceReceiver = null;
		}
		unbindService(cacheConnection);
		cacheServiceBound = false;
		
		trackTitleView = null;

		seekBar = null;
		
		hideProgressAction();
		AnalyticsTracker.onStop(this);
	}
}
