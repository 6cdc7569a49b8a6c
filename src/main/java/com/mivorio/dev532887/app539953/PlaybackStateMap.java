/*
 * Table from PlayerState ordinal to case number: Preparing 1, Stopped 2, Playing 3, Paused 4,
 * other ordinals 0. Each NoSuchFieldError catch lets the remaining entries fill if a listed
 * constant is absent at run time.
 */
package com.mivorio.dev532887.app539953;

/**
 * Maps playback states to switch case indexes.
 */
final class PlaybackStateMap {
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlayerState = new int[PlayerState.values().length];

    static {
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
