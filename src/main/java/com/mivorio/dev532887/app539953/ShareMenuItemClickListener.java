/*
 * Starts the activity picked from a share menu: the clicked item's id goes to the history model's
 * chooseActivity, which is looked up from the provider's context and history file, and the intent
 * it returns is launched from that context.
 */
package com.mivorio.dev532887.app539953;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    private final ShareActionProvider provider;

    ShareMenuItemClickListener(ShareActionProvider provider) {
        this.provider = provider;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        ActivityChooserModel dataModel = ActivityChooserModel.getInstance(provider.context, provider.historyFileName);
        Intent launchIntent = dataModel.chooseActivity(item.getItemId());
        // A null intent starts nothing, yet the click is still reported as handled.
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            provider.context.startActivity(launchIntent);
        }
        return true;
    }
}
