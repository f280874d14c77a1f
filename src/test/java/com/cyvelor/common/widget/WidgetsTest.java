package com.cyvelor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
    @Test
    public void spinnerShowsItsItemsAndReportsThePickedOne()
    {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MaterialSpinner spinner = new MaterialSpinner(activity);
        LinearLayout parent = new LinearLayout(activity);
        parent.addView(spinner);
        activity.setContentView(parent);
        List<String> picked = new ArrayList<>();
        spinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> picked.add(position + " " + item));
        spinner.setItems(Arrays.asList("PNG", "JPG", "WEBP"));
        assertEquals("PNG", spinner.getText().toString());
        spinner.setSelectedIndex(1);
        assertEquals("JPG", spinner.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals("[2 WEBP]", picked.toString());
        assertEquals("WEBP", spinner.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchButtonTogglesAndDrawsItsState()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> changes = new ArrayList<>();
        button.setOnCheckedChangeListener((b, isChecked) -> changes.add(isChecked));
        button.performClick();
        button.performClick();
        button.setChecked(true);
        assertEquals("[true, false, true]", changes.toString());

        button.measure(0, 0);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        Bitmap on = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(on));
        int y = button.getHeight() / 2;
        int right = button.getWidth() - button.getHeight() / 2;    // the thumb sits at the end when on
        assertEquals(0xFFFFFFFF, on.getPixel(right, y));
        assertEquals(0xFF26A69A, on.getPixel(button.getHeight() / 2, y));
        button.setChecked(false);
        Bitmap off = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(off));
        assertEquals(0xFFFFFFFF, off.getPixel(button.getHeight() / 2, y));
        assertEquals(0xFFBDBDBD, off.getPixel(right, y));
    }
}
