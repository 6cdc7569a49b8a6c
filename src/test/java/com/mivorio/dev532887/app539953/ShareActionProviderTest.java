/*
 * Builds a SherlockActivity whose options menu holds a Share item backed by ShareActionProvider.
 * The shadow package manager is given fake share targets. The tests check the action view's popup,
 * the sub-menu listing, how a choice is launched and moved to the front, and the See all entry.
 * ActivityChooserModel keeps a static history cache and executor, reached by reflection. setUp
 * clears the cache, and drain waits on the executor and then runs what the main looper holds, so
 * history reads and writes finish before any check.
 */
package com.mivorio.dev532887.app539953;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
    /** Sets up the Share item as the screens' onCreateOptionsMenu does; a screen can take its place later. */
    public static class ShareScreen extends SherlockActivity {
        /**
         * Inflates the menu, gives the provider a history file and a text/plain ACTION_SEND
         * carrying "Listening to Song".
         */
        @Override
        public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
            getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
            ShareActionProvider actionProvider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
            // History is kept in share_history.xml under the files directory, which the choice
            // test checks for.
            actionProvider.setShareHistoryFileName("share_history.xml");
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Listening to Song");
            actionProvider.setShareIntent(share);
            return true;
        }
    }

    private SherlockActivity activity;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        ((Map) field("historyCache")).clear(); // a fresh model for each test
        activity = Robolectric.buildActivity(ShareScreen.class).setup().get();
    }

    private static Object field(String name) throws Exception {
        // Reads a private static field of ActivityChooserModel by reflection.
        Field f = ActivityChooserModel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Waits for the model's history reads and writes, then runs what they posted. */
    private static void drain() throws Exception {
        ((ExecutorService) field("executor")).submit(new Runnable() { public void run() { } }).get();
        // The empty task's get returns once the executor reaches it; idling the main looper then
        // runs the callbacks posted to it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each label becomes a target, e.g. "Chat" gives package com.example.chat and activity
     * com.example.chat.Send, matched for text/plain ACTION_SEND.
     */
    private void registerTargets(String... labels) {
        for (String label : labels) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + label.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Send";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            // The non-localized label is the title the sub-menu shows.
            info.nonLocalizedLabel = label;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
    }

    private MenuItem shareItem() throws Exception {
        // Each call makes a fresh menu and stores it, so openShare acts on the latest one.
        menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // Lets the history load finish before the item is read.
        drain();
        return menu.findItem(R.id.share);
    }

    /** Opens the Share item's sub-menu as the overflow menu does. */
    private Menu openShare(MenuItem share) {
        menu.performIdentifierAction(R.id.share, 0);
        return share.getSubMenu();
    }

    @Test
    public void shareItemCarriesTheProviderWithTheShareIntent() throws Exception {
        registerTargets("Mail", "Chat");
        MenuItem share = shareItem();
        // The menu holds a Sherlock wrapper; unwrap gives back the ShareActionProvider itself.
        ShareActionProvider provider = (ShareActionProvider) ((ActionProviderWrapper) share.getActionProvider()).unwrap();
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        // The view is put in the activity's content before the click opens its popup.
        activity.setContentView(view);
        view.expandActivityOverflowButton.performClick();
        assertTrue(view.isShowingPopup());
        // Two adapter entries, one per registered target.
        assertEquals(2, view.adapter.getCount());
    }

    @Test
    public void subMenuListsTheActivitiesThatTakeTheShareIntent() throws Exception {
        registerTargets("Mail", "Chat");
        Menu subMenu = openShare(shareItem());
        assertEquals(2, subMenu.size());
        // With no history, targets keep their registration order.
        assertEquals("Mail", subMenu.getItem(0).getTitle().toString());
        assertEquals("Chat", subMenu.getItem(1).getTitle().toString());
    }

    @Test
    public void choiceStartsTheActivityAndComesFirstFromThenOn() throws Exception {
        registerTargets("Mail", "Chat");
        MenuItem share = shareItem();
        // The test expects item id 1 to pick Chat, the second entry.
        openShare(share).performIdentifierAction(1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Send"), started.getComponent());
        assertEquals("Listening to Song", started.getStringExtra(Intent.EXTRA_TEXT));
        // Waits for the history write before checking the order and the file.
        drain();
        // The chosen activity now comes first.
        assertEquals("Chat", openShare(share).getItem(0).getTitle().toString());
        assertTrue(new File(activity.getFilesDir(), "share_history.xml").exists());

        ((Map) field("historyCache")).clear(); // the next start reads the file back
        // With the cache cleared, the new Share item has to read its history back from the file.
        assertEquals("Chat", openShare(shareItem()).getItem(0).getTitle().toString());
    }

    @Test
    public void seeAllListsEveryActivityBeyondTheVisibleFour() throws Exception {
        registerTargets("Mail", "Chat", "Notes", "Drive", "Text");
        Menu subMenu = openShare(shareItem());
        // Five targets show as four entries plus See all, which is at index 4 and lists all five.
        assertEquals(5, subMenu.size());
        MenuItem seeAll = subMenu.getItem(4);
        assertEquals("See all", seeAll.getTitle().toString());
        assertEquals(5, seeAll.getSubMenu().size());
    }
}
