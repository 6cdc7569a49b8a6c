package com.mivorio.dev532887.app539953;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory
{

    static AlertDialog createAboutDialog(Context context)
    {
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // Inflating and building through the same wrapper makes both the layout and the dialog use
        // the AboutDialog style rather than the caller's theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(wrapper, R.layout.about_dialog, null);
        TextView appVersion = (TextView)view.findViewById(R.id.app_version);
        // Every lookup is null-checked, so a layout without one of these ids still produces a
        // dialog and that line is simply skipped.
        if(appVersion != null)
            appVersion.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersionName(context))));
        TextView appDeveloper = (TextView)view.findViewById(R.id.app_developer);
        if(appDeveloper != null)
        {
            appDeveloper.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>Example Studio</b>")));
            // Made visible explicitly, so the layout can keep this line hidden by default.
            appDeveloper.setVisibility(View.VISIBLE);
        }
        TextView buildVersion = (TextView)view.findViewById(R.id.build_version);
        if(buildVersion != null)
            buildVersion.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        TextView copyright = (TextView)view.findViewById(R.id.copyright);
        if(copyright != null)
            copyright.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        View separator = view.findViewById(R.id.about_separator);
        if(separator != null)
            separator.setVisibility(View.VISIBLE);
        View aboutMivorio = view.findViewById(R.id.about_mivorio);
        if(aboutMivorio != null)
            aboutMivorio.setVisibility(View.GONE);
        View mivorioLogo = view.findViewById(R.id.mivorio_logo);
        if(mivorioLogo != null)
            mivorioLogo.setVisibility(View.GONE);
        View mivorioBanner = view.findViewById(R.id.mivorio_banner);
        if(mivorioBanner != null)
            mivorioBanner.setVisibility(View.GONE);
        TextView customText = (TextView)view.findViewById(R.id.custom_text);
        if(customText != null)
            customText.setVisibility(View.GONE);
        AnalyticsSettings.isEnabled();
        View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if(analyticsNotice != null)
            analyticsNotice.setVisibility(View.GONE);
        // A null listener on the OK button means pressing it only dismisses the dialog.
        return new AlertDialog.Builder(wrapper).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    private static String getAppVersionName(Context context)
    {
        // Starts empty, so a failed package lookup returns an empty version instead of throwing.
        String versionName = "";
        try
        {
            // Looks up the context's own package; if that fails, the exception is swallowed and
            // the empty default is kept.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        }
        catch(PackageManager.NameNotFoundException e) { }
        return versionName;
    }
}
