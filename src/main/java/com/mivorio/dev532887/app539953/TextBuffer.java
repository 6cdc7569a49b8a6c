/*
 * Characters go in at the end through append and come out at the front through removeFirst, which
 * shifts the rest down one place; size counts the live characters, and clear only zeroes it so the
 * array is reused.
 */
package com.mivorio.dev532887.app539953;

import java.util.Arrays;

/**
 * A growable run of characters that is appended at the end and read from the front.
 */
final class TextBuffer {
    int size;
    private char[] chars;

    TextBuffer(int capacity) {
        chars = new char[capacity];
    }

    void append(char c) {
        if (size == chars.length) {
            // Grows to size*2+1, so even a capacity of 0 can grow: 0, 1, 3, 7.
            chars = Arrays.copyOf(chars, size * 2 + 1);
        }
        chars[size++] = c;
    }

    /**
     * Reads index 0 without checking size, as removeFirst does, so callers must know the buffer is
     * not empty.
     */
    char peek() {
        return chars[0];
    }

    char removeFirst() {
        char c = chars[0];
        System.arraycopy(chars, 1, chars, 0, --size);
        return c;
    }

    void clear() {
        size = 0;
    }

    boolean endsWith(String suffix) {
        int n = suffix.length();
        if (n > size) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (chars[size - n + i] != suffix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return new String(chars, 0, size);
    }
}
