/*
 * Folds a value into a running hash as seed times 37 plus its hash, with null adding 0 and arrays
 * folded element by element, recursively.
 */
package com.mivorio.dev532887.app539953;

import java.lang.reflect.Array;

public final class HashCodes {
    public static int combineHash(int seed, Object next) {
        if (next == null) {
            return seed * 37;
        }
        if (!next.getClass().isArray()) {
            return next.hashCode() + (seed * 37);
        } else {
            int hash = seed;
            int length = Array.getLength(next);
            for (int i = 0; i < length; i++) {
                hash = combineHash(hash, Array.get(next, i));
            }
            return hash;
        }
    }
}
