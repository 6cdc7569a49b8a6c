package com.mivorio.dev532887.app539953;

public final class Equality {
    public static boolean equalLongs(long long1, long other) {
        return long1 == other;
    }

    public static boolean equalObjects(Object obj, Object other) {
        return obj == null ? other == null : obj.equals(other);
    }
}
