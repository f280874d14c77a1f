package com.quadavik.imageeditorlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

// The waiting, idling, drag and save steps the tests share
public class TestHelper {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // runs the main looper and lays the window out at a phone's size
    public static void idle(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // A fixed 480x1600 layout gives every view a known size and position, so drag can offset
        // by the image's left and top.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        idle();
    }

    // up to 30 s of real time for the app's background work, running the main looper meanwhile
    public static void waitFor(BooleanSupplier condition) {
        // 3000 turns of 10 ms is the 30 s limit. The looper is idled on each turn so that work
        // posted to the main thread runs while waiting.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after a last idle, so work that finished during the
        // final sleep still counts.
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    // a one-finger drag over the editor's edit group, points in the image view's coordinates
    public static void drag(ImageEditActivity activity, float... xy) {
        View group = activity.binding.parentEditView;
        View image = activity.binding.imageSrc;
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and must have an even length of at least 2, or the indexing below
        // goes out of bounds. The first pair is the DOWN event and each later pair is a MOVE.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times step by 2 (t, t+2, ...), so each event is later than the one before. The
            // image's left and top are relative to its parent, so the mapping holds only while
            // imageSrc sits directly in parentEditView.
            group.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, image.getLeft() + xy[i], image.getTop() + xy[i + 1], 0));
        }
        int n = xy.length;
        // The UP event comes at t+n, after the last MOVE at t+n-2, and at the same point as that
        // MOVE.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + n, MotionEvent.ACTION_UP, image.getLeft() + xy[n - 2], image.getTop() + xy[n - 1], 0));
        idle();
    }

    // taps the editor's save and reads back the image it wrote, to a file or to MediaStore
    public static Bitmap save(ImageEditActivity activity) throws Exception {
        // The receiver is an anonymous class and can only change a captured variable through an
        // array.
        boolean[] saved = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved[0] = true;
            }
        };
        // The receiver is registered before the click, so a broadcast sent straight away is not
        // missed. LocalBroadcastManager delivers through the main looper, which waitFor idles.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(ImageEditActivity.ACTION_IMAGE_SAVED));
        activity.binding.saveButton.performClick();
        waitFor(() -> saved[0]);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        String uri = activity.mSaveImageUri;
        // mSaveImageUri is either a "content:" Uri or a plain file path.
        try (InputStream in = uri.startsWith("content:") ? activity.getContentResolver().openInputStream(Uri.parse(uri)) : new FileInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull(bitmap);
            return bitmap;
        }
    }
}
