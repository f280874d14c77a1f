// Stand-in for Play Core's missing-splits check (Play Store, not rebuilt): the app is installed whole.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory
{
    public static MissingSplitsManager create(Context context)
    {
        // Always false here, unlike Play Core, which checks whether required splits are missing.
        return () -> false;
    }
}
