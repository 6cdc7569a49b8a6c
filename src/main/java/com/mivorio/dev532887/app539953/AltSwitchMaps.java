/*
 * Holds lookup tables that map each constant of PlayOrder, PlaylistStatus, PlayerState and
 * RepeatMode to a fixed case number, indexed by the constant's ordinal. The tables are filled
 * once, in the static initializer, when the class is first used. Because the numbers are written
 * by name, a lookup keeps its number even if an enum's constants are reordered.
 */
package com.mivorio.dev532887.app539953;

final class AltSwitchMaps {
    /**
     * Each table is sized from values().length, so every ordinal is a valid index. A constant
     * given no assignment below keeps the default value 0.
     */
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlayOrder;
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode;

    static {
        // For example, if SHUFFLE has ordinal 0, entry 0 becomes 2, and SEQUENTIAL's entry becomes
        // 1 wherever SEQUENTIAL sits.
        $SwitchMap$com$mivorio$dev532887$app539953$PlayOrder = new int[PlayOrder.values().length];
        // Each assignment has its own try. If a constant named here is absent from the loaded
        // enum, NoSuchFieldError skips only that entry and the rest are still filled.
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        $SwitchMap$com$mivorio$dev532887$app539953$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        // PlayerState numbers run from 1 to 4 in the order Preparing, Stopped, Playing, Paused,
        // whatever order the constants are declared in.
        $SwitchMap$com$mivorio$dev532887$app539953$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        // RepeatMode gets 1 to 3 for OFF, ONE_TRACK and ALL_TRACKS; any extra constant maps to 0.
        $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$mivorio$dev532887$app539953$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
