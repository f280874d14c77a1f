/*
 * Runs Robolectric checks on three start-up activities. The splash timer must open the given
 * activity after its delay, and cancelling the timer must stop it. LocaleRefreshActivity must
 * restart the activity it is named. LanguageActivity must apply the language stored in default
 * shared preferences. Time is advanced by idling the main looper for set durations, so no real
 * waiting happens.
 */
package com.cyvelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvelor.common.appwall.AppWallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartActivitiesTest
{
    /**
     * Captured at construction and restored after each test, so a locale change made by an
     * activity under test cannot leak into later tests.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void tearDown()
    {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void splashStartsTheGivenActivityAfterItsDelay()
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.runTimer(AppWallActivity.class);
        // Idling 2900 ms and then 200 ms more shows the start falls after 2.9 s and by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(AppWallActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        cancelled.runTimer(AppWallActivity.class);
        // Cancelled before the delay ends; four seconds of idling later nothing is started and the
        // splash is not finishing.
        cancelled.cancelTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertFalse(cancelled.isFinishing());
    }

    @Test
    public void localeRefreshRestartsTheNamedActivityAndLanguageActivityTakesTheChosenLocale()
    {
        // The extra carries the class name to restart; the refresh activity starts it and finishes
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocaleRefreshActivity.class)
                .putExtra(LocaleRefreshActivity.ACTIVITY_CLASS_NAME, AppWallActivity.class.getName());
        LocaleRefreshActivity refresh = Robolectric.buildActivity(LocaleRefreshActivity.class, intent).setup().get();
        assertEquals(AppWallActivity.class.getName(), shadowOf(refresh).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refresh.isFinishing());

        // With no stored choice the resources use English.
        assertEquals("en", Robolectric.buildActivity(LanguageActivity.class).setup().get()
                .getResources().getConfiguration().getLocales().get(0).getLanguage());
        // commit() writes synchronously, so the next LanguageActivity built reads "fr" from the
        // key it looks up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Locale.Helper.Selected.Language", "fr").commit();
        LanguageActivity french = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals("fr", french.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
