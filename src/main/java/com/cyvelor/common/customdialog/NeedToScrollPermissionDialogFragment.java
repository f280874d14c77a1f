/*
 * Shows a confirmation dialog that explains a permission step with a looping demonstration: a
 * short list of three app rows scrolls up, a hand icon shrinks and grows to mimic a tap on the
 * middle row (the caller's own app), and then an animated vector drawable plays before the cycle
 * restarts. The fragment builds the dialog and routes OK, cancel and back-key presses to a softly
 * held callback. A nested wrapper class inflates the layout and chains the animators, each
 * starting the next from its end listener. The wrapper's release is called before the dialog goes
 * away from any of those three presses, so the chain stops and late callbacks return early.
 */
package com.cyvelor.common.customdialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NeedToScrollPermissionDialogFragment extends DialogFragment {
    private final static String DLG_ID = "dlg_id";
    private final static String DLG_TEXT = "dlg_text";
    private final static String DLG_APP_NAME = "dlg_app_name";
    private final static String DLG_ICON_ID = "dlg_icon_id";
    /**
     * Passed back unchanged in every callback so one callback object can tell several dialogs
     * apart.
     */
    protected int mDialogId;
    /**
     * A value of -1 leaves the matching button out of the dialog; the defaults show both.
     */
    protected int mOkId = R.string.common_dialog_ok;
    protected int mCancelId = R.string.common_dialog_cancel;
    NeedToScrollPermissionLayoutWrapper needToScrollPermissionWrapper;
    String text;
    String appName;
    int iconId;
    /**
     * Held softly, so the callback can be collected; every use checks get() for null first.
     */
    SoftReference<ConfirmationDialogCallback> callbackRef;
    /**
     * Fills the fields through the same Bundle keys used by saveToBundle, so creation and
     * restoration share one format.
     */
    public static NeedToScrollPermissionDialogFragment newInstance(int dialogId, String text, String appName, int iconId, ConfirmationDialogCallback callback) {
        NeedToScrollPermissionDialogFragment fragment = new NeedToScrollPermissionDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DLG_ID, dialogId);
        args.putString(DLG_TEXT, text);
        args.putString(DLG_APP_NAME, appName);
        args.putInt(DLG_ICON_ID, iconId);
        fragment.initFromBundle(args);
        fragment.setCallBack(callback);
        return fragment;
    }

    void setCallBack(ConfirmationDialogCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    void initFromBundle(Bundle args) {
        mDialogId = args.getInt(DLG_ID);
        text = args.getString(DLG_TEXT);
        appName = args.getString(DLG_APP_NAME);
        iconId = args.getInt(DLG_ICON_ID);
    }

    /**
     * Mirrors initFromBundle key for key; a new persisted field must be added to both.
     */
    void saveToBundle(Bundle args) {
        args.putInt(DLG_ID, mDialogId);
        args.putString(DLG_TEXT, text);
        args.putString(DLG_APP_NAME, appName);
        args.putInt(DLG_ICON_ID, iconId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the dialog's own saved state is kept alongside these fields.
        saveToBundle(outState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the soft reference is null or cleared, so the host activity becomes the
        // callback if it implements the interface; otherwise presses are reported to nobody.
        if ((null == callbackRef || null == callbackRef.get()) && getActivity() instanceof ConfirmationDialogCallback) {
            callbackRef = new SoftReference<>((ConfirmationDialogCallback) getActivity());
        }

        // Restored values replace those set by newInstance, so text, app name and icon survive
        // recreation.
        if (savedInstanceState != null) {
            initFromBundle(savedInstanceState);
        }
        // Built on every onCreateDialog call; its constructor starts the animation at once.
        needToScrollPermissionWrapper = new NeedToScrollPermissionLayoutWrapper(getContext(), text, appName, iconId);
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()).setContentView(needToScrollPermissionWrapper.getMainView()).setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START);

        if (mOkId != -1)
            builder.setStartButton(mOkId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The callback receives the content view before release, or null if an earlier
                    // handler already released the wrapper and cleared the field.
                    if (null != callbackRef && null != callbackRef.get())
                        callbackRef.get().onConfirmationDialogOkClicked(mDialogId,  needToScrollPermissionWrapper != null ? needToScrollPermissionWrapper.mainView : null);
                    if (needToScrollPermissionWrapper != null) {
                        needToScrollPermissionWrapper.release();
                        needToScrollPermissionWrapper = null;
                    }
                }
            });

        if (mCancelId != -1)
            builder.setEndButton(mCancelId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (null != callbackRef && null != callbackRef.get())
                        callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, needToScrollPermissionWrapper != null ? needToScrollPermissionWrapper.mainView : null);
                    if (needToScrollPermissionWrapper != null) {
                        needToScrollPermissionWrapper.release();
                        needToScrollPermissionWrapper = null;
                    }
                }
            });

        Dialog dialog = builder.create();
        // Back is handled here instead of by normal cancellation so it reports through the cancel
        // callback with the dialog id, exactly like the end button.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (null != callbackRef && null != callbackRef.get())
                        callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, needToScrollPermissionWrapper != null ? needToScrollPermissionWrapper.mainView : null);
                    if (needToScrollPermissionWrapper != null) {
                        needToScrollPermissionWrapper.release();
                        needToScrollPermissionWrapper = null;
                    }
                    dialog.dismiss(); // close dialog
                }
                return true; // block event
            }
        });
        // With outside taps disabled, the buttons and the back key are the only ways this code
        // closes the dialog, and each one notifies the callback.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Owns the inflated content view and the animation loop: scroll the list (1300 ms), press the
     * hand (800 ms), swap to the second step and play the drawable, wait 1000 ms, then repeat.
     */
    static class NeedToScrollPermissionLayoutWrapper {
        private RecyclerView mStep1;
        private View mStep2;
        private ImageView mAnimImageView;
        private AnimatedVectorDrawableCompat mAnimStep2;
        private View mainView;
        // Restarts the scroll animation from the first step
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // Exceptions are swallowed, so a restart that fails simply ends the loop instead
                // of crashing the posted UI task.
                try {
                    mAnim1Step1.start();
                    mStep2.setVisibility(View.GONE);
                    mStep1.setVisibility(View.VISIBLE);
                } catch (Exception e) {}
            }
        };
        int radius;
        /**
         * Expects the layout to contain every id looked up here; a missing view would throw on the
         * first setter call.
         */
        public NeedToScrollPermissionLayoutWrapper(Context context, String text, String appName, int iconId) {
            mainView = LayoutInflater.from(context).inflate(R.layout.needscroll_permission_dlg, null);
            TextView textView = mainView.findViewById(R.id.permission_title);
            textView.setText(text);
            mStep1 = mainView.findViewById(R.id.step1);
            mStep2 = mainView.findViewById(R.id.step2);
            radius = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
            // Only the scrolling list is visible at first; the second step appears after the tap.
            mStep2.setVisibility(View.GONE);
            TextView appNameView = mainView.findViewById(R.id.app_name);
            appNameView.setText(appName);
            ImageView appIconView = mainView.findViewById(R.id.app_icon);
            appIconView.setImageResource(iconId);
            mAnimImageView = mainView.findViewById(R.id.anim_image);
            mAnimStep2 = AnimatedVectorDrawableCompat.create(context, R.drawable.touch_open_anim);
            mAnimImageView.setImageDrawable(mAnimStep2);
            mAnimStep2.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // A null image view means release already ran, so the loop is not scheduled
                    // again.
                    if (mAnimImageView == null)
                        return;
                    // Waits one second after the drawable finishes before mRunnable restarts the
                    // scroll.
                    mAnimImageView.postDelayed(mRunnable, 1000);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mStep1.setLayoutManager(layoutManager);
            mStep1Adapter = new Step1Adapter(context, appName, iconId);
            mStep1.setAdapter(mStep1Adapter);
            // Runs from 0 to minus the permission_scroll_height dimension; for a 120 px height the
            // value goes 0 to -120 over 1300 ms.
            mAnim1Step1 = ValueAnimator.ofInt(0, -context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height));
            mAnim1Step1.setDuration((long) (1000 * 1.3));
            // Keyframes 20, 10, 20 become scales of 1.0, 0.5 and 1.0 (value / 20), so the hand
            // shrinks and returns like a press.
            mAnim2Step1 = ValueAnimator.ofInt(20, 10, 20);
            mAnim2Step1.setDuration(800);
            mAnim2Step1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (mAnimImageView == null)
                        return;
                    // INVISIBLE rather than GONE keeps the list's space in the layout while the
                    // second step replaces it.
                    mStep1.setVisibility(View.INVISIBLE);
                    // The second step becomes visible 10 ms after the list is hidden, while its
                    // drawable starts immediately.
                    mAnimImageView.postDelayed(()-> mStep2.setVisibility(View.VISIBLE), 10);
                    mAnimStep2.start();
                    // Clearing the selection rebinds row 1 so it looks unselected when the list
                    // shows again.
                    mStep1Adapter.setSelectedPos(-1);
                }
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }
                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
            // Scrolling item 0 with a negative offset shifts the whole list up by that many
            // pixels, e.g. -60 halfway through a 120 px run.
            mAnim1Step1.addUpdateListener((animator)->{
                int value = (int) animator.getAnimatedValue();
                ((LinearLayoutManager) mStep1.getLayoutManager()).scrollToPositionWithOffset(0, value);
            });
            mAnim1Step1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }
                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Looked up under mainView, which includes the list's item views, so a hand
                    // view inside a row can be found.
                    hand = mainView.findViewById(R.id.hand);
                    mAnim2Step1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Stops scaling once release has cleared the image view.
                            if (mAnimImageView == null || animation == null)
                                return;
                            int value = (int) animation.getAnimatedValue();
                            if (hand != null) {
                                hand.setScaleX(value / 20.0f);
                                hand.setScaleY(value / 20.0f);
                            }
                            // At the deepest point of the press (value 10) the middle row is
                            // marked selected, showing the tap landing on it.
                            if (value == 10)
                                mStep1Adapter.setSelectedPos(1);
                        }
                    });
                    mAnim2Step1.start();
                }
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                }
                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
            mAnim1Step1.start();
        }
        /**
         * Declared after the constructor, but as instance fields they are already set up when it
         * runs; mRunnable only reads them when it fires.
         */
        ValueAnimator mAnim1Step1;
        Step1Adapter mStep1Adapter;

        View hand;
        ValueAnimator mAnim2Step1;
        /**
         * Cancels each animator that is running and drops its listeners, then removes any pending
         * restart. Clearing mAnimImageView makes the end listeners and the update listener return
         * early.
         */
        public void release() {
            if (mAnim1Step1 != null && mAnim1Step1.isRunning()) {
                mAnim1Step1.removeAllUpdateListeners();
                mAnim1Step1.removeAllListeners();
                mAnim1Step1.cancel();
                mAnim1Step1 = null;
            }
            if (mAnimStep2 != null && mAnimStep2.isRunning()) {
                mAnimStep2.clearAnimationCallbacks();
                mAnimStep2.stop();
                mAnimStep2 = null;
            }
            if (mAnim2Step1 != null && mAnim2Step1.isRunning()) {
                mAnim2Step1.removeAllListeners();
                mAnim2Step1.removeAllUpdateListeners();
                mAnim2Step1.cancel();
                mAnim2Step1 = null;
            }
            if (mAnimImageView != null) {
                mAnimImageView.removeCallbacks(mRunnable);
                mAnimImageView = null;
            }
        }
        public View getMainView() {
            return mainView;
        }

        public class Step1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            Context mContext;
            List<Step1Model> data = new ArrayList<>();
            final int SELF_INDEX = 1;
            int mSelectedPos = -1;

            /**
             * Notifies only on a change into or out of -1: selecting 1 from -1 rebinds row 1, and
             * clearing from 1 rebinds row 1 again. A direct move between two real positions sends
             * no notification.
             */
            public void setSelectedPos(int pos) {
                int originalPos = mSelectedPos;
                mSelectedPos = pos;
                if (originalPos == -1 && pos != -1)
                    notifyItemChanged(pos);
                else if (pos == -1 && originalPos != -1)
                    notifyItemChanged(originalPos);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            /**
             * Always three rows, with the caller's app in the middle so it matches SELF_INDEX; the
             * rows before and after it use fixed resources.
             */
            public Step1Adapter(Context context, String appName, int iconId) {
                mContext = context;
                data.add(new Step1Model(R.mipmap.screenshot_logo, context.getResources().getString(R.string.screenshot_app_name)));
                data.add(new Step1Model(iconId, appName));
                data.add(new Step1Model(R.mipmap.voice_recorder_logo, context.getResources().getString(R.string.voice_recorder_app_name)));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is the caller's row and gets its own layout; every other row uses
                // the shared layout.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_scroll_item_self, parent, false);
                    return new SelfItemHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.permission_scroll_item_other, parent, false);
                    return new OtherItemHolder(view);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The cast follows getItemViewType, so a holder's class always matches its
                // position's type.
                if (getItemViewType(position) == 0) {
                    onBindSelfViewHolder((SelfItemHolder) holder, position);
                } else {
                    onBindOtherViewHolder((OtherItemHolder)holder, position);
                }
            }

            private void onBindOtherViewHolder(OtherItemHolder holder, int position) {
                Step1Model model = data.get(position);
                holder.mTitle.setText(model.name);
                holder.mIcon.setImageResource(model.icon);
            }

            private void onBindSelfViewHolder(SelfItemHolder holder, int position) {
                Step1Model model = data.get(position);
                holder.mTitle.setText(model.name);
                holder.mIcon.setImageResource(model.icon);
                // The selected flag is set only on the caller's row; other rows are never marked
                // selected.
                if (mSelectedPos == position)
                    holder.itemView.setSelected(true);
                else
                    holder.itemView.setSelected(false);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Only position 1 is the caller's row; every other position, including any added
                // later, maps to type 1.
                if (position == SELF_INDEX)
                    return 0;
                else
                    return 1;
            }

            class Step1Model {
                int icon;
                String name;
                public Step1Model(int icon, String name) {
                    this.icon = icon;
                    this.name = name;
                }
            }

            class SelfItemHolder extends RecyclerView.ViewHolder {
                ImageView mIcon;
                TextView mTitle;
                ImageView mHand;
                SelfItemHolder(@NonNull View itemView) {
                    super(itemView);
                    mIcon = itemView.findViewById(R.id.icon);
                    mTitle = itemView.findViewById(R.id.name);
                    mHand = itemView.findViewById(R.id.hand);
                }
            }

            class OtherItemHolder extends RecyclerView.ViewHolder {
                ImageView mIcon;
                TextView mTitle;
                OtherItemHolder(@NonNull View itemView) {
                    super(itemView);
                    mIcon = itemView.findViewById(R.id.icon);
                    mTitle = itemView.findViewById(R.id.name);
                }
            }
        }
    }

}
