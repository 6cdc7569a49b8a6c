/*
 * Pairs a resolved activity with a weight, and sorts heavier holders first by comparing the
 * floats' raw int bits, which follows numeric order for non-negative weights.
 */
package com.mivorio.dev532887.app539953;

import android.content.pm.ResolveInfo;

final class ActivityResolveHolder implements Comparable<ActivityResolveHolder> {
    final ResolveInfo resolveInfo;
    float weight;

    ActivityResolveHolder(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public final int compareTo(ActivityResolveHolder another) {
        return Float.floatToIntBits(another.weight) - Float.floatToIntBits(weight);
    }
}
