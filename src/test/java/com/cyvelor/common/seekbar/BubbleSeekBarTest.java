package com.cyvelor.common.seekbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleSeekBarTest
{
    private final List<String> events = new ArrayList<>();

    private final BubbleSeekBar.OnProgressChangedListener listener = new BubbleSeekBar.OnProgressChangedListener()
    {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser)
        {
            events.add("changed " + progress + " " + progressFloat + " " + fromUser);
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser)
        {
            events.add("up " + progress + " " + fromUser);
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser)
        {
            events.add("finally " + progress + " " + fromUser);
        }
    };

    private static void touch(BubbleSeekBar bar, int action, float x)
    {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reportsProgressWithinItsRangeOnTouchAndOnSetProgress()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BubbleSeekBar bar = new BubbleSeekBar(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();

        bar.getConfigBuilder().max(110).min(10).build();
        bar.setOnProgressChangedListener(listener);
        bar.setProgress(500);
        assertEquals("[changed 110 110.0 false, finally 110 false]", events.toString());

        // the track runs between the thumb radius insets: its middle is the middle value
        events.clear();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, -50);
        touch(bar, MotionEvent.ACTION_UP, -50);
        assertEquals("[changed 60 60.0 true, changed 10 10.0 true, up 10 true, finally 10 true]", events.toString());

        events.clear();
        bar.getConfigBuilder().floatType().setShowPercentage(true).min(0).max(5).build();
        bar.setProgress(2.345f);
        assertEquals("[changed 2 2.3 false, finally 2 false]", events.toString());
    }
}
