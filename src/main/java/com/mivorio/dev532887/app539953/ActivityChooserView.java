/*
 * Builds the share widget from an inflated layout: a default-activity button for the model's
 * default activity, and an expand button that opens a ListPopupWindow filled by
 * ActivityChooserViewAdapter. showPopupUnchecked throws unless a model has been set through
 * setActivityChooserModel. While the view is attached, modelDataSetObserver passes model changes
 * to the adapter. Every adapter change runs updateAppearance, which shows or hides the default
 * button and its background. Clicks, long clicks, popup picks and popup dismissal all go to one
 * ActivityChooserListener.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share button of the action bar: the most used activity as a button of its own,
 * the others in a popup list opened by the expand button.
 */
class ActivityChooserView extends FrameLayout {
    final ActivityChooserViewAdapter adapter;
    private final ActivityChooserListener callbacks;
    private final LinearLayout activityChooserContent;
    private final Drawable activityChooserContentBackground;
    final FrameLayout expandActivityOverflowButton;
    private final ImageView expandActivityOverflowButtonImage;
    final FrameLayout defaultActivityButton;
    private final ImageView defaultActivityButtonImage;
    private final int listPopupMaxWidth;
    final Context context;
    ActionProvider provider;
    PopupWindow.OnDismissListener onDismissListener;
    /**
     * When true, showPopupUnchecked also lists the default activity in the popup, highlighted if
     * the default button is visible. Nothing in this class sets it.
     */
    boolean isSelectingDefaultActivity;
    int initialActivityCount = ActivityChooserViewAdapter.MAX_ACTIVITY_COUNT_DEFAULT;
    /**
     * Stays 0 until initDefaultActionButton runs; updateAppearance sets a content description on
     * the default button only when this is non-zero.
     */
    private int defaultActionButtonContentDescription;
    /**
     * Created lazily by getListPopupWindow, so every use goes through that method.
     */
    private ListPopupWindow listPopupWindow;

    /**
     * Passes model changes and invalidations on to the adapter, whose own observers,
     * updateAppearance among them, then run. It is registered only while the view is attached to a
     * window.
     */
    private final DataSetObserver modelDataSetObserver = new DataSetObserver() {
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        public void onInvalidated() {
            adapter.notifyDataSetInvalidated();
        }
    };

    public ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        callbacks = new ActivityChooserListener(this);

        activityChooserContent = (LinearLayout) findViewById(R.id.abs__activity_chooser_view_content);
        // Kept so that updateAppearance can put the background back after clearing it.
        activityChooserContentBackground = activityChooserContent.getBackground();

        defaultActivityButton = (FrameLayout) findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(callbacks);
        defaultActivityButton.setOnLongClickListener(callbacks);
        defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);

        expandActivityOverflowButton = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
        expandActivityOverflowButton.setOnClickListener(callbacks);
        expandActivityOverflowButtonImage = (ImageView) expandActivityOverflowButton.findViewById(R.id.abs__image);

        adapter = new ActivityChooserViewAdapter(this);
        // Re-runs updateAppearance on every adapter change, including the one that setDataModel
        // fires.
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                updateAppearance();
            }
        });

        Resources resources = context.getResources();
        // Caps the popup width at the larger of half the screen width and the dialog-width
        // dimension. With a 720 px screen and a dimension of 320 px the cap is 360 px.
        listPopupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
    }

    /**
     * The adapter notifies its observers, so the buttons refresh at once. modelDataSetObserver is
     * registered only in onAttachedToWindow, so a model set after attachment is not observed until
     * the view is attached again.
     */
    public void setActivityChooserModel(ActivityChooserModel dataModel) {
        adapter.setDataModel(dataModel);
    }

    public void setOverflowButtonDrawable(Drawable drawable) {
        expandActivityOverflowButtonImage.setImageDrawable(drawable);
    }

    public void setProvider(ActionProvider provider) {
        this.provider = provider;
    }

    public void initDefaultActionButton() {
        defaultActionButtonContentDescription = R.string.abs__shareactionprovider_share_with_application;
        updateAppearance();
    }

    public void initOverflowButton() {
        expandActivityOverflowButtonImage.setContentDescription(context.getString(R.string.abs__shareactionprovider_share_with));
    }

    /**
     * Decides how many rows the popup shows, then opens it if it is closed. Example:
     * maxActivityCount 4, default button visible (offset 1), 7 activities: 7 > 5, so the footer is
     * shown and 3 activities are listed, 4 rows in all. With 5 activities, 5 > 5 fails, so there
     * is no footer and up to 4 rows. MAX_ACTIVITY_COUNT_UNLIMITED never shows the footer.
     */
    void showPopupUnchecked(int maxActivityCount) {
        if (adapter.getDataModel() == null) {
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }
        final boolean defaultActivityButtonShown = defaultActivityButton.getVisibility() == VISIBLE;
        final int activityCount = adapter.getDataModel().getActivityCount();
        // The default activity sits on its own button rather than in the list, so one more
        // activity fits before the footer is needed.
        final int maxActivityCountOffset = defaultActivityButtonShown ? 1 : 0;
        if (maxActivityCount != ActivityChooserViewAdapter.MAX_ACTIVITY_COUNT_UNLIMITED
                && activityCount > maxActivityCount + maxActivityCountOffset) {
            adapter.setShowFooterView(true);
            // One row is left for the "see all" footer, so activities plus footer still add up to
            // maxActivityCount rows.
            adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            adapter.setShowFooterView(false);
            adapter.setMaxActivityCount(maxActivityCount);
        }
        ListPopupWindow popupWindow = getListPopupWindow();
        // When the popup is already open, only the count and footer settings above change; the
        // adapter's notifications refresh the list.
        if (!popupWindow.isShowing()) {
            // The list includes the default activity when it is being picked as the default or
            // when no button shows it. It is highlighted only when the button is also visible.
            if (isSelectingDefaultActivity || !defaultActivityButtonShown) {
                adapter.setShowDefaultActivity(true, defaultActivityButtonShown);
            } else {
                adapter.setShowDefaultActivity(false, false);
            }
            // The widest row, measured over all activities, decides the width, capped at
            // listPopupMaxWidth.
            popupWindow.setContentWidth(Math.min(adapter.measureContentWidth(), listPopupMaxWidth));
            popupWindow.show();
            if (provider != null) {
                provider.subUiVisibilityChanged(true);
            }
            popupWindow.getListView().setContentDescription(context.getString(R.string.abs__activitychooserview_choose_application));
        }
    }

    public boolean dismissPopup() {
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
        }
        return true;
    }

    public boolean isShowingPopup() {
        return getListPopupWindow().isShowing();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityChooserModel dataModel = adapter.getDataModel();
        if (dataModel != null) {
            dataModel.registerObserver(modelDataSetObserver);
        }
    }

    /**
     * Unregisters from the model and closes the popup, so neither stays behind after the view
     * leaves the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityChooserModel dataModel = adapter.getDataModel();
        if (dataModel != null) {
            dataModel.unregisterObserver(modelDataSetObserver);
        }
        dismissPopup();
    }

    /**
     * The popup is anchored to this view, is modal, and reports item clicks and dismissal to the
     * shared listener.
     */
    private ListPopupWindow getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(callbacks);
            listPopupWindow.setOnDismissListener(callbacks);
        }
        return listPopupWindow;
    }

    private void updateAppearance() {
        // The expand button is enabled only when the adapter has at least one row.
        expandActivityOverflowButton.setEnabled(adapter.getCount() > 0);
        ActivityChooserModel dataModel = adapter.getDataModel();
        // The default button needs a model with at least one activity and at least one history
        // record. In every other case it is hidden.
        if (dataModel != null && dataModel.getActivityCount() > 0 && dataModel.historyRecords.size() > 0) {
            defaultActivityButton.setVisibility(VISIBLE);
            ResolveInfo activity = adapter.getDefaultActivity();
            PackageManager packageManager = context.getPackageManager();
            defaultActivityButtonImage.setImageDrawable(activity.loadIcon(packageManager));
            if (defaultActionButtonContentDescription != 0) {
                defaultActivityButton.setContentDescription(context.getString(defaultActionButtonContentDescription,
                        activity.loadLabel(packageManager)));
            }
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
        // the content background shows only around the two buttons
        if (defaultActivityButton.getVisibility() == VISIBLE) {
            activityChooserContent.setBackgroundDrawable(activityChooserContentBackground);
        } else {
            activityChooserContent.setBackgroundDrawable(null);
        }
    }
}
