/*
 * Routes user input on an ActivityChooserView back into that view: taps and long presses on its
 * two buttons, clicks on popup list rows, and popup dismissal. A long press on the default button
 * sets the view's isSelectingDefaultActivity flag and opens the popup. A tap on the overflow
 * button clears that flag. onItemClick reads the flag to decide whether a row changes the default
 * activity or launches the chosen one. Launches go through the adapter's data model, which turns
 * an index into an Intent.
 */
package com.mivorio.dev532887.app539953;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ActivityChooserListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
    final ActivityChooserView view;

    ActivityChooserListener(ActivityChooserView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.view.defaultActivityButton) {
            this.view.dismissPopup();
            ResolveInfo chooseActivity = this.view.adapter.getDefaultActivity();
            // The default ResolveInfo is turned into its model index because chooseActivity works
            // on indexes; a null Intent means nothing is started.
            int index = this.view.adapter.getDataModel().getActivityIndex(chooseActivity);
            Intent intent = this.view.adapter.getDataModel().chooseActivity(index);
            if (intent != null) {
                this.view.context.startActivity(intent);
            }
        } else if (view == this.view.expandActivityOverflowButton) {
            this.view.isSelectingDefaultActivity = false;
            this.view.showPopupUnchecked(this.view.initialActivityCount);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final void onDismiss() {
        if (this.view.onDismissListener != null) {
            this.view.onDismissListener.onDismiss();
        }
        if (this.view.provider != null) {
            this.view.provider.subUiVisibilityChanged(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (((ActivityChooserViewAdapter) adapterView.getAdapter()).getItemViewType(position)) {
            case 0:
                this.view.dismissPopup();
                if (this.view.isSelectingDefaultActivity) {
                    // Row 0 is skipped, so picking it leaves the default activity as it is.
                    if (position > 0) {
                        this.view.adapter.getDataModel().setDefaultActivity(position);
                    }
                    return;
                }
                // The default activity is not listed, so positions are shifted by one
                if (!this.view.adapter.getShowDefaultActivity()) {
                    position++;
                }
                // For example, with the default hidden, row 0 maps to model index 1.
                Intent intent = this.view.adapter.getDataModel().chooseActivity(position);
                if (intent != null) {
                    this.view.context.startActivity(intent);
                }
                return;

            case 1:
                this.view.showPopupUnchecked(Integer.MAX_VALUE);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (view == this.view.defaultActivityButton) {
            // An empty adapter opens nothing, but the long press is still consumed by returning
            // true.
            if (this.view.adapter.getCount() > 0) {
                this.view.isSelectingDefaultActivity = true;
                this.view.showPopupUnchecked(this.view.initialActivityCount);
            }
            return true;
        }
        throw new IllegalArgumentException();
    }
}
