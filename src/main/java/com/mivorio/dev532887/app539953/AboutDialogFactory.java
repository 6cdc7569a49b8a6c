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

    AboutDialogFactory()
    {
    }

    static AlertDialog createAboutDialog(Context context)
    {
        String s = context.getString(R.string.about_dialog_title, new Object[] {
            context.getString(R.string.app_name)
        });
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(wrapper, R.layout.about_dialog, null);
        Object obj = (TextView)view.findViewById(R.id.app_version);
        if(obj != null)
            ((TextView) (obj)).setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] {
                getAppVersionName(context)
            })));
        obj = (TextView)view.findViewById(R.id.app_developer);
        if(obj != null)
        {
            ((TextView) (obj)).setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] {
                "<b>Example Studio</b>"
            })));
            ((TextView) (obj)).setVisibility(0);
        }
        obj = (TextView)view.findViewById(R.id.build_version);
        if(obj != null)
            ((TextView) (obj)).setText(context.getString(R.string.about_dialog_build_version, new Object[] {
                "4.6.2/336"
            }));
        obj = (TextView)view.findViewById(R.id.copyright);
        if(obj != null)
            ((TextView) (obj)).setText(context.getString(R.string.about_dialog_copyright, new Object[] {
                "2016"
            }));
        obj = view.findViewById(R.id.about_separator);
        if(obj != null)
            ((View) (obj)).setVisibility(0);
        obj = view.findViewById(R.id.about_mivorio);
        if(obj != null)
            ((View) (obj)).setVisibility(8);
        obj = view.findViewById(R.id.mivorio_logo);
        if(obj != null)
            ((View) (obj)).setVisibility(8);
        obj = view.findViewById(R.id.mivorio_banner);
        if(obj != null)
            ((View) (obj)).setVisibility(8);
        obj = (TextView)view.findViewById(R.id.custom_text);
        if(obj != null)
            ((TextView) (obj)).setVisibility(8);
        AnalyticsSettings.isEnabled();
        obj = view.findViewById(R.id.analytics_notice);
        if(obj != null)
            ((View) (obj)).setVisibility(8);
        return (new android.app.AlertDialog.Builder(wrapper)).setTitle(s).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }

    private static String getAppVersionName(Context context)
    {
        String s = "";
        try
        {
            s = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception) { }
        return s;
    }
}
