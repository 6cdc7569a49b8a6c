package com.mivorio.dev532887.app539953;

public final class Equality {
    public static boolean equalLongs(long value, long other) {
        return value == other;
    }

    public static boolean equalObjects(Object obj, Object other) {
        return obj == null ? other == null : obj.equals(other);
    }
}
