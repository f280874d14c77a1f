/*
 * Wraps MediaPlayerHandler with its own HandlerThread, and relays the player's replies to a
 * Callback through MyMainHandler on the thread that built the wrapper. While audio plays, an
 * UpdateTask calls updatePlayerState about every 200 ms, and completion or destroy cancels it.
 * After the quit acknowledgement clears mPlayerHandler, every public method becomes a no-op or
 * returns a default.
 */
package com.cyvelor.common.mediaplayerwrapper;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.SoftReference;

//为使方便，对MediaPlayerHandler再封装一层
public class MediaPlayerWrapper {

    /**
     * Built with Handler's no-argument constructor, so it is bound to the looper of the thread
     * that constructs the wrapper, and callbacks run there.
     */
    Handler mHandler;
    /**
     * Held softly. Once the reference is cleared, every callback is skipped without error.
     */
    SoftReference<Callback> callbackSR;
    MediaPlayerHandler mPlayerHandler;
    HandlerThread mPlayerThread;

    public MediaPlayerWrapper(Context context, Callback callback){
        mHandler = new MyMainHandler(this);
        callbackSR = new SoftReference<>(callback);
        mPlayerThread = new HandlerThread("Player Thread");
        mPlayerThread.start();
        // HandlerThread.getLooper() waits until the started thread has created its looper, so the
        // player handler always gets a live looper.
        mPlayerHandler = new MediaPlayerHandler(mPlayerThread.getLooper() ,mHandler, context);
    }

    void handlePlayerMessage(Message msg){
        switch (msg.what){
            case MediaPlayerHandler.PUBLIC_MSG_INITIALIZED:
                Callback cb1 = callbackSR.get();
                if(cb1 != null){
                    cb1.audioInitialized();
                }
                break;
            case MediaPlayerHandler.PUBLIC_MSG_PLAY_COMPLETED:
                Callback cb = callbackSR.get();
                // Completion, or a failed play, ends polling so a later play can start a new task.
                if(updateTask != null){
                    updateTask.cancel(false);
                    updateTask = null;
                }
                if(cb != null){
                    cb.playCompleted();
                }
                break;
            case MediaPlayerHandler.PUBLIC_MSG_QUIT_ON_DESTROY:
                // Runs after the player was released on the player thread. It then ends that
                // thread, and nulling mPlayerHandler turns the public methods into no-ops.
                mPlayerThread.quit();
                mPlayerHandler = null;
                break;
        }
    }

    /**
     * Clearing mHandler only drops messages already queued. MediaPlayerHandler still holds the
     * same handler object, so the quit reply still arrives and ends the player thread.
     */
    public void quitOnDestroy(){
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if(mPlayerHandler != null){
            mPlayerHandler.quitOnDestroy();
        }
        if(updateTask != null){
            updateTask.cancel(false);
            updateTask = null;
        }
    }

    public void initAudio(String filePath){
        if(mPlayerHandler == null){
            return;
        }
        mPlayerHandler.initAudio(filePath);
    }

    public void initAudio(Uri uri){
        if(mPlayerHandler == null){
            return;
        }
        mPlayerHandler.initAudio(uri);
    }

    public boolean playerReady(){
        if(mPlayerHandler == null){
            return false;
        }
        return mPlayerHandler.playerReady();
    }

    public boolean isPlaying(){
        if(mPlayerHandler == null){
            return false;
        }
        return mPlayerHandler.isPlaying();
    }

    public void pause(){
        if(mPlayerHandler == null){
            return;
        }
        mPlayerHandler.pause();
    }

    public void stop(){
        if(mPlayerHandler != null){
            mPlayerHandler.stop();
        }
    }

    //播放已经初始化的音频
    public void play(){
        if(mPlayerHandler == null){
            return;
        }
        // This checks the optimistic flag, so a play issued just before, but not yet processed,
        // also blocks this call.
        if(mPlayerHandler.isPlaying()){
            return;
        }
        mPlayerHandler.play();
        // At most one poll task runs at a time. It is reused across plays until completion or
        // destroy clears it.
        if(updateTask == null){
            updateTask = new UpdateTask(this);
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //直接播放
    public void play(Uri uri){
        if(mPlayerHandler == null){
            return;
        }
        mPlayerHandler.play(uri);
        if(updateTask == null){
            updateTask = new UpdateTask(this);
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //直接播放
    public void play(String filePath){
        if(mPlayerHandler == null){
            return;
        }
        mPlayerHandler.play(filePath);
        if(updateTask == null){
            updateTask = new UpdateTask(this);
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public int duration(){
        if(mPlayerHandler == null){
            return 0;
        }
        return mPlayerHandler.duration();
    }

    public int position(){
        if(mPlayerHandler == null){
            return 0;
        }
        return mPlayerHandler.position();
    }

    public boolean errorHappened(){
        if(mPlayerHandler == null){
            // Reports an error once the wrapper has been destroyed.
            return true;
        }
        return mPlayerHandler.errorHappened();
    }

    public void seekTo(int msec){
        if(mPlayerHandler != null) {
            mPlayerHandler.seekTo(msec);
        }
    }

    /**
     * Read and written on the wrapper's thread, by the play methods, handlePlayerMessage and
     * quitOnDestroy.
     */
    UpdateTask updateTask;

    void updateProgress(){
        Callback callback = callbackSR.get();
        if(callback != null){
            callback.updatePlayerState();
        }
    }

    /**
     * Polls by publishing empty progress events. Those events are delivered on the UI thread,
     * where they call updateProgress.
     */
    static class UpdateTask extends AsyncTask<Void, Void, Void> {

        SoftReference<MediaPlayerWrapper> wrapperSR;

        public UpdateTask(MediaPlayerWrapper mediaPlayerWrapper){
            wrapperSR = new SoftReference<>(mediaPlayerWrapper);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            MediaPlayerWrapper wrapper = wrapperSR.get();

            if(wrapper == null){
                return;
            }

            wrapper.updateProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // cancel(false) does not interrupt the sleep, so the loop ends within about 200 ms of
            // cancellation. Exceptions from the sleep are ignored.
            while(!isCancelled()){
                publishProgress();
                try{
                    Thread.sleep(200);//200毫秒更新一次
                }catch (Exception e){

                }
            }
            return null;
        }
    }

    /**
     * Holds the wrapper softly. Once it has been cleared, player replies are dropped.
     */
    static class MyMainHandler extends Handler{

        SoftReference<MediaPlayerWrapper> wrapperSR;

        MyMainHandler(MediaPlayerWrapper playerWrapper){
            wrapperSR = new SoftReference<MediaPlayerWrapper>(playerWrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerWrapper wrapper = wrapperSR.get();
            if(wrapper != null){
                wrapper.handlePlayerMessage(msg);
            }
        }
    }

    /**
     * All three methods are called on the looper thread of the wrapper's main handler.
     */
    public interface Callback{
        void playCompleted();
        void audioInitialized();
        void updatePlayerState();
    }
}
