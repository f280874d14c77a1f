/*
 * A text view that shows the chosen item's toString and, when tapped, opens a modal list popup of
 * the same items anchored to it. A pick from the popup stores the index, updates the text, closes
 * the popup and tells the listener. onDraw paints a down arrow in the extra right padding.
 */
package com.cyvelor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MaterialSpinner extends AppCompatTextView
{
    /**
     * Kept by reference from setItems, and the popup's adapter is built on the same list.
     */
    private List<?> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private OnItemSelectedListener mOnItemSelectedListener;
    private final ListPopupWindow mPopupWindow;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();
    private final int mArrowSize;

    public MaterialSpinner(Context context)
    {
        this(context, null);
    }

    public MaterialSpinner(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaterialSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        int padding = dp(12);
        mArrowSize = dp(8);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        // The right padding reserves room for the arrow: 12 dp of padding and an 8 dp arrow give
        // 32 dp, so the text never runs under it.
        setPadding(padding, padding, padding * 2 + mArrowSize, padding);
        setClickable(true);
        setFocusable(true);
        // The arrow color is taken once, here, from the text color at construction.
        mArrowPaint.setColor(getCurrentTextColor());

        mPopupWindow = new ListPopupWindow(context);
        mPopupWindow.setAnchorView(this);
        mPopupWindow.setModal(true);
        mPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedIndex = position;
            Object item = mItems.get(position);
            setText(item.toString());
            mPopupWindow.dismiss();
            // The listener is held as a raw type, so item is passed unchecked and the listener's T
            // must match the list's element type.
            if (mOnItemSelectedListener != null)
                //noinspection unchecked
                mOnItemSelectedListener.onItemSelected(MaterialSpinner.this, position, id, item);
        });
    }

    private int dp(float value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public <T> void setItems(List<T> items)
    {
        mItems = items;
        // A new list always resets the selection to the first item, and an empty list shows empty
        // text.
        mSelectedIndex = 0;
        mPopupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        setText(items.isEmpty() ? "" : items.get(0).toString());
    }

    public void setSelectedIndex(int position)
    {
        mSelectedIndex = position;
        setText(mItems.get(position).toString());
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener onItemSelectedListener)
    {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public boolean performClick()
    {
        // super runs first, so any OnClickListener and click feedback still happen. The popup
        // opens only when the view is enabled and has items, with the list set to the current
        // selection.
        boolean handled = super.performClick();
        if (isEnabled() && !mItems.isEmpty())
        {
            mPopupWindow.setSelection(mSelectedIndex);
            mPopupWindow.show();
            return true;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Closing the popup here keeps it from outliving the view's window.
        mPopupWindow.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // the down arrow at the end
        float right = getWidth() - dp(12);
        // The triangle is 8 dp wide and 4 dp tall. Its top lies a quarter of the arrow size above
        // the middle, so it is centred vertically, and its right corner sits 12 dp from the right
        // edge.
        float top = getHeight() / 2f - mArrowSize / 4f;
        mArrowPath.reset();
        mArrowPath.moveTo(right - mArrowSize, top);
        mArrowPath.lineTo(right, top);
        mArrowPath.lineTo(right - mArrowSize / 2f, top + mArrowSize / 2f);
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mArrowPaint);
    }

    public interface OnItemSelectedListener<T>
    {
        void onItemSelected(MaterialSpinner view, int position, long id, T item);
    }
}
