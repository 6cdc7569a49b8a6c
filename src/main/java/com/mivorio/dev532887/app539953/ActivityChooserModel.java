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

    final void sortActivities() {
        synchronized (lock) {
            if (sorter == null || activities.isEmpty()) {
                return;
            }
            ActivitySorter sorter1 = sorter;
            Intent intent = launchIntent;
            sorter1.sort(activities, Collections.unmodifiableList(historyRecords));
            notifyChanged();
        }
    }

    static final String logTag = ActivityChooserModel.class.getSimpleName();
    private static final Object instanceLock = new Object();
    private static final Map historyCache = new HashMap();
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final List activities;
    private OnChooseActivityListener chooseListener;
    boolean dirty;
    final Handler handler;
    private Intent launchIntent;
    final String historyFile;
    final Object lock = new Object();
    final Context context;
    final List historyRecords = new ArrayList();
    private ActivitySorter sorter = new DefaultSorter();
    private int historySize = 50;
    private boolean readPending = true;
    private boolean historyRead = false;

    private ActivityChooserModel(Context context, String s) {
        activities = new ArrayList();
        dirty = true;
        handler = new Handler();
        this.context = context.getApplicationContext();
        if (!TextUtils.isEmpty(s) && !s.endsWith(".xml")) {
            historyFile = (new StringBuilder()).append(s).append(".xml").toString();
        } else {
            historyFile = s;
        }
    }

    public static ActivityChooserModel getInstance(Context context, String s) {
        ActivityChooserModel model;
        synchronized (instanceLock) {
            model = (ActivityChooserModel) historyCache.get(s);
            if (model == null) {
                model = new ActivityChooserModel(context, s);
                historyCache.put(s, model);
            }
            synchronized (model.lock) {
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

    private boolean addHistoricalRecord(ActivityWeight historicalrecord) {
        boolean flag;
        synchronized (lock) {
            flag = historyRecords.add(historicalrecord);
            if (flag) {
                dirty = true;
                pruneHistory();
                // persist the history if it changed
                synchronized (lock) {
                    boolean flag1 = historyRead;
                    if (!flag1)
                    {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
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
        return flag;
    }

    final void pruneHistory() {
        List list = historyRecords;
        int i = list.size() - historySize;
        if (i > 0) {
            dirty = true;
            int j = 0;
            while (j < i) {
                list.remove(0);
                j++;
            }
        }
    }

    public final int getActivityCount() {
        int i;
        synchronized (lock) {
            List list = activities;
            i = list.size();
        }
        return i;
    }

    public final int getActivityIndex(ResolveInfo resolveinfo) {
        List list = activities;
        int i = list.size();
        int j = 0;
        int k = -1;
        while (j < i) {
            if (((ActivityResolveHolder) list.get(j)).resolveInfo == resolveinfo) {
                k = j;
                return k;
            }
            j++;
        }
        return k;
    }

    public final ResolveInfo getActivity(int i) {
        ResolveInfo info;
        synchronized (lock) {
            info = ((ActivityResolveHolder) activities.get(i)).resolveInfo;
        }
        return info;
    }

    public final void setIntent(Intent intent) {
        synchronized (lock) {
            if (launchIntent == intent)
            {
                return;
            }
            launchIntent = intent;
            activities.clear();
            if (launchIntent != null) {
                PackageManager packagemanager = context.getPackageManager();
                List list = packagemanager.queryIntentActivities(launchIntent, 0);
                int i = list.size();
                for (int j = 0; j < i; j++) {
                    ResolveInfo resolveinfo = (ResolveInfo) list.get(j);
                    activities.add(new ActivityResolveHolder(resolveinfo));
                }

                sortActivities();
            } else {
                notifyChanged();
            }
        }
    }

    public final void setChooseListener(OnChooseActivityListener onchooseactivitylistener) {
        chooseListener = onchooseactivitylistener;
    }

    public final Intent chooseActivity(int i) {
        Intent intent1;
        ActivityResolveHolder activityresolveholder = (ActivityResolveHolder) activities.get(i);
        ComponentName componentname = new ComponentName(activityresolveholder.resolveInfo.activityInfo.packageName, activityresolveholder.resolveInfo.activityInfo.name);
        intent1 = new Intent(launchIntent);
        intent1.setComponent(componentname);
        if (chooseListener != null) {
            Intent intent = new Intent(intent1);
            boolean flag = chooseListener.onChooseActivity();
            if (flag) {
                intent1 = null;
            }
            if (intent1 != null) {
                ActivityWeight historicalrecord = new ActivityWeight(componentname, System.currentTimeMillis(), 1.0F);
                addHistoricalRecord(historicalrecord);
            }
        } else {
             ActivityWeight historicalrecord1 = new ActivityWeight(componentname, System.currentTimeMillis(), 1.0F);
            addHistoricalRecord(historicalrecord1);
        }

        return intent1;

    }

    public final ResolveInfo getDefaultActivity() {
        ResolveInfo result = null;
        synchronized (lock) {
            if (!activities.isEmpty()) {
                result = ((ActivityResolveHolder) activities.get(0)).resolveInfo;
            }
        }
        return result;
    }

    public final void setDefaultActivity(int i) {
        ActivityResolveHolder activityresolveholder = (ActivityResolveHolder) activities.get(i);
        Object first = activities.get(0);
        float f;
        if (first != null)
            f = ((ActivityResolveHolder) (first)).weight - activityresolveholder.weight + 5F;
        else
            f = 1.0F;
        ComponentName componentname = new ComponentName(activityresolveholder.resolveInfo.activityInfo.packageName, activityresolveholder.resolveInfo.activityInfo.name);
        ActivityWeight historicalrecord = new ActivityWeight(componentname, System.currentTimeMillis(), f);
        addHistoricalRecord(historicalrecord);
    }

}
