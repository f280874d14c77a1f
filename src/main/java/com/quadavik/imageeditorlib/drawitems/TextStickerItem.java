/*
 * A text or emoji sticker that can be moved, rotated and scaled, and that draws multi-line styled
 * text onto a Canvas. The normal constructor takes its style defaults from ImageEditorLibSettings,
 * while the Parcel constructor and writeToParcel save and restore the same fields in the same
 * order. On each draw, parseText splits mText into lines, and drawText measures and aligns those
 * lines and rebuilds mHelpBoxRect. It then paints the background, shadow, text and glow under
 * scale and rotation, after which drawContent places the delete and rotate handles. The touch
 * helpers updateRotateAndScale and detectInHelpBox read mHelpBoxRect and the handle rects as the
 * last draw left them.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.quadavik.imageeditorlib.Dimens;
import com.quadavik.imageeditorlib.DrawablePool;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.utils.ListUtil;
import com.quadavik.imageeditorlib.utils.RectUtil;
import com.quadavik.imageeditorlib.view.CustomEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text (or emoji) sticker item.
 */
public class TextStickerItem extends DrawItem {

    /**
     * The emoji menu id turns on emoji mode and doubles the Dimens default text size; any other id
     * uses the size from settings. Line margin and padding follow from the size: a size of 80
     * gives a margin of 20 and a padding of 13, because the division is integer.
     */
    public TextStickerItem(CustomEditView view, int x, int y, float baseScaleX, float baseScaleY,
                           int menuId) {
        super(baseScaleX, baseScaleY, view);
        mMenuId = menuId;
        mText = view.getContext().getResources().getString(R.string.text_sticker_default_text);
        mTextUpdated = 0;
        mBackgroundColor = 0;
        mTextColor = ImageEditorLibSettings.getDefaultTextColor(view.getContext());
        mGlowColor = ImageEditorLibSettings.getDefaultTextGlowColor(view.getContext());
        mGlowType = ImageEditorLibSettings.getGlowType(view.getContext());
        mTextBold = ImageEditorLibSettings.textStyleBold(view.getContext()) ? 1 : 0;
        mTextUnderline = ImageEditorLibSettings.textStyleUnderline(view.getContext()) ? 1 : 0;
        mTextItalic = ImageEditorLibSettings.textStyleItalic(view.getContext()) ? 1 : 0;
        mTextAlign = ImageEditorLibSettings.textStyleAlign(view.getContext());
        layout_x = x;
        layout_y = y;
        int delta = Dimens.getInstance().getControlButtonWidth();
        mTextSize = menuId == R.id.main_menu_emoji
                ? (Dimens.getInstance().getDefaultTextSize() * 2)
                : ImageEditorLibSettings.getDefaultTextSize(view.getContext());
        mTextLineMargin = mTextSize / 4;
        mPadding = mTextSize / 6;
        // Only the handle size is set here, as a square one control button wide; drawContent moves
        // the handles to the box corners on each draw.
        mDeleteDstRect.set(0, 0, delta, delta);
        mRotateDstRect.set(0, 0, delta, delta);
        // A shadow distance of 0 means drawText skips the shadow pass, so the 45 degree angle only
        // matters once a distance is set.
        mTextShadowDistance = 0;
        mTextShadowAngle = 45;
        mShadowColor = ImageEditorLibSettings.getDefaultTextShadowColor(view.getContext());
        mEmojiMode = menuId == R.id.main_menu_emoji ? 1 : 0;
    }

    @Override
    public void setPaint(Paint paint, Paint helpPaint) {
        // drawText needs a TextPaint, so any other paint is replaced by a fresh TextPaint rather
        // than cast.
        if (paint instanceof TextPaint) {
            mTextPaint = (TextPaint) paint;
        } else {
            mTextPaint = new TextPaint();
        }
        mHelpPaint = helpPaint;
    }

    TextStickerItem(Parcel in) {
        // The reads must match writeToParcel field for field and in order; changing either side
        // alone shifts every later value. The handle rects, line list and help box are not stored:
        // the handles are resized below and the other two are rebuilt on the next draw.
        super(in);
        mPadding = in.readInt();
        mTextBold = in.readInt();
        mTextUnderline = in.readInt();
        mTextItalic = in.readInt();
        mEmojiMode = in.readInt();
        mTextAlign = in.readInt();
        mBackgroundColor = in.readInt();
        mTextColor = in.readInt();
        mGlowSize = in.readFloat();
        mGlowColor = in.readInt();
        mGlowType = in.readInt();
        layout_x = in.readFloat();
        layout_y = in.readFloat();
        mRotateAngle = in.readFloat();
        mScale = in.readFloat();
        mTextSize = in.readInt();
        mTextShadowDistance = in.readInt();
        mTextShadowAngle = in.readInt();
        mShadowColor = in.readInt();
        mTextLineMargin = in.readInt();
        mText = in.readString();
        mTextUpdated = in.readInt();
        int delta = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, delta, delta);
        mRotateDstRect.set(0, 0, delta, delta);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mPadding);
        dest.writeInt(mTextBold);
        dest.writeInt(mTextUnderline);
        dest.writeInt(mTextItalic);
        dest.writeInt(mEmojiMode);
        dest.writeInt(mTextAlign);
        dest.writeInt(mBackgroundColor);
        dest.writeInt(mTextColor);
        dest.writeFloat(mGlowSize);
        dest.writeInt(mGlowColor);
        dest.writeInt(mGlowType);
        dest.writeFloat(layout_x);
        dest.writeFloat(layout_y);
        dest.writeFloat(mRotateAngle);
        dest.writeFloat(mScale);
        dest.writeInt(mTextSize);
        dest.writeInt(mTextShadowDistance);
        dest.writeInt(mTextShadowAngle);
        dest.writeInt(mShadowColor);
        dest.writeInt(mTextLineMargin);
        dest.writeString(mText);
        dest.writeInt(mTextUpdated);
    }

    /**
     * Uses the same formulas as the constructor so the line margin and padding stay in proportion
     * to the size.
     */
    public void setTextSize(int size) {
        mTextSize = size;
        mTextLineMargin = mTextSize / 4;
        mPadding = mTextSize / 6;
    }

    public void setBackgroundColor(int textBgColor) {
        mBackgroundColor = textBgColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setGlowSize(float size) {
        mGlowSize = size;
    }

    public void setGlowColor(int color) {
        mGlowColor = color;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public int getCurrentShadowDistance() {
        return mTextShadowDistance;
    }

    public void setCurrentShadowDistance(int distance) {
        mTextShadowDistance = distance;
    }

    public int getCurrentShadowAngle() {
        return mTextShadowAngle;
    }

    public void setCurrentShadowAngle(int angle) {
        mTextShadowAngle = angle;
    }

    public float getGlowSize() {
        return mGlowSize;
    }

    public void setText(String text) {
        View v = null;
        if (viewSR != null)
            v = viewSR.get();

        // Without a live view, no placeholder string can be loaded, so the call changes nothing.
        if (v == null)
            return;

        Context c = v.getContext();
        // Null or empty input restores the placeholder and clears mTextUpdated, which makes
        // getText return null.
        if (TextUtils.isEmpty(text)) {
            mText = c.getResources().getString(R.string.text_sticker_default_text);
            mTextUpdated = 0;
        } else {
            mText = text;
            mTextUpdated = 1;
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTextBold(boolean bold) {
        mTextBold = bold ? 1 : 0;
    }

    public void setTextUnderline(boolean under) {
        mTextUnderline = under ? 1 : 0;
    }

    public void setTextItalic(boolean Italic) {
        mTextItalic = Italic ? 1 : 0;
    }

    public void setTextAlign(int align) {
        mTextAlign = align;
    }

    public int getGlowType() {
        return mGlowType;
    }

    public void setGlowType(int glowType) {
        mGlowType = glowType;
    }

    public Rect getDeleteRect() {
        return mDeleteDstRect;
    }

    public Rect getRotateRect() {
        return mRotateDstRect;
    }


    @Override
    public void updatePos(float x, float y) {
        // The arguments are drag deltas and are added up, not absolute positions.
        layout_x += x;
        layout_y += y;
    }

    /**
     * x and y are the drag delta of the rotate handle. The scale ratio is the new distance from
     * the box centre to the handle over the old one. For example, a handle at (30,40) from the
     * centre (length 50) dragged by (30,40) reaches (60,80) (length 100), so mScale doubles.
     */
    @Override
    public void updateRotateAndScale(float x, float y) {
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();
        float rotateX = mRotateDstRect.centerX();
        float rotateY = mRotateDstRect.centerY();
        float dx = x;
        float dy = y;

        float xa = rotateX - centerX;
        float ya = rotateY - centerY;
        float xb = rotateX + dx - centerX;
        float yb = rotateY + dy - centerY;

        float lena = (float) Math.sqrt(xa * xa + ya * ya);
        float lenb = (float) Math.sqrt(xb * xb + yb * yb);

        float scale = lenb / lena;
        mScale *= scale;
        float min_length = Dimens.getInstance().getRectCrossAngleDis(mHelpBoxRect) * mScale;
        // Shrinking that would bring the box diagonal below the add-detect distance is undone, and
        // the method returns before any rotation is applied.
        if (min_length < Dimens.getInstance().getAddDetectDistance() && scale < 1.0f) {
            mScale /= scale;
            return;
        }

        // For emoji, growth past the maximum emoji width is undone, but the rotation below still
        // runs.
        if (mEmojiMode == 1
                && min_length > Dimens.getInstance().getMaxEmojiWidth() && scale > 1.0f) {
            mScale /= scale;
        }

        double cosb = (xa * xb + ya * yb) / (lena * lenb);
        // Float rounding can push the cosine just outside [-1,1], where acos would give NaN, so
        // the rotation step is skipped.
        if (cosb > 1.0 || cosb < -1.0) {
            return;
        }
        float jiajiao = (float) Math.toDegrees(Math.acos(cosb));
        // region determination: the sign of the cross product gives the rotation direction.
        float region = xa * yb - xb * ya;
        // Example: a = (1,0) and b = (0,1) give a cosine of 0, so 90 degrees; the cross product
        // 1*1 - 0*0 = 1 is positive, so the angle stays +90.
        jiajiao = region > 0.0f ? jiajiao : -jiajiao;

        mRotateAngle += jiajiao;
    }

    @Override
    public void draw(Canvas canvas,
                     boolean editable,
                     boolean doingMultitouch) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }

        // The lines are parsed again on every draw, so text changes show up without extra calls.
        parseText();
        drawContent(canvas, mTextPaint, mHelpPaint, editable);
    }

    protected void parseText() {
        if (TextUtils.isEmpty(mText))
            return;

        mTextContents.clear();
        String t = mText;
        // split drops trailing empty strings, so trailing newlines add no lines, but "a\n\nb"
        // yields three entries with an empty middle line.
        String lines[] = t.split("\n");
        for (String l : lines) {
            Pair<Rect, String> p = new Pair<>(new Rect(), l);
            mTextContents.add(p);
        }
    }

    private void drawContent(Canvas canvas,
                             TextPaint textPaint,
                             Paint helpPaint,
                             boolean editable) {

        View v = null;
        if (viewSR != null)
            v = viewSR.get();

        if (v == null)
            return;

        Context c = v.getContext();
        // The text is drawn first because that pass rebuilds mHelpBoxRect, which the handle
        // positions below depend on.
        drawText(canvas, textPaint);

        int delta = mDeleteDstRect.width() >> 1;
        // Each handle is centred on a corner of the unrotated box (top-left for delete,
        // bottom-right for rotate), then turned about the box centre by the sticker angle. This
        // runs even when not editable, so hit rects stay current.
        mDeleteDstRect.offsetTo((int) (mHelpBoxRect.left - delta), (int) (mHelpBoxRect.top - delta));
        mRotateDstRect.offsetTo((int) (mHelpBoxRect.right - delta), (int) (mHelpBoxRect.bottom - delta));
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

        if (!editable)
            return;

        // save and restore keep the outline's rotation from affecting the handle drawables that
        // follow.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, helpPaint);
        canvas.restore();

        Drawable del = DrawablePool.getInstance(c).getDrawable(R.drawable.ic_edit_delete);
        Drawable rot = DrawablePool.getInstance(c).getDrawable(R.drawable.edit_rotate);

        del.setBounds(mDeleteDstRect);
        del.draw(canvas);

        rot.setBounds(mRotateDstRect);
        rot.draw(canvas);
    }

    private void drawText(Canvas canvas,
                          TextPaint paint) {
        // The float layout position is cut down to whole pixels here.
        drawText(canvas, (int) layout_x, (int) layout_y, mScale, mRotateAngle, paint);
    }

    public void drawText(Canvas canvas,
                         int x,
                         int y,
                         float scale,
                         float rotate,
                         TextPaint paint) {

        if (ListUtil.isEmpty(mTextContents)) {
            return;
        }

        // The paint may be shared, so state from an earlier pass (mask filter, stroke style,
        // colour) is reset before measuring and drawing.
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mTextColor);

        // Bold and underline are set only outside emoji mode.
        if (mEmojiMode != 1) {
            paint.setFakeBoldText(mTextBold == 1);
            paint.setUnderlineText(mTextUnderline == 1);
        }
        if (mEmojiMode != 1
                && mTextItalic == 1) {
            // A negative skew slants the glyphs to the right, which gives the italic look.
            paint.setTextSkewX(-0.25f);
        } else {
            paint.setTextSkewX(0.0f);
        }

        mTextRect.set(0, 0, 0, 0);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // baseH is the full font height, used as the height of lines whose glyph bounds are empty.
        int baseH = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);

        int heightAdded = 0;
        for (int i = 0; i < mTextContents.size(); i++) {
            Pair<Rect, String> p = mTextContents.get(i);
            paint.getTextBounds(p.second, 0, p.second.length(), p.first);
            // getTextBounds gives bounds relative to the baseline, so top is negative. With top =
            // -60 the margin is 120, and after the later offset the line's top becomes 60, which
            // drawText then uses as the baseline; the glyphs' top therefore sits at the block
            // origin.
            int margin = -p.first.top * 2;
            p.first.offset(-p.first.left, 0);
            // Empty or whitespace-only lines get a box of baseH starting at 0, so blank lines
            // still take up vertical space.
            if (p.first.height() <= 0) {
                p.first.set(0, 0, 0, baseH);
            } else {
                // Every line except the last gets the line margin added below it.
                if (i != mTextContents.size() - 1) {
                    p.first.bottom += mTextLineMargin;
                }
            }
            // The line rect is merged into mTextRect through rectAddV before being moved down by
            // the height of the lines above it.
            RectUtil.rectAddV(mTextRect, p.first, 0, 0);
            p.first.offset(0, heightAdded + margin);
            heightAdded += p.first.height();
        }

        // text align
        if (mTextAlign == 1) {
            for (Pair<Rect, String> r : mTextContents) {
                int offset = mTextRect.right - r.first.right;
                r.first.offset(offset, 0);
            }
        } else if (mTextAlign == 2) {
            for (Pair<Rect, String> r : mTextContents) {
                int offset = mTextRect.centerX() - r.first.centerX();
                r.first.offset(offset, 0);
            }
        }

        // mTextRect moves to view coordinates, and the help box is padded by mPadding on every
        // side.
        mTextRect.offset(x, y);
        mHelpBoxRect.set(mTextRect.left - mPadding,
                mTextRect.top - mPadding,
                mTextRect.right + mPadding,
                mTextRect.bottom + mPadding);
        // helpDst keeps the unscaled box because the canvas itself is scaled next, so the
        // background is drawn in unscaled coordinates.
        Rect helpDst = new Rect((int) mHelpBoxRect.left,
                (int) mHelpBoxRect.top,
                (int) mHelpBoxRect.right,
                (int) mHelpBoxRect.bottom);
        // mHelpBoxRect is scaled to match its on-screen size for hit tests and handles; the canvas
        // is scaled about the same centre.
        RectUtil.scaleRect(mHelpBoxRect, scale);
        canvas.save();
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());

        Rect tmpR = new Rect();

        // text background color.
        if (mBackgroundColor != 0) {
            paint.setColor(mBackgroundColor);
            canvas.drawRect(helpDst, paint);
            paint.setColor(mTextColor);
        }

        // text drop shadow.
        if (mTextShadowDistance != 0) {
            // The blur radius is a tenth of the text size. With a distance of 10 at 45 degrees,
            // both offsets are (int)7.07 = 7.
            float radius = mTextSize / 10.0f;
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            paint.setColor(mShadowColor);

            int offsetX = (int) (mTextShadowDistance * Math.cos(mTextShadowAngle * 2 * Math.PI / 360));
            int offsetY = (int) (mTextShadowDistance * Math.sin(mTextShadowAngle * 2 * Math.PI / 360));

            for (int i = 0; i < mTextContents.size(); i++) {
                String t = mTextContents.get(i).second;
                tmpR.set(mTextContents.get(i).first);
                tmpR.offset(x + offsetX, y + offsetY);
                canvas.drawText(t, tmpR.left, tmpR.top, paint);
            }
            // The mask filter and colour are reset so the main text pass draws sharp glyphs in the
            // text colour.
            paint.setMaskFilter(null);
            paint.setColor(mTextColor);
        }

        // draw text
        for (int i = 0; i < mTextContents.size(); i++) {
            String t = mTextContents.get(i).second;
            tmpR.set(mTextContents.get(i).first);
            tmpR.offset(x, y);
            canvas.drawText(t, tmpR.left, tmpR.top, paint);
        }

        // draw glow
        int glow = (int) (mGlowSize * mTextSize / 50.0f);
        if (glow > 0) {
            // Type 2 strokes an outline, type 1 blurs outward, and any other type blurs inward.
            if (mGlowType == 2) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(glow);
            } else if (mGlowType == 1) {
                paint.setMaskFilter(new BlurMaskFilter(glow, BlurMaskFilter.Blur.OUTER));
            } else {
                paint.setMaskFilter(new BlurMaskFilter(glow, BlurMaskFilter.Blur.INNER));
            }
            paint.setColor(mGlowColor);

            for (int i = 0; i < mTextContents.size(); i++) {
                String t = mTextContents.get(i).second;
                tmpR.set(mTextContents.get(i).first);
                tmpR.offset(x, y);
                canvas.drawText(t, tmpR.left, tmpR.top, paint);
            }
        }
        canvas.restore();
    }

    private void updateHelpBoxRect() {
    }

    /**
     * Returns whether the point lies inside the rotated help box.
     */
    public boolean detectInHelpBox(float x, float y) {
        // Rotating the point by the negative angle puts it in the box's unrotated frame, so an
        // axis-aligned contains test works; the coordinates are cut to whole pixels first.
        mPoint.set((int) x, (int) y);
        RectUtil.rotatePoint(mPoint, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        return mHelpBoxRect.contains(mPoint.x, mPoint.y);
    }

    /**
     * null will be returned if no text was entered.
     */
    public String getText() {
        // While the placeholder is showing, mTextUpdated is 0 and this returns null instead of the
        // placeholder string.
        if (mTextUpdated == 1) {
            return mText;
        }
        return null;
    }

    /**
     * Rebuilds items through the Parcel constructor, which reads fields in writeToParcel order.
     */
    public static final Parcelable.Creator<TextStickerItem> CREATOR = new Parcelable.Creator<TextStickerItem>() {
        @Override
        public TextStickerItem createFromParcel(Parcel in) {
            return new TextStickerItem(in);
        }

        @Override
        public TextStickerItem[] newArray(int size) {
            return new TextStickerItem[size];
        }
    };

    TextPaint mTextPaint;
    Paint mHelpPaint;
    /**
     * The style flags below are stored as 0 or 1 ints so they go into the Parcel with writeInt.
     */
    int mPadding = 2;
    int mTextBold;
    int mTextUnderline;
    int mTextItalic;
    /**
     * 1 means emoji mode, which skips bold, underline and italic and caps growth at the maximum
     * emoji width.
     */
    int mEmojiMode;
    int mTextAlign = 0;
    int mBackgroundColor;
    int mTextColor;
    int mGlowColor;
    int mGlowType;
    int mTextShadowDistance;
    int mTextShadowAngle;
    int mShadowColor;
    float mGlowSize;
    private String mText;
    private Rect mTextRect = new Rect();
    /**
     * The scaled, unrotated sticker bounds in view coordinates, rewritten on each drawText call
     * and read by the touch helpers.
     */
    private RectF mHelpBoxRect = new RectF();
    private Rect mDeleteDstRect = new Rect();
    private Rect mRotateDstRect = new Rect();
    /**
     * Top-left of the unscaled text block; updatePos adds to it and drawText truncates it to int.
     */
    public float layout_x;
    public float layout_y;
    public float mRotateAngle = 0;
    public float mScale = 1.0f;
    int mTextLineMargin;
    /**
     * 1 once real text has been set, 0 while the placeholder is shown.
     */
    int mTextUpdated;
    int mTextSize = 80;

    /**
     * One entry per text line, pairing its string with a rect whose left and top become the
     * drawText start and baseline after layout.
     */
    private List<Pair<Rect, String>> mTextContents = new ArrayList<>(2);
    private Point mPoint = new Point(0, 0);
}
