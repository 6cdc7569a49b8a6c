package com.mivorio.dev532887.app539953;

final class ShareChooseActivityListener implements OnChooseActivityListener {

    ShareChooseActivityListener(ShareActionProvider provider, byte marker) {
    }

    // false: the model starts the chosen activity and records the choice
    public final boolean onChooseActivity() {
        return false;
    }
}
