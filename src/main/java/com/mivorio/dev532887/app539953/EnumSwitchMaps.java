package com.mivorio.dev532887.app539953;

final class EnumSwitchMaps {

    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$ShuffleMode = new int[ShuffleMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode;

    static {
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$ShuffleMode[ShuffleMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$ShuffleMode[ShuffleMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev532887$app539953$PlaylistError = new int[PlaylistError.values().length];
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev532887$app539953$PlayerState = new int[PlayerState.values().length];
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
        $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
