/*
 * Prints a text picture of the launcher's first screen. It registers a MediaProvider, looks up the
 * package's launch intent, and builds that activity through create, start and resume. It then
 * walks the activity's decor view. The printer recurses through visible views and prints only
 * those with a resource id or non-empty text. Children are indented one step only below a named
 * view, so unnamed containers add no depth.
 */
package com.cyvelor.imageeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.android.providers.media.MediaProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The README's start command: starts the manifest's launcher in Robolectric and prints its first screen.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launcher activity declared, only the application line is printed.
        if(launch == null)
            return;
        // asSubclass throws ClassCastException when the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Launcher: " + cls.getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent)
    {
        // A view that is not visible hides its whole subtree from the printout.
        if(view.getVisibility() != View.VISIBLE)
            return;
        // Ids of zero or less, such as View.NO_ID, are not looked up.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if(id != null || (text != null && !text.isEmpty()))
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text + "\"" : ""));
        if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), id != null ? indent + "  " : indent);
    }
}
