/*
 * Drives one MediaPlayer on the looper passed in, so blocking calls such as prepare() stay off the
 * caller's thread. Public methods update atomic flags at once and post a private message code;
 * handleMessage then runs the matching *Internal method on the looper thread. Results go back as
 * PUBLIC_MSG_* codes to mMainThreadHandler. The atomic flags and cached duration and position are
 * read from any thread, so they can run ahead of or behind the real player until the queued
 * message runs. Once mErrorHappened is set, the next play or init discards the player and builds a
 * new one.
 */
package com.cyvelor.common.mediaplayerwrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaPlayerHandler extends Handler implements MediaPlayer.OnCompletionListener {
    private static final int MSG_PLAY_AUDIO = 0;
    private static final int MSG_INIT_AUDIO = 1;//只初始化，不播放
    private static final int MSG_PLAY_INITIALIZED_AUDIO = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_UPDATE_POSITION = 6;
    private static final int MSG_SEEK_POSITION = 7;
    private static final int MSG_ON_DESTROY = 8;

    /**
     * Values sent as msg.what to mMainThreadHandler. PUBLIC_MSG_PLAY_COMPLETED is sent both on
     * normal completion and when playAudioInternal fails.
     */
    public static final int PUBLIC_MSG_PLAY_COMPLETED = 0;
    public static final int PUBLIC_MSG_INITIALIZED = 1;
    public static final int PUBLIC_MSG_QUIT_ON_DESTROY = 3;

    /**
     * Used on the looper thread after construction. It may be released and replaced in
     * playAudioInternal or initAudioInternal after an error.
     */
    MediaPlayer mediaPlayer = null;
    Handler mMainThreadHandler;
    /**
     * Stays null with the two-argument constructor, so any Uri source then fails with "context
     * null" and sets the error flag.
     */
    SoftReference<Context> contextSR;

    /**
     * These are atomics because they are written on the caller's thread by play, pause and stop,
     * and on the looper thread by the *Internal methods.
     */
    AtomicBoolean mPlaying = new AtomicBoolean(false);
    AtomicBoolean mInitialized = new AtomicBoolean(false);

    AtomicInteger mDuration = new AtomicInteger(0);//毫秒数

    /**
     * Cached value, refreshed only when a queued message runs, or set directly by seekTo.
     */
    AtomicInteger mPosition = new AtomicInteger(0);//毫秒数

    AtomicBoolean mErrorHappened = new AtomicBoolean(false);


    /**
     * Without a context only String paths can be played. The completion listener is attached here
     * and again each time the player is recreated.
     */
    public MediaPlayerHandler(Looper looper, Handler mainThreadHandler){
        super(looper);
        mMainThreadHandler = mainThreadHandler;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    public MediaPlayerHandler(Looper looper, Handler mainThreadHandler, Context context){
        super(looper);
        mMainThreadHandler = mainThreadHandler;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        contextSR = new SoftReference<>(context);
    }

    public boolean isPlaying(){
        return mPlaying.get();
    }

    public boolean playerReady(){
        return mInitialized.get();
    }

    public int duration(){
        return mDuration.get();
    }

    /**
     * Stores the target before the seek is queued, so position() reports it at once.
     * seekPositionInternal sets it back to 0 if the seek fails or an error is pending.
     */
    public void seekTo(int msec){
        mPosition.set(msec);
        Message msg = Message.obtain(this);
        msg.what = MSG_SEEK_POSITION;
        msg.arg1 = msec;
        msg.sendToTarget();
    }

    //返回毫秒数
    public int position(){
        // Returns the cached value right away. The refresh is only queued, so the result reflects
        // the last update that ran, which can be up to one poll behind.
        Message msg = Message.obtain(this);
        msg.what = MSG_UPDATE_POSITION;
        msg.sendToTarget();
        return mPosition.get();
    }

    public boolean errorHappened(){
        return mErrorHappened.get();
    }

    public void play(String path){
        // Set optimistically so isPlaying() is true before the player starts. playAudioInternal
        // clears it again if preparing fails.
        mPlaying.set(true);
        Message msg = Message.obtain(this);
        msg.what = MSG_PLAY_AUDIO;
        msg.obj = path;
        msg.sendToTarget();
    }

    public void play(Uri uri){
        mPlaying.set(true);
        Message msg = Message.obtain(this);
        msg.what = MSG_PLAY_AUDIO;
        msg.obj = uri;
        msg.sendToTarget();
    }

    public void initAudio(String filePath){
        Message msg = Message.obtain(this);
        msg.what = MSG_INIT_AUDIO;
        msg.obj = filePath;
        msg.sendToTarget();
    }

    public void initAudio(Uri uri){
        Message msg = Message.obtain(this);
        msg.what = MSG_INIT_AUDIO;
        msg.obj = uri;
        msg.sendToTarget();
    }

    public void play(){
        mPlaying.set(true);
        Message msg = Message.obtain(this);
        if(msg == null){
            return;
        }
        msg.what = MSG_PLAY_INITIALIZED_AUDIO;
        msg.sendToTarget();
    }

    /**
     * Clears the flag at once, even if the pause message has not yet run.
     */
    public void pause(){
        mPlaying.set(false);
        Message msg = Message.obtain(this);
        msg.what = MSG_PAUSE;
        msg.sendToTarget();
    }

    public void stop(){
        mPlaying.set(false);
        Message msg = Message.obtain(this);
        msg.what = MSG_STOP;
        msg.sendToTarget();
    }

    public void quitOnDestroy(){
        // Drops every queued message, such as a pending play or seek, so only the destroy step
        // runs after whatever message is already being handled.
        removeCallbacksAndMessages(null);
        Message msg = Message.obtain(this);
        msg.what = MSG_ON_DESTROY;
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the constructor's looper thread. Codes not listed here are ignored.
        switch (msg.what){
            case MSG_INIT_AUDIO:
                initAudioInternal(msg.obj);
                break;
            case MSG_PLAY_AUDIO:
                playAudioInternal(msg.obj);
                break;
            case MSG_PLAY_INITIALIZED_AUDIO:
                playInitializedAudioInternal();
                break;
            case MSG_STOP:
                stopAudioInternal();
                break;
            case MSG_PAUSE:
                pauseAudioInternal();
                break;
            case MSG_UPDATE_POSITION:
                updatePositionInternal();
                break;
            case MSG_SEEK_POSITION:
                seekPositionInternal(msg.arg1);
                break;
            case MSG_ON_DESTROY:
                quitOnDestroyInternal();
                break;
        }
    }

    private void playAudioInternal(Object param){
        try{
            // A player left in error by an earlier failure is released and replaced. The
            // completion listener must be set again on the new instance, or onCompletion would
            // never fire.
            if(mErrorHappened.get()){
                try{
                    mediaPlayer.release();
                }catch (Exception e){}
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
            }
            mErrorHappened.set(false);
            // A playing player is stopped before reset() returns it to the idle state that
            // setDataSource requires.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            if(param instanceof String){
                mediaPlayer.setDataSource((String)param);
            }else if(param instanceof Uri){
                if(contextSR == null){
                    throw new Exception("context null");
                }
                Context context = contextSR.get();
                if(context == null){
                    throw new Exception("context null");
                }
                mediaPlayer.setDataSource(context, (Uri) param);
            }else {
                throw new Exception("wrong param passed to player");
            }
            mediaPlayer.setLooping(false);
            // A synchronous prepare, which blocks this looper thread until the source is ready or
            // fails. That is why the work is kept off the caller's thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mPlaying.set(true);
            mInitialized.set(true);
            mDuration.set(mediaPlayer.getDuration());
            mPosition.set(0);
        }catch(Exception e){
            mErrorHappened.set(true);
            mInitialized.set(false);
            mPlaying.set(false);
            mPosition.set(0);
            sendMsgToMainThread(PUBLIC_MSG_PLAY_COMPLETED);
        }
    }

    private void seekPositionInternal(int msec){
        // When an error is pending, the seek is skipped and the cached position is forced to 0,
        // overriding the value seekTo stored.
        if(mErrorHappened.get()){
            mPosition.set(0);
            return;
        }
        try{
            mediaPlayer.seekTo(msec);
            mPosition.set(msec);
        }catch(Exception e){
            mPosition.set(0);
            System.out.println(e);
        }
    }

    /**
     * Follows the same steps as playAudioInternal but stops after prepare(), and it does not set
     * looping. Success posts PUBLIC_MSG_INITIALIZED. Failure posts nothing to the main thread and
     * only sets the error flag, which callers must poll through errorHappened().
     */
    private void initAudioInternal(Object param){
        try{
            if(mErrorHappened.get()){
                try{
                    mediaPlayer.release();
                }catch (Exception e){}
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
            }
            mErrorHappened.set(false);
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            if(param instanceof String){
                mediaPlayer.setDataSource((String)param);
            }else if(param instanceof Uri){
                if(contextSR == null){
                    throw new Exception("context null");
                }
                Context context = contextSR.get();
                if(context == null){
                    throw new Exception("context null");
                }
                mediaPlayer.setDataSource(context, (Uri) param);
            }else {
                throw new Exception("wrong param passed to player");
            }
            mediaPlayer.prepare();
            // The player is prepared but not started, so playerReady() turns true while
            // isPlaying() stays false.
            mPlaying.set(false);
            mInitialized.set(true);
            mDuration.set(mediaPlayer.getDuration());
            mPosition.set(0);

            sendMsgToMainThread(PUBLIC_MSG_INITIALIZED);
        }catch(Exception e){
            System.out.println(e);
            mErrorHappened.set(true);
            mInitialized.set(false);
        }
    }

    /**
     * Expects a player already prepared by initAudioInternal, paused, or re-prepared by
     * stopAudioInternal.
     */
    private void playInitializedAudioInternal(){
        if(mErrorHappened.get()){//初始化失败
            mPlaying.set(false);
            return;
        }
        // A second play request while audio is running does nothing.
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
            mPosition.set(mediaPlayer.getCurrentPosition());
            mPlaying.set(true);
        }
    }

    private void pauseAudioInternal(){
        if(mErrorHappened.get()){//初始化失败
            return;
        }
        // Pausing records the current position, and updatePositionInternal keeps that value while
        // paused because it refreshes only while playing.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            mPosition.set(mediaPlayer.getCurrentPosition());
        }
        mPlaying.set(false);
    }

    /**
     * Only a playing player is stopped and re-prepared. A paused player is left paused, with only
     * the flag cleared.
     */
    private void stopAudioInternal(){
        if(mErrorHappened.get()){//初始化失败
            return;
        }
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mPosition.set(0);
            //a stopped player must be prepared again before play() can start it
            try{
                mediaPlayer.prepare();
            }catch(Exception e){
                // A failed re-prepare sets the error flag, so a later play or init recreates the
                // player.
                mErrorHappened.set(true);
            }
        }
        mPlaying.set(false);
    }

    private void quitOnDestroyInternal(){
        try{
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            // After release the player cannot be used. The handler must not receive further play
            // or init messages.
            mediaPlayer.release();
        }catch (Exception e){
            System.out.println(e);
        }
        // The acknowledgement is sent even if stop or release threw, so the wrapper can always
        // quit its thread.
        sendMsgToMainThread(PUBLIC_MSG_QUIT_ON_DESTROY);
    }

    /**
     * While paused or stopped the cached position is left as is. For example, a pause at 5000 ms
     * keeps 5000, and a stop keeps 0.
     */
    private void updatePositionInternal(){
        if(mErrorHappened.get()){
            return;
        }
        if(mediaPlayer.isPlaying()){
            mPosition.set(mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Playback that reaches its end resets the cached position to 0 and reports completion, which
     * ends the wrapper's poll task.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlaying.set(false);
        mPosition.set(0);
        sendMsgToMainThread(PUBLIC_MSG_PLAY_COMPLETED);
    }

    /**
     * With no main handler, notifications are simply dropped.
     */
    private void sendMsgToMainThread(int what){
        if(mMainThreadHandler != null){
            Message msg = Message.obtain(mMainThreadHandler);
            msg.what = what;
            msg.sendToTarget();
        }
    }
}
