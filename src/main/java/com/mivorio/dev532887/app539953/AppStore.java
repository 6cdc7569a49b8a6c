package com.mivorio.dev532887.app539953;

public enum AppStore {
    GOOGLE_PLAY(0),
    AMAZON_APP_STORE(1),
    SAMSUNG_APP_STORE(2);

    private final int storeCode;

    private AppStore(int storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Returns the first store whose code is 0, falling back to Google Play.
     */
    public static AppStore detectStore() {
        // With the codes above, GOOGLE_PLAY is the only store with code 0, so it is the result.
        if (GOOGLE_PLAY.storeCode == 0) return GOOGLE_PLAY;
        if (AMAZON_APP_STORE.storeCode == 0) return AMAZON_APP_STORE;
        if (SAMSUNG_APP_STORE.storeCode == 0) return SAMSUNG_APP_STORE;
        return GOOGLE_PLAY;
    }
}
