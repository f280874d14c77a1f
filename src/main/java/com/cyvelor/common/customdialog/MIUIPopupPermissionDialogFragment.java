/*
 * Shows a popup-permission guide as a confirmation dialog whose content loops a two-step
 * animation, and reports the OK, Cancel and back-key actions to a callback keyed by the dialog id.
 * The fragment builds a CustomDialog around the view of a MIUIPopupPermissionLayoutWrapper. Every
 * exit path calls release() on that wrapper and nulls it, so the animation loop stops. The wrapper
 * chains three ValueAnimators: it scrolls the step1 list, then pulses the hand and selects row 1,
 * then swaps to the step2 list and pulses its hand. A delayed Runnable then clears the selection
 * and restarts the cycle.
 */
package com.cyvelor.common.customdialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.lang.ref.SoftReference;

/**
 * MIUI弹出窗口权限的引导对话框
 */
public class MIUIPopupPermissionDialogFragment extends DialogFragment {
	/**
	 * Held softly, so the fragment does not keep the callback alive; if it has been collected,
	 * clicks skip the notification but still release the wrapper.
	 */
	SoftReference<ConfirmationDialogCallback> callbackRef;
	private static final String DLG_ID = "dlg_id";

	/**
	 * The id goes into a Bundle and is read straight back into mDialogId, not set as fragment
	 * arguments. After the fragment is recreated, the id survives only through
	 * onSaveInstanceState, and the callback only through the activity fallback in onCreateDialog.
	 */
	public static MIUIPopupPermissionDialogFragment newInstance(int id, ConfirmationDialogCallback callback) {
		MIUIPopupPermissionDialogFragment fragment = new MIUIPopupPermissionDialogFragment();
		Bundle b = new Bundle();
		b.putInt(DLG_ID, id);
		fragment.initFromBundle(b);
		fragment.setCallBack(callback);
		return fragment;
	}

	protected int mDialogId;
	/**
	 * Setting either id to -1 leaves that button off the dialog; both default to the shared OK and
	 * Cancel strings.
	 */
	protected int mOkId = R.string.common_dialog_ok;
	protected int mCancelId = R.string.common_dialog_cancel;

	void setCallBack(ConfirmationDialogCallback callback) {
		callbackRef = new SoftReference<ConfirmationDialogCallback>(callback);
	}

	void initFromBundle(Bundle b) {
		mDialogId = b.getInt(DLG_ID);
	}

	void saveToBundle(Bundle b) {
		b.putInt(DLG_ID, mDialogId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores only mDialogId; the callback and the wrapper are rebuilt in onCreateDialog.
		saveToBundle(outState);
	}

	MIUIPopupPermissionLayoutWrapper miuiPopupPermissionWrapper;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// When no live callback was passed, for example after recreation, the hosting activity is
		// used if it implements ConfirmationDialogCallback.
		if ((callbackRef == null) || (callbackRef.get() == null)) {
			if (getActivity() instanceof ConfirmationDialogCallback) {
				callbackRef = new SoftReference<ConfirmationDialogCallback>((ConfirmationDialogCallback) getActivity());
			}
		}
		if (savedInstanceState != null) {
			initFromBundle(savedInstanceState);
		}
		// A fresh wrapper is built on each dialog creation, and its constructor starts the
		// animation loop at once.
		miuiPopupPermissionWrapper = new MIUIPopupPermissionLayoutWrapper(getContext());
		CustomDialog.Builder dlg = new CustomDialog.Builder(getActivity())
				.setContentView(miuiPopupPermissionWrapper.getMainView())
				.setEmphasizeType(CustomDialog.Builder.EMPHASIZE_START);
		if (mOkId != -1) {
			dlg.setStartButton(mOkId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ((callbackRef != null) && (callbackRef.get() != null)) {
						// The wrapper's main view is passed so the callback can inspect the
						// content; it is null if the wrapper was already released.
						callbackRef.get().onConfirmationDialogOkClicked(mDialogId, miuiPopupPermissionWrapper != null ? miuiPopupPermissionWrapper.mainView : null);
					}
					if (miuiPopupPermissionWrapper != null) {
						miuiPopupPermissionWrapper.release();
						miuiPopupPermissionWrapper = null;
					}
				}
			});
		}
		if (mCancelId != -1) {
			dlg.setEndButton(mCancelId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ((callbackRef != null) && (callbackRef.get() != null)) {
						callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, miuiPopupPermissionWrapper != null ? miuiPopupPermissionWrapper.mainView : null);
					}
					if (miuiPopupPermissionWrapper != null) {
						miuiPopupPermissionWrapper.release();
						miuiPopupPermissionWrapper = null;
					}
				}
			});
		}
		final Dialog d = dlg.create();
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only on ACTION_DOWN, so one back press notifies the cancel callback once,
				// releases the wrapper and dismisses the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((callbackRef != null) && (callbackRef.get() != null)) {
						callbackRef.get().onConfirmationDialogCancelClicked(mDialogId, miuiPopupPermissionWrapper != null ? miuiPopupPermissionWrapper.mainView : null);
					}
					if (miuiPopupPermissionWrapper != null) {
						miuiPopupPermissionWrapper.release();
						miuiPopupPermissionWrapper = null;
					}
					d.dismiss();
				}
				// Returns true for every back-key event, including ACTION_UP, so the dialog's
				// default cancel handling never runs on back and the cancel callback fires only
				// from the code above.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		// Touching outside does not close the dialog, so the buttons and the back key are the only
		// exits handled here.
		d.setCanceledOnTouchOutside(false);
		return d;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Covers dismissal paths that skip the listeners; release() is called at most once because
		// the field is nulled afterwards.
		if (miuiPopupPermissionWrapper != null) {
			miuiPopupPermissionWrapper.release();
			miuiPopupPermissionWrapper = null;
		}
	}

	/**
	 * 引导动画的流程为：
	 * 动画1：step1的recyclerview滚动，持续1.3s ——>
	 * 动画2：step1的手指缩小再放大，持续0.8s ——>
	 * {step1变为invisible，step2变为visible} ——>
	 * step2的手指缩小再放大，持续0.8s ——>
	 * 1s后{step2变为gone，step1变为visible} ——> 切换到动画1
	 * 按手机back后，dialog会dismiss
	 */
	static class MIUIPopupPermissionLayoutWrapper {
		private View mainView;
		RecyclerView mStep1, mStep2;
		int radius; //permission_scroll_height对应的像素值

		ValueAnimator mAnim1Step1; //step1的recyclerview滚动
		ValueAnimator mAnimStep2; //控制step2的手指缩放

		ValueAnimator mAnim2Step1;//控制step1的手指缩放
		Step1Adapter mStep1Adapter;
		View hand;
		View handStep2;
		/**
		 * Restarts the loop one second after step2 finishes: it scrolls step1 again and hides
		 * step2. Any exception, such as one from mAnim1Step1 after release() has set it to null,
		 * is caught and ignored.
		 */
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					mAnim1Step1.start();
					mStep2.setVisibility(View.GONE);
					mStep1.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		};

		public MIUIPopupPermissionLayoutWrapper(Context context) {
			mainView = LayoutInflater.from(context).inflate(R.layout.miui_popup_permission_dlg, null);
			TextView title = mainView.findViewById(R.id.permission_title);
			String sub1 = context.getResources().getString(R.string.miui_popup_permission);
			String sub2 = context.getResources().getString(R.string.miui_popup_permission2);
			// The title is the prompt followed by two numbered lines, "(1)" with the first
			// permission string and "(2)" with the second.
			String result = context.getResources().getString(R.string.turn_on_miui_prompt) + "\n(1)" + sub1 + "\n(2)" + sub2;
			title.setText(result);
			mStep1 = mainView.findViewById(R.id.step1);
			mStep2 = mainView.findViewById(R.id.step2);

			radius = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
			// Only step1 is shown at first; step2 appears when the step1 hand pulse ends.
			mStep2.setVisibility(View.GONE);

			LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
			mStep1.setLayoutManager(layoutManager);
			mStep1Adapter = new Step1Adapter(context);
			mStep1.setAdapter(mStep1Adapter);

			LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
			mStep2.setLayoutManager(layoutManager2);
			mStep2Adapter = new Step2Adapter(context);
			mStep2.setAdapter(mStep2Adapter);

			int dpValue = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
			// Runs from 0 to minus the permission_scroll_height pixel size over 1.3 s; each value
			// becomes the offset of item 0, so the list slides up by that height.
			mAnim1Step1 = ValueAnimator.ofInt(0, -dpValue);
			mAnim1Step1.setDuration(1300);

			// The value runs 20, then 10, then 20; divided by 20, it gives a hand scale of 1.0,
			// then 0.5, then 1.0 over 0.8 s.
			mAnim2Step1 = ValueAnimator.ofInt(20, 10, 20);
			mAnim2Step1.setDuration(800);
			mAnimStep2 = ValueAnimator.ofInt(0, -dpValue);
			mAnimStep2.setDuration(1300);
			mAnimStep2 = ValueAnimator.ofInt(20, 10, 20);
			mAnimStep2.setDuration(800);

			mAnim2Step1.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// INVISIBLE keeps step1's layout space while step2 is shown in its place; the
					// Runnable later sets step2 to GONE.
					mStep1.setVisibility(View.INVISIBLE);
					mStep2.setVisibility(View.VISIBLE);
					// The hand is looked up by id when this step begins, so it is taken from the
					// rows then laid out in step2.
					handStep2 = mainView.findViewById(R.id.option_hand);
					// A new update listener is added each time this step begins.
					mAnimStep2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if (mAnimStep2 == null || animation == null) return;
							int value = (int) animation.getAnimatedValue();
							if (handStep2 != null) {
								handStep2.setScaleX(value / 20f);
								handStep2.setScaleY(value / 20f);
							}
							// A frame whose value is 10 is the smallest scale, which marks the
							// allow row at position 1 as selected for the press effect.
							if (value == 10) {
								mStep2Adapter.setSelectedPos(1);
							}
						}
					});
					mAnimStep2.start();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			mAnimStep2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Setting -1 makes each adapter redraw its previously selected row as
					// unselected before the loop restarts.
					mStep1Adapter.setSelectedPos(-1);
					mStep2Adapter.setSelectedPos(-1);
					// Posting on mStep2 lets release() cancel the pending restart with
					// removeCallbacks on the same view.
					mStep2.postDelayed(mRunnable, 1000);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			//执行step1的scroll，结束后执行动画2
			mAnim1Step1.addUpdateListener(animation -> {
				int value = (int) animation.getAnimatedValue();
				LinearLayoutManager layoutManager1 = (LinearLayoutManager) mStep1.getLayoutManager();
				// Pins item 0 at a negative offset rather than scrolling by a delta, so each frame
				// sets an absolute position. For example, a value of -50 puts item 0's top 50 px
				// above the list top.
				layoutManager1.scrollToPositionWithOffset(0, value);
			});

			mAnim1Step1.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// As with step2, the hand is looked up when its step begins, and another
					// update listener is added each cycle.
					hand = mainView.findViewById(R.id.hand);
					mAnim2Step1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if (mAnimStep2 == null || animation == null) return;
							int value = (int) animation.getAnimatedValue();
							if (hand != null) {
								hand.setScaleX(value / 20f);
								hand.setScaleY(value / 20f);
							}
							if (value == 10) {
								// Selects row 1, the row with the hand, when the pulse reaches its
								// smallest scale.
								mStep1Adapter.setSelectedPos(1);
							}
						}
					});
					mAnim2Step1.start();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// The animation starts during construction, before the view is attached to the dialog.
			mAnim1Step1.start();
		}

		public void release() {
			// Removing the pending restart first keeps the Runnable from starting mAnim1Step1
			// again after release.
			mStep2.removeCallbacks(mRunnable);
			if (mAnim1Step1 != null) {
				if (mAnim1Step1.isRunning()) {
					// Listeners are removed before cancel() because cancel() calls onAnimationEnd,
					// which would otherwise start the next step. Each animator is handled and
					// nulled only while it is running.
					mAnim1Step1.removeAllUpdateListeners();
					mAnim1Step1.removeAllListeners();
					mAnim1Step1.cancel();
					mAnim1Step1 = null;
				}
			}
			if (mAnimStep2 != null) {
				if (mAnimStep2.isRunning()) {
					mAnimStep2.removeAllUpdateListeners();
					mAnimStep2.removeAllListeners();
					mAnimStep2.cancel();
					mAnimStep2 = null;
				}
			}
			if (mAnim2Step1 != null) {
				if (mAnim2Step1.isRunning()) {
					mAnim2Step1.removeAllListeners();
					mAnim2Step1.removeAllUpdateListeners();
					mAnim2Step1.cancel();
					mAnim2Step1 = null;
				}
			}
		}

		public View getMainView() {
			return mainView;
		}

		/**
		 * 视图类型：
		 * 0：自己
		 * 1：其他
		 */
		public class Step1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
			Context mContext;
			final int SELF_INDEX = 1;
			int mSelectedPos = -1;

			public Step1Adapter(Context context) {
				mContext = context;
			}

			/**
			 * Redraws a row only on a change to or from -1. For example, -1 to 1 refreshes row 1,
			 * 1 to -1 refreshes row 1, and 1 to 2 refreshes nothing. The animation only ever
			 * alternates between 1 and -1.
			 */
			public void setSelectedPos(int pos) {
				int oldSelectedPos = mSelectedPos;
				mSelectedPos = pos;
				if ((oldSelectedPos == -1) && (mSelectedPos != -1)) {
					notifyItemChanged(mSelectedPos);
				} else if ((mSelectedPos == -1) && (oldSelectedPos != -1)) {
					notifyItemChanged(oldSelectedPos);
				}
			}

			@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}

			class SelfItemHolder extends RecyclerView.ViewHolder {
				TextView mTitle;
				TextView mDesc;
				ImageView mHand;

				SelfItemHolder(View itemView) {
					super(itemView);
					mTitle = itemView.findViewById(R.id.miui_popup_permission_title);
					mDesc = itemView.findViewById(R.id.miui_popup_permission_desc);
					mHand = itemView.findViewById(R.id.hand);
				}
			}

			class OtherItemHolder extends RecyclerView.ViewHolder {
				TextView mTitle;
				TextView mDesc;

				OtherItemHolder(View itemView) {
					super(itemView);
					mTitle = itemView.findViewById(R.id.miui_popup_permission_title);
					mDesc = itemView.findViewById(R.id.miui_popup_permission_desc);
				}
			}

			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				// View type 0 uses the layout with a hand image; type 1 uses the layout without
				// one.
				if (viewType == 0) { //自己
					View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1, parent, false);
					return new SelfItemHolder(itemView);
				} else {
					View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1_nohand, parent, false);
					return new OtherItemHolder(itemView);
				}
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				// The view type is recomputed from the position, so the cast matches the holder
				// made in onCreateViewHolder.
				if (getItemViewType(position) == 0) {
					onBindSelfViewHolder((SelfItemHolder) holder, position);
				} else {
					onBindOtherViewHolder((OtherItemHolder) holder, position);
				}
			}

			private void onBindOtherViewHolder(OtherItemHolder holder, int position) {
				holder.mTitle.setText(mContext.getResources().getString(R.string.other_settings));
				holder.mDesc.setText(mContext.getResources().getString(R.string.other_settings));
			}

			private void onBindSelfViewHolder(SelfItemHolder holder, int position) {
				holder.mTitle.setText(mContext.getResources().getString(R.string.miui_popup_permission));
				holder.mDesc.setText(mContext.getResources().getString(R.string.miui_popup_permission));
				// The selected state drives how the row draws; it is reapplied on every bind so
				// that recycled rows do not keep a stale highlight.
				if (mSelectedPos == position) {
					holder.itemView.setSelected(true);
				} else {
					holder.itemView.setSelected(false);
				}
			}

			@Override
			public int getItemCount() {
				// Three rows: the hand row at position 1, between two rows with the other-settings
				// text.
				return 3;
			}

			@Override
			public int getItemViewType(int position) {
				// Only position 1 gets the hand layout; positions 0 and 2 get the plain one.
				if (position == 1) return 0;
				return 1;
			}
		}

		Step2Adapter mStep2Adapter;

		public class Step2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
			Context mContext;
			final int SELF_INDEX = 1;
			int mSelectedPos = -1;

			public Step2Adapter(Context context) {
				mContext = context;
			}

			/**
			 * Follows the same redraw rule as Step1Adapter.setSelectedPos: only changes to or from
			 * -1 refresh a row.
			 */
			public void setSelectedPos(int pos) {
				int oldSelectedPos = mSelectedPos;
				mSelectedPos = pos;

				if ((oldSelectedPos == -1) && (mSelectedPos != -1)) {
					notifyItemChanged(mSelectedPos);
				} else if ((mSelectedPos == -1) && (oldSelectedPos != -1)) {
					notifyItemChanged(oldSelectedPos);
				}
			}

			@Override
			public long getItemId(int position) {
				return super.getItemId(position);
			}

			class SelfItemHolder extends RecyclerView.ViewHolder {
				TextView mTitle;
				ImageView mHand;

				SelfItemHolder(View itemView) {
					super(itemView);
					mTitle = itemView.findViewById(R.id.miui_popup_permission_option);
					mHand = itemView.findViewById(R.id.option_hand);
				}
			}

			class OtherItemHolder extends RecyclerView.ViewHolder {
				TextView mTitle;

				OtherItemHolder(View itemView) {
					super(itemView);
					mTitle = itemView.findViewById(R.id.miui_popup_permission_option);
				}
			}

			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				if (viewType == 0) { //自己
					View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2, parent, false);
					return new SelfItemHolder(itemView);
				} else {
					View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2_nohand, parent, false);
					return new OtherItemHolder(itemView);
				}
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				if (getItemViewType(position) == 0) {
					onBindSelfViewHolder((SelfItemHolder) holder, position);
				} else {
					onBindOtherViewHolder((OtherItemHolder) holder, position);
				}
			}

			private void onBindOtherViewHolder(OtherItemHolder holder, int position) {
				// Position 0 shows the deny option; the allow option with the hand is at position
				// 1.
				holder.mTitle.setText(mContext.getResources().getString(R.string.miui_deny));
			}

			private void onBindSelfViewHolder(SelfItemHolder holder, int position) {
				holder.mTitle.setText(mContext.getResources().getString(R.string.miui_allow));
				if (mSelectedPos == position) {
					holder.itemView.setSelected(true);
				} else {
					holder.itemView.setSelected(false);
				}
			}

			@Override
			public int getItemCount() {
				// Two rows: deny at position 0 and allow at position 1.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Position 1 is the allow row, whose layout holds the option_hand view scaled by
				// mAnimStep2.
				if (position == 1) return 0;
				return 1;
			}
		}
	}
}
