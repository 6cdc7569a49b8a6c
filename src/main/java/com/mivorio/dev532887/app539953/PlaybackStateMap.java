package com.mivorio.dev532887.app539953;

/**
 * Maps playback states to switch case indexes.
 */
final class PlaybackStateMap {
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlaybackState = new int[PlaybackState.values().length];

    static {
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
