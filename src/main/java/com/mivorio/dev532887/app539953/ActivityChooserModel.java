/*
 * Keeps, per history file name, one shared model that lists the activities able to handle a launch
 * intent, ordered by a pluggable sorter that reads a bounded list of past choices. getInstance
 * creates or reuses a model and queues a background history load on a single-thread executor;
 * setIntent asks the package manager for matching activities and sorts them. chooseActivity and
 * setDefaultActivity append weighted records, which prunes the history, queues a background save
 * and sorts again. Observers registered through DataSetObservable hear of every reorder and every
 * clearing. The instance lock guards the lists while sorting, adding records and resetting the
 * intent, and a separate static lock guards the model cache.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityChooserModel extends DataSetObservable {

    /**
     * Reorders activities in place using the history, giving the sorter a read-only view of the
     * records; with no sorter or no activities it does nothing and does not notify.
     */
    final void sortActivities() {
        synchronized (lock) {
            if (sorter == null || activities.isEmpty()) {
                return;
            }
            sorter.sort(activities, Collections.unmodifiableList(historyRecords));
            notifyChanged();
        }
    }

    static final String logTag = ActivityChooserModel.class.getSimpleName();
    private static final Object instanceLock = new Object();
    /**
     * One model per history file name: repeated getInstance calls with the same name return the
     * cached instance.
     */
    private static final Map<String, ActivityChooserModel> historyCache = new HashMap<String, ActivityChooserModel>();
    /**
     * A single background thread, so history loads and saves run one at a time in the order they
     * were queued.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final List<ActivityResolveHolder> activities;
    private OnChooseActivityListener chooseListener;
    /**
     * True while the history differs from what was last saved; it starts true so the first
     * getInstance queues a load.
     */
    boolean dirty;
    final Handler handler;
    private Intent launchIntent;
    final String historyFile;
    final Object lock = new Object();
    final Context context;
    final List<ActivityWeight> historyRecords = new ArrayList<ActivityWeight>();
    private ActivitySorter sorter = new DefaultSorter();
    /**
     * Largest number of history records kept; pruneHistory drops the earliest records beyond it.
     */
    private int historySize = 50;
    /**
     * A load is queued only when readPending and dirty are both true, and historyRead must be set
     * before any record can be saved.
     */
    private boolean readPending = true;
    private boolean historyRead = false;

    private ActivityChooserModel(Context context, String historyFileName) {
        activities = new ArrayList<ActivityResolveHolder>();
        dirty = true;
        handler = new Handler();
        this.context = context.getApplicationContext();
        // Appends .xml unless the name is empty or already ends with it, so history becomes
        // history.xml; an empty or null name leaves no file, and no load or save is then queued.
        if (!TextUtils.isEmpty(historyFileName) && !historyFileName.endsWith(".xml")) {
            historyFile = historyFileName + ".xml";
        } else {
            historyFile = historyFileName;
        }
    }

    /**
     * Takes the static lock before the model's own lock; other code that takes both must keep this
     * order.
     */
    public static ActivityChooserModel getInstance(Context context, String historyFileName) {
        ActivityChooserModel model;
        synchronized (instanceLock) {
            model = historyCache.get(historyFileName);
            if (model == null) {
                model = new ActivityChooserModel(context, historyFileName);
                historyCache.put(historyFileName, model);
            }
            synchronized (model.lock) {
                // Clearing readPending stops later calls from queueing a second load; it becomes
                // true again only when addHistoricalRecord queues a save.
                if (model.readPending && model.dirty) {
                    model.readPending = false;
                    model.historyRead = true;
                    if (!TextUtils.isEmpty(model.historyFile)) {
                        executor.execute(new HistoryLoadTask(model));
                    }
                }
            }
        }
        return model;

    }

    /**
     * Adds one record and, if the list accepted it, prunes, queues a save and re-sorts; returns
     * whether the record was added.
     */
    private boolean addHistoricalRecord(ActivityWeight record) {
        boolean added;
        synchronized (lock) {
            added = historyRecords.add(record);
            if (added) {
                dirty = true;
                pruneHistory();
                // persist the history if it changed
                synchronized (lock) {
                    // historyRead is only set by getInstance when it queues the first load; saving
                    // without that throws.
                    if (!historyRead) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    // dirty was just set by the add, so a save is queued; readPending is set so a
                    // later getInstance can queue a load once dirty is true again.
                    if (dirty) {
                        dirty = false;
                        readPending = true;
                        if (!TextUtils.isEmpty(historyFile)) {
                            executor.execute(new HistoryPersistTask(this));
                        }
                    }
                }
                sortActivities();
            }
        }
        return added;
    }

    /**
     * Callers must hold lock. Removes from the front, the earliest added: with historySize 50 and
     * 53 records the loop removes index 0 three times, leaving 50.
     */
    final void pruneHistory() {
        int pruneCount = historyRecords.size() - historySize;
        if (pruneCount > 0) {
            dirty = true;
            for (int i = 0; i < pruneCount; i++) {
                historyRecords.remove(0);
            }
        }
    }

    public final int getActivityCount() {
        synchronized (lock) {
            return activities.size();
        }
    }

    /**
     * Compares by reference, not equals, so only the exact ResolveInfo objects held in the list
     * are found; returns -1 otherwise.
     */
    public final int getActivityIndex(ResolveInfo activity) {
        int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            if (activities.get(i).resolveInfo == activity) {
                return i;
            }
        }
        return -1;
    }

    public final ResolveInfo getActivity(int index) {
        synchronized (lock) {
            return activities.get(index).resolveInfo;
        }
    }

    /**
     * Passing the same Intent object again is a no-op; any other value, even an equal copy, clears
     * and resolves the list again.
     */
    public final void setIntent(Intent intent) {
        synchronized (lock) {
            if (launchIntent == intent) {
                return;
            }
            launchIntent = intent;
            activities.clear();
            if (launchIntent != null) {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launchIntent, 0);
                int resolveInfoCount = resolveInfos.size();
                for (int i = 0; i < resolveInfoCount; i++) {
                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    activities.add(new ActivityResolveHolder(resolveInfo));
                }

                sortActivities();
            } else {
                // With a null intent the list stays empty, and observers are still told it
                // changed.
                notifyChanged();
            }
        }
    }

    public final void setChooseListener(OnChooseActivityListener listener) {
        chooseListener = listener;
    }

    /**
     * Builds a copy of the launch intent aimed at the chosen package and class. A listener that
     * returns true takes over the choice: null is returned and no history is recorded; otherwise a
     * record of weight 1 is added, which sorts the list again.
     */
    public final Intent chooseActivity(int index) {
        Intent choiceIntent;
        ActivityResolveHolder chosen = activities.get(index);
        ComponentName chosenName = new ComponentName(chosen.resolveInfo.activityInfo.packageName, chosen.resolveInfo.activityInfo.name);
        choiceIntent = new Intent(launchIntent);
        choiceIntent.setComponent(chosenName);
        if (chooseListener != null) {
            boolean handled = chooseListener.onChooseActivity();
            if (handled) {
                choiceIntent = null;
            }
            if (choiceIntent != null) {
                addHistoricalRecord(new ActivityWeight(chosenName, System.currentTimeMillis(), 1.0F));
            }
        } else {
            addHistoricalRecord(new ActivityWeight(chosenName, System.currentTimeMillis(), 1.0F));
        }

        return choiceIntent;

    }

    public final ResolveInfo getDefaultActivity() {
        ResolveInfo result = null;
        synchronized (lock) {
            if (!activities.isEmpty()) {
                result = activities.get(0).resolveInfo;
            }
        }
        return result;
    }

    /**
     * Records enough weight to move the chosen activity ahead of the current first entry: with the
     * first at weight 3 and the chosen one at 1, the record weighs 3 - 1 + 5 = 7; a null first
     * entry gives weight 1.
     */
    public final void setDefaultActivity(int index) {
        ActivityResolveHolder newDefaultActivity = activities.get(index);
        ActivityResolveHolder oldDefaultActivity = activities.get(0);
        float weight;
        if (oldDefaultActivity != null)
            weight = oldDefaultActivity.weight - newDefaultActivity.weight + 5F;
        else
            weight = 1.0F;
        ComponentName componentName = new ComponentName(newDefaultActivity.resolveInfo.activityInfo.packageName, newDefaultActivity.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityWeight(componentName, System.currentTimeMillis(), weight));
    }

}
