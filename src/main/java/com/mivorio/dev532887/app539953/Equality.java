/*
 * Equality helpers; equalObjects treats two nulls as equal and a null and a non-null as unequal.
 */
package com.mivorio.dev532887.app539953;

public final class Equality {
    public static boolean equalLongs(long value, long other) {
        return value == other;
    }

    public static boolean equalObjects(Object value, Object other) {
        return value == null ? other == null : value.equals(other);
    }
}
