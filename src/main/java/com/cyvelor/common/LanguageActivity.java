/*
 * Base activity whose context passes through LocaleHelper.onAttach before use.
 */
package com.cyvelor.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
