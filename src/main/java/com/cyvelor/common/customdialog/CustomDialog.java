/*
 * Builds and fills a themed Dialog from a fixed layout, with a message or a custom content view
 * and up to three buttons: start, neutral and end. Callers set text, listeners, colors and
 * emphasis on the Builder, then call create once. create sets the layout, hides buttons that have
 * no text, wires each button to its listener and to dismissal, and picks the message over the
 * content view when both are set. The resulting CustomDialog can still change its message later
 * through setMessage.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        if (message == null) return;
        // Looks the view up in the dialog's current content, so this works only after the layout
        // holding dlg_msg has been set. A null message or a missing view leaves the text
        // unchanged, and unlike create it does not set the text color.
        TextView textView = (TextView) findViewById(R.id.dlg_msg);
        if (textView == null) return;
        textView.setText(message);
    }

    public void setMessage(int messageId) {
        // Resolves a string resource through the dialog's context and follows the same null rules
        // as the String form.
        setMessage(getContext().getResources().getString(messageId));
    }

    public static class Builder {
        /**
         * Values for setEmphasizeType. Each picks the one button drawn in the green or red style;
         * any other value, such as the default -1, leaves all three buttons plain.
         */
        public static final int EMPHASIZE_END = 0;
        public static final int EMPHASIZE_NEUTRAL = 1;
        public static final int EMPHASIZE_START = 2;
        private Context context;
        private String message;
        private String endButtonText;
        private OnClickListener endButtonClickListener;
        private String neutralButtonText;
        private OnClickListener neutralButtonClickListener;
        private String startButtonText;
        private OnClickListener startButtonClickListener;
        /**
         * When false, the end button runs its listener but leaves the dialog open for the caller
         * to close.
         */
        private boolean mDismissOnPositive = true;

        /**
         * Default colors and drawables; setCustomStyle replaces all eight together.
         */
        int mTextColor = Color.WHITE;
        int mBackgroundDrawable = R.drawable.common_dialog_bg;
        int mButtonTextColor = Color.BLACK;
        int mButtonBackgroundDrawable = R.drawable.common_dlg_btn_white_sel;
        int mRedButtonTextColor = Color.WHITE;
        int mRedButtonBackgroundDrawable = R.drawable.common_dlg_btn_red_sel;
        int mGreenButtonTextColor = Color.WHITE;
        int mGreenButtonBackgroundDrawable = R.drawable.common_dlg_btn_green_sel;
        int mEmphasizeType = -1;
        /**
         * Chooses between the green and the red style for the emphasized button.
         */
        boolean mEmphasizeGreen = true;
        private View contentView;
        /**
         * Applied in create only when false; a true value leaves the Dialog's own default in
         * place.
         */
        boolean mCancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setCustomStyle(int textColor, int backgroundDrawable, int buttonTextColor, int buttonBackgroundDrawable, int redButtonTextColor, int redButtonBackgroundDrawable, int greenButtonTextColor, int greenButtonBackgroundDrawable) {
            mTextColor = textColor;
            mBackgroundDrawable = backgroundDrawable;
            mButtonTextColor = buttonTextColor;
            mButtonBackgroundDrawable = buttonBackgroundDrawable;
            mRedButtonTextColor = redButtonTextColor;
            mRedButtonBackgroundDrawable = redButtonBackgroundDrawable;
            mGreenButtonTextColor = greenButtonTextColor;
            mGreenButtonBackgroundDrawable = greenButtonBackgroundDrawable;
            return this;
        }

        public Builder setDismissOnPositive(boolean dismiss) {
            mDismissOnPositive = dismiss;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        public Builder setEmphasizeGreen(boolean emphasizeGreen) {
            mEmphasizeGreen = emphasizeGreen;
            return this;
        }

        public Builder setEndButton(int endText, OnClickListener listener) {
            // Resolves the text right away through the builder's context, so this must be called
            // before create clears that context.
            this.endButtonText = context.getString(endText);
            this.endButtonClickListener = listener;
            return this;
        }

        public Builder setEndButton(String endText, OnClickListener listener) {
            this.endButtonText = endText;
            this.endButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(int neutralText, OnClickListener listener) {
            this.neutralButtonText = context.getString(neutralText);
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralText, OnClickListener listener) {
            this.neutralButtonText = neutralText;
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setStartButton(int startText, OnClickListener listener) {
            this.startButtonText = context.getString(startText);
            this.startButtonClickListener = listener;
            return this;
        }

        public Builder setStartButton(String startText, OnClickListener listener) {
            this.startButtonText = startText;
            this.startButtonClickListener = listener;
            return this;
        }

        public Builder setEmphasizeType(int type) {
            mEmphasizeType = type;
            return this;
        }

        /**
         * Sets both background and text color in every branch, so a button never keeps a mix of
         * two styles. Example: with mEmphasizeType EMPHASIZE_START and mEmphasizeGreen false, the
         * start button gets the red drawable and red text color, while the end and neutral buttons
         * get the plain ones.
         */
        void setEmphasizeButton(boolean emphasize, TextView button) {
            if (emphasize) {
                if (mEmphasizeGreen) {
                    button.setBackgroundResource(mGreenButtonBackgroundDrawable);
                    button.setTextColor(mGreenButtonTextColor);
                } else {
                    button.setBackgroundResource(mRedButtonBackgroundDrawable);
                    button.setTextColor(mRedButtonTextColor);
                }
            } else {
                button.setBackgroundResource(mButtonBackgroundDrawable);
                button.setTextColor(mButtonTextColor);
            }
        }

        /**
         * Run this only once per Builder. At the end it nulls the context, the message, the button
         * texts and the content view, so a second call would fail on the null context. Listeners
         * and style values are kept, and the listeners are still read when buttons are clicked.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.Common_Custom_Dialog);
            dialog.setContentView(R.layout.common_custom_dialog);
            View layout = dialog.findViewById(R.id.parent_layout);
            View backgroundView = layout.findViewById(R.id.background_view);
            backgroundView.setBackgroundResource(mBackgroundDrawable);
            Window window = dialog.getWindow();
            // Full width with height set by the content, centered in the window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            // A button appears only when its text was set; a listener without text does not show
            // it.
            if (endButtonText != null) {
                TextView button = (TextView) layout.findViewById(R.id.endButton);
                button.setText(endButtonText);
                setEmphasizeButton(mEmphasizeType == EMPHASIZE_END ? true : false, button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (endButtonClickListener != null) {
                            // The end button reports BUTTON_POSITIVE, the neutral button
                            // BUTTON_NEUTRAL and the start button BUTTON_NEGATIVE; each listener
                            // runs before any dismiss.
                            endButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (mDismissOnPositive)
                            dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.endButton).setVisibility(View.GONE);
            }

            if (neutralButtonText != null) {
                TextView button = (TextView) layout.findViewById(R.id.neutralButton);
                button.setText(neutralButtonText);
                setEmphasizeButton(mEmphasizeType == EMPHASIZE_NEUTRAL ? true : false, button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (neutralButtonClickListener != null) {
                            neutralButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                        // The neutral and start buttons always dismiss after their listener,
                        // unlike the end button.
                        dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.neutralButton).setVisibility(View.GONE);
            }

            if (startButtonText != null) {
                TextView button = (TextView) layout.findViewById(R.id.startButton);
                button.setVisibility(View.VISIBLE);
                button.setText(startButtonText);
                setEmphasizeButton(mEmphasizeType == EMPHASIZE_START ? true : false, button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (startButtonClickListener != null) {
                            startButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                layout.findViewById(R.id.startButton).setVisibility(View.GONE);
            }

            // The message wins: when both a message and a content view are set, the content view
            // is never added.
            if (message != null) {
                TextView textView = (TextView) layout.findViewById(R.id.dlg_msg);
                if (textView != null) {
                    textView.setText(message);
                    textView.setTextColor(mTextColor);
                }
            } else {
                if (contentView != null) {
                    // if no message set
                    // add the contentView to the dialog body
                    ((LinearLayout) layout.findViewById(R.id.dlg_content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.dlg_content)).addView(contentView,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // Removing the window background leaves only background_view's drawable visible, and
            // RGBA_8888 gives the window an alpha channel for that drawable.
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.getWindow().setFormat(PixelFormat.RGBA_8888);
            if (!mCancelable)
                dialog.setCancelable(mCancelable);
            // Drops the references to the context and the content view so the builder no longer
            // holds them once the dialog exists.
            context = null;
            message = null;
            endButtonText = null;
            neutralButtonText = null;
            startButtonText = null;
            contentView = null;
            return dialog;
        }
    }
}
