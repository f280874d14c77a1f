// Stand-in for Play Core's MissingSplitsManager (Play Store, not rebuilt).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager
{
    /** @return true when required splits are missing and the app was disabled */
    boolean disableAppIfMissingRequiredSplits();
}
