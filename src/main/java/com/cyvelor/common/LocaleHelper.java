/*
 * Wraps a context so its resources use the language saved under SELECTED_LANGUAGE in default
 * shared preferences, and returns the same context when none is saved. Locale.setDefault also
 * changes the process-wide default locale, not only the returned context.
 */
package com.cyvelor.common;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper
{
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context)
    {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, null);
        if(lang == null)
            return context;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
