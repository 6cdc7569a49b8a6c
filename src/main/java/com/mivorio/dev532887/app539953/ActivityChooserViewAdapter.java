/*
 * Supplies the popup rows from an ActivityChooserModel. When the model's default activity is on
 * the separate button, it skips that activity. It caps the activity rows at maxActivityCount and
 * can add a "see all" footer as the last row. ActivityChooserView drives it through the setters,
 * each of which notifies observers only when its value changes, and calls measureContentWidth to
 * size the popup. getCount and getItem read the model without a null check, so setDataModel must
 * come first.
 */
package com.mivorio.dev532887.app539953;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** The popup list of the share button: activities, then a "see all" footer when some are left out. */
final class ActivityChooserViewAdapter extends BaseAdapter {
    static final int MAX_ACTIVITY_COUNT_UNLIMITED = Integer.MAX_VALUE;
    static final int MAX_ACTIVITY_COUNT_DEFAULT = 4;
    private static final int ITEM_VIEW_TYPE_ACTIVITY = 0;
    /**
     * Also used as the view id that marks an inflated footer, so a recycled footer can be
     * recognised in getView.
     */
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    private static final int ITEM_VIEW_TYPE_COUNT = 3;

    private final ActivityChooserView view;
    private ActivityChooserModel dataModel;
    private int maxActivityCount = MAX_ACTIVITY_COUNT_DEFAULT;
    private boolean showDefaultActivity;
    private boolean highlightDefaultActivity;
    private boolean showFooterView;

    ActivityChooserViewAdapter(ActivityChooserView view) {
        this.view = view;
    }

    /**
     * Notifies observers even if the same model is set again.
     */
    public void setDataModel(ActivityChooserModel dataModel) {
        this.dataModel = dataModel;
        notifyDataSetChanged();
    }

    public int getItemViewType(int position) {
        // Only the last row can be the footer, and only while showFooterView is set.
        if (showFooterView && position == getCount() - 1) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        return ITEM_VIEW_TYPE_ACTIVITY;
    }

    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    /**
     * Example: 6 activities, default hidden from the list and present, so 5 remain. With
     * maxActivityCount 3 the result is min(5, 3) = 3, and the footer makes it 4.
     */
    public int getCount() {
        int activityCount = dataModel.getActivityCount();
        if (!showDefaultActivity && dataModel.getDefaultActivity() != null) {
            activityCount--;
        }
        int count = Math.min(activityCount, maxActivityCount);
        if (showFooterView) {
            count++;
        }
        return count;
    }

    public Object getItem(int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
            return null;
        }
        // When the default activity is left to the button, list row 0 maps to model index 1, row 1
        // to index 2, and so on.
        if (!showDefaultActivity && dataModel.getDefaultActivity() != null) {
            position++;
        }
        return dataModel.getActivity(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER) {
            // A recycled view is reused for the footer only if it carries the footer id 1.
            // Otherwise a new row is inflated and given that id along with the "see all" text.
            if (convertView == null || convertView.getId() != ITEM_VIEW_TYPE_FOOTER) {
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                convertView.setId(ITEM_VIEW_TYPE_FOOTER);
                TextView titleView = (TextView) convertView.findViewById(R.id.abs__title);
                titleView.setText(view.context.getString(R.string.activity_chooser_view_see_all));
            }
            return convertView;
        }
        // Activity rows reuse a recycled view only when its id is abs__list_item. A footer, whose
        // id was changed to 1, is never reused as an activity row.
        if (convertView == null || convertView.getId() != R.id.abs__list_item) {
            convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
        }
        PackageManager packageManager = view.context.getPackageManager();
        ResolveInfo activity = (ResolveInfo) getItem(position);
        ((ImageView) convertView.findViewById(R.id.abs__icon)).setImageDrawable(activity.loadIcon(packageManager));
        ((TextView) convertView.findViewById(R.id.abs__title)).setText(activity.loadLabel(packageManager));
        // Only row 0 can be activated, and only when the default activity is listed and
        // highlighting was asked for.
        convertView.setActivated(showDefaultActivity && position == 0 && highlightDefaultActivity);
        return convertView;
    }

    /**
     * Lifts the cap to MAX_ACTIVITY_COUNT_UNLIMITED so every row, footer included when shown, is
     * measured with an unspecified spec. The widest row wins. The cap is put back by direct
     * assignment, so no observers are notified. One view is passed back in as convertView each
     * time, and getView replaces it when the row type changes.
     */
    int measureContentWidth() {
        // measure every entry, not only the visible ones
        final int oldMaxActivityCount = maxActivityCount;
        maxActivityCount = MAX_ACTIVITY_COUNT_UNLIMITED;
        int contentWidth = 0;
        View itemView = null;
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            itemView = getView(i, itemView, null);
            itemView.measure(measureSpec, measureSpec);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }
        maxActivityCount = oldMaxActivityCount;
        return contentWidth;
    }

    /**
     * Setters notify only on an actual change, which keeps repeated showPopupUnchecked calls from
     * redrawing the list without need.
     */
    void setMaxActivityCount(int maxActivityCount) {
        if (this.maxActivityCount != maxActivityCount) {
            this.maxActivityCount = maxActivityCount;
            notifyDataSetChanged();
        }
    }

    public ResolveInfo getDefaultActivity() {
        return dataModel.getDefaultActivity();
    }

    void setShowFooterView(boolean showFooterView) {
        if (this.showFooterView != showFooterView) {
            this.showFooterView = showFooterView;
            notifyDataSetChanged();
        }
    }

    public ActivityChooserModel getDataModel() {
        return dataModel;
    }

    void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightDefaultActivity) {
        if (this.showDefaultActivity != showDefaultActivity || this.highlightDefaultActivity != highlightDefaultActivity) {
            this.showDefaultActivity = showDefaultActivity;
            this.highlightDefaultActivity = highlightDefaultActivity;
            notifyDataSetChanged();
        }
    }

    public boolean getShowDefaultActivity() {
        return showDefaultActivity;
    }
}
