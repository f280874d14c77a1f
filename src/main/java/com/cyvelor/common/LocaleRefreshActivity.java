/*
 * Relaunches the activity whose class name it receives, then finishes itself.
 */
package com.cyvelor.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LocaleRefreshActivity extends AppCompatActivity
{
    String className;
    public static final String ACTIVITY_CLASS_NAME = "activity_class_name";

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        className = null;
        // A saved state takes precedence over the launching intent, so recreation reuses the
        // stored name.
        if(savedInstanceState != null)
            className = savedInstanceState.getString(ACTIVITY_CLASS_NAME, null);
        else
            className = getIntent().getStringExtra(ACTIVITY_CLASS_NAME);
        if(className != null)
        {
            // If the class cannot be found or started, the error is swallowed and the activity
            // still finishes.
            try
            {
                startActivity(new Intent(this, Class.forName(className)));
            }
            catch(Throwable t)
            {
            }
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the class name across recreation, even when it is null.
        savedInstanceState.putString(ACTIVITY_CLASS_NAME, className);
    }
}
