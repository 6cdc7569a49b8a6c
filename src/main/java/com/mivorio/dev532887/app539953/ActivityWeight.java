/*
 * Immutable value pairing an activity component with a time stamp and a float weight, with
 * field-by-field equality, a matching hash and a debug string.
 */
package com.mivorio.dev532887.app539953;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityWeight {
    public final ComponentName activity;
    public final long time;
    public final float weight;

    public ActivityWeight(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }

    public ActivityWeight(String activityName, long time, float weight) {
        this(ComponentName.unflattenFromString(activityName), time, weight);
    }

    public final boolean equals(Object obj) {
        boolean ret = false;
        if (this == obj) {
            ret = true;
        } else if (obj == null) {
            ret = false;
        } else if (getClass() != obj.getClass()) {
            ret = false;
        } else {
            ActivityWeight other = (ActivityWeight) obj;
            // Weights compare by raw bit pattern, so two NaN weights are equal while 0.0f and
            // -0.0f are not, which keeps equals consistent with hashCode.
            if (Equality.equalObjects(activity, other.activity) && time == other.time && Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight)) {
                ret = true;
            }
        }
        return ret;
    }

    public final int hashCode() {
        // A null activity hashes as 0, matching equalObjects treating two nulls as equal.
        int result = activity == null ? 0 : activity.hashCode();
        result += 31;
        return (result * 31 + (int) (time ^ time >>> 32)) * 31 + Float.floatToIntBits(weight);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(activity);
        builder.append("; time:").append(time);
        // BigDecimal shows the float's exact binary value, e.g. 0.1f prints as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }
}
