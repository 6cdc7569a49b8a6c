/*
 * Three values for a direction: none, down or up.
 */
package com.mivorio.dev532887.app539953;

public enum Direction {
    NONE,
    DOWN,
    UP
}
