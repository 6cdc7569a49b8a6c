/*
 * Share action provider that shows the activities an ActivityChooserModel offers for a share
 * intent, as an action view and as a submenu. Every method fetches the model by the same context
 * and historyFileName, so changing the file name points later calls at a different model. The
 * action view gets the model, a themed overflow icon and this provider before its buttons are
 * initialised. The submenu lists the first maxVisibleItems activities and, when more exist, adds a
 * "see all" submenu that holds every one of them.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

public class ShareActionProvider extends ActionProvider {

	final Context context;
	private int maxVisibleItems = 4; // Number of activities shown before the "see all" entry
	OnShareTargetSelectedListener onShareTargetSelectedListener;
	private OnChooseActivityListener onChooseActivityListener;
	private final ShareMenuItemClickListener itemClickListener = new ShareMenuItemClickListener(this);
	/**
	 * Key passed with the context to ActivityChooserModel.getInstance; setShareHistoryFileName
	 * replaces it.
	 */
	String historyFileName = "share_history.xml";

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	public final void setShareIntent(Intent shareIntent) {
		ActivityChooserModel.getInstance(context, historyFileName).setIntent(shareIntent);
	}

	public final void setShareHistoryFileName(String historyFile) {
		this.historyFileName = historyFile;
		// A choose listener is attached only when a share target listener exists; it is created
		// once and reused for later file names.
		if (onShareTargetSelectedListener != null) {
			if (onChooseActivityListener == null) {
				onChooseActivityListener = new ShareChooseActivityListener();
			}
			ActivityChooserModel dataModel = ActivityChooserModel.getInstance(context, historyFileName);
			dataModel.setChooseListener(onChooseActivityListener);
		}
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public View onCreateActionView() {
		ActivityChooserModel dataModel = ActivityChooserModel.getInstance(context, historyFileName);

		final ActivityChooserView activityChooserView = new ActivityChooserView(context);
		activityChooserView.setActivityChooserModel(dataModel);

		TypedValue outTypedValue = new TypedValue();
		// Resolves the theme attribute to a resource id; the third argument true follows
		// references until a concrete value is reached.
		context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);
		Drawable drawable = context.getResources().getDrawable(outTypedValue.resourceId);
		activityChooserView.setOverflowButtonDrawable(drawable);

		activityChooserView.setProvider(this);

		activityChooserView.initDefaultActionButton();
		activityChooserView.initOverflowButton();
		return activityChooserView;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Clears earlier items so that repeated preparation does not duplicate entries.
		subMenu.clear();

		ActivityChooserModel dataModel = ActivityChooserModel.getInstance(context, historyFileName);

		final PackageManager packageManager = context.getPackageManager();
		final int activityCount = dataModel.getActivityCount();
		// With 6 activities and maxVisibleItems 4 this gives 4, so items 0 to 3 are shown
		// directly.
		final int maxActivityCount = Math.min(activityCount, this.maxVisibleItems);

		for (int i = 0; i < maxActivityCount; i++) {
			final ResolveInfo activity = dataModel.getActivity(i);
			// Each item's id and order equal the activity's index in the model, and every item
			// shares itemClickListener.
			subMenu.add(0, i, i, activity.loadLabel(packageManager))
					.setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(itemClickListener);
		}

		// Continuing the example, 4 < 6, so a "see all" submenu with id 4 holds all 6 activities
		// with ids 0 to 5; with 4 or fewer activities it is not added.
		if (maxActivityCount < activityCount) {
			SubMenu seeMoreSubMenu = subMenu.addSubMenu(0, maxActivityCount, maxActivityCount,
					context.getString(R.string.activity_chooser_view_see_all));
			for (int i = 0; i < activityCount; i++) {
				final ResolveInfo activity = dataModel.getActivity(i);
				seeMoreSubMenu.add(0, i, i, activity.loadLabel(packageManager))
						.setIcon(activity.loadIcon(packageManager))
						.setOnMenuItemClickListener(itemClickListener);
			}
		}
	}
}
