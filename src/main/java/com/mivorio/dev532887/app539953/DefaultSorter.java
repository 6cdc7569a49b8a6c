/*
 * Ranks activities by how often and how recently they were chosen. Each activity's weight is
 * reset, then history records are walked newest first, and each record that matches an activity by
 * package name adds its weight times a factor that shrinks by 0.95 after every match. The list is
 * finally sorted by ActivityResolveHolder's natural order.
 */
package com.mivorio.dev532887.app539953;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DefaultSorter implements ActivitySorter {
    private static final float WEIGHT_DECAY_COEFFICIENT = 0.95F;
    private final Map<String, ActivityResolveHolder> packageNameToActivity = new HashMap<String, ActivityResolveHolder>();

    public final void sort(List<ActivityResolveHolder> activities, List<ActivityWeight> historicalRecords) {
        packageNameToActivity.clear();
        for (int i = 0; i < activities.size(); i++) {
            ActivityResolveHolder activity = activities.get(i);
            activity.weight = 0.0F;
            // Keyed by package name, so of two activities in one package only the later is found
            // and weighted.
            packageNameToActivity.put(activity.resolveInfo.activityInfo.packageName, activity);
        }
        // the most recent records weigh the most
        float nextRecordWeight = 1.0F;
        for (int i = historicalRecords.size() - 1; i >= 0; i--) {
            ActivityWeight record = historicalRecords.get(i);
            ActivityResolveHolder activity = packageNameToActivity.get(record.activity.getPackageName());
            if (activity != null) {
                activity.weight += record.weight * nextRecordWeight;
                // E.g. three matching records, newest first, get factors 1, 0.95 and 0.9025; a
                // record with no matching activity neither counts nor decays the factor.
                nextRecordWeight = nextRecordWeight * WEIGHT_DECAY_COEFFICIENT;
            }
        }
        Collections.sort(activities);
    }
}
