/*
 * Publishes a ContentResolver query result as a LiveData Cursor, with subclasses supplying the
 * uri, projection, selection, arguments and sort order. Becoming active starts a background MyTask
 * unless an open cursor is already held. The task queries, fills the cursor window and registers
 * ForceLoadContentObserver on the cursor, then hands the cursor to setValue on the main thread. A
 * content change forces a fresh query, each new value closes the cursor it replaces, and starting
 * a load or going inactive cancels the running task.
 */
package com.cyvelor.imageeditor;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.lifecycle.LiveData;

import java.lang.ref.SoftReference;

public abstract class CursorLiveData extends LiveData<Cursor> {
    private static final String TAG = "CursorLiveData";
    private final ForceLoadContentObserver mObserver;
    private final Context mContext;
    MyTask task;

    public abstract Uri getCursorUri();

    public abstract String[] getCursorProjection();

    public abstract String getCursorSelection();

    public abstract String[] getCursorSelectionArgs();

    public abstract String getCursorSortOrder();


    public CursorLiveData(Application application) {
        mContext = application.getApplicationContext();
        mObserver = new ForceLoadContentObserver();
    }


    protected void loadData(){
        loadData(false);
    }
    /**
     * With force false, an open cursor already held is reused; force true, as sent by the
     * observer, always requeries.
     */
    public void loadData(boolean force) {
        Log.d(TAG, "loadData()");
        if (!force) {
            Cursor cursor = getValue();
            if (cursor != null && !cursor.isClosed())
                return;
        }
        // Cancelling the running task before starting another keeps an older query from publishing
        // after a newer one.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        task = new MyTask(mContext, this, mObserver);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActive() {
        Log.d(TAG, "onActive()");
        loadData();
    }

    @Override
    protected void onInactive() {
        Log.d(TAG, "onInactive()");
        synchronized (this) {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
        }
    }

    @Override
    protected void setValue(Cursor value) {
        // The previous cursor is closed here, so observers must not keep using a cursor after a
        // newer one arrives; a null value also closes the old cursor.
        Cursor old = getValue();
        if (old != null) {
            old.close();
        }
        super.setValue(value);
    }

    public final class ForceLoadContentObserver extends ContentObserver {

        public ForceLoadContentObserver() {
            // The main looper handler makes onChange run on the main thread, where loadData and
            // setValue are called.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "ForceLoadContentObserver.onChange()");
            loadData(true);
        }
    }

    /**
     * Static, so it holds no implicit reference to the LiveData; every link it needs is a soft
     * reference passed in.
     */
    static class MyTask extends AsyncTask<Void, Void, Cursor> {
        private SoftReference<Context> contextRef;
        private SoftReference<CursorLiveData> cursorLiveDataRef;
        private SoftReference<ForceLoadContentObserver> observerRef;
        private CancellationSignal cancellationSignal;

        public MyTask(Context context, CursorLiveData cursorLiveData, ForceLoadContentObserver mObserver)
        {
            contextRef = new SoftReference<>(context);
            cursorLiveDataRef = new SoftReference<>(cursorLiveData);
            observerRef = new SoftReference<>(mObserver);
        }

        @Override
        protected Cursor doInBackground(Void... voids) {
            try {
                Cursor cursor;
                cancellationSignal = new CancellationSignal();
                // A cleared context or LiveData reference throws here; the outer catch logs it and
                // the task returns null.
                cursor = ContentResolverCompat.query(contextRef.get().getContentResolver(),
                        cursorLiveDataRef.get().getCursorUri(), cursorLiveDataRef.get().getCursorProjection(),
                        cursorLiveDataRef.get().getCursorSelection(), cursorLiveDataRef.get().getCursorSelectionArgs(),
                        cursorLiveDataRef.get().getCursorSortOrder(),
                        cancellationSignal);
                if (cursor != null) {
                    if (isCancelled()) {
                        cursor.close();
                        cursor = null;
                    } else {
                        try {
                            cursor.getCount(); // Ensure the cursor window is filled
                            cursor.registerContentObserver(observerRef.get());
                        } catch (RuntimeException ex) {
                            cursor.close();
                            // Closing before rethrowing keeps a cursor that failed to register
                            // from leaking; the outer catch then turns the failure into a null
                            // result.
                            throw ex;
                        }
                    }
                }
                return cursor;
            }catch (Exception ex)
            {
                Log.e(TAG, "query failed", ex);
                return null;
            }
            finally {
                // Cleared in every case, so a later onCancelled has no signal to cancel once the
                // query has finished.
                cancellationSignal = null;
            }
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (isCancelled() && cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception ex) { }
                return;
            }
            CursorLiveData liveData = cursorLiveDataRef.get();
            if (liveData != null) {
                liveData.setValue(cursor);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        /**
         * Runs instead of onPostExecute when the task was cancelled, so a cursor that finished
         * anyway is closed rather than published.
         */
        @Override
        protected void onCancelled(Cursor cursor) {
            super.onCancelled(cursor);
            try {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }catch(Exception ex) { }
        }
    }

}
