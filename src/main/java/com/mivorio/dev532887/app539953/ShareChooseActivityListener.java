package com.mivorio.dev532887.app539953;

/**
 * Hands every choice made in the share chooser back to the model's default handling.
 */
final class ShareChooseActivityListener implements OnChooseActivityListener {

    // false: the model starts the chosen activity and records the choice
    public final boolean onChooseActivity() {
        return false;
    }
}
