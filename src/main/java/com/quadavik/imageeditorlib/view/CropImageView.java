/*
 * Shows an adjustable crop frame over an image. Each draw covers the view with a background layer
 * and cuts the chosen shape (rectangle, circle, heart, star or polygon) out of it at cropRect. It
 * then draws the border, L-shaped corner marks, mid-edge bars and a rule-of-thirds grid.
 * customOnTouchEvent picks a handle zone or the frame interior on down, then feeds pointer deltas
 * to scaleCropController or translateCrop on move. Both keep the frame in bounds, reapply any
 * fixed aspect ratio through correctCropRect, report the frame as fractions of imageRect through
 * CropRectChangedCallback, and invalidate; onMeasure resets imageRect and cropRect to the full
 * view whenever the measured size changes.
 */
package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quadavik.imageeditorlib.EditViewGroup;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.ScaleHandler;
import com.quadavik.imageeditorlib.utils.PaintUtil;

/**
 * 裁剪显示View
 */
public class CropImageView extends CustomEditViewBase {

	/**
	 * Gesture states held in status: IDLE ignores moves, MOVE translates the whole frame, and
	 * SCALE drags the handle stored in mScalePosition.
	 */
	private static int STATUS_IDLE = 1;
	private static int STATUS_MOVE = 2;
	private static int STATUS_SCALE = 3;

	/**
	 * Notified after every move or resize step with the shared fraction rect from getRatioCropRect
	 * and this view's tag; it may stay null.
	 */
	CropRectChangedCallback mCallback;

	// 裁剪框
	private Paint mCropRectPaint;
	// 参考线
	private Paint mRefPaint;
	// 参考线粗细
	float mRefLineWidth;
	// 裁剪框粗细
	int mCropRectWidth;
	// 背景
	private Paint mBackgroundPaint;
	// 画笔(擦除用)
	private Paint mEraserPaint;
	// 画笔(保存用)
	private Paint mSavePaint;
	// 画笔（四角四边）
	private Paint mCornerPaint;

	/**
	 * Its resetScale is called whenever a nonzero aspect ratio is applied, so it must be set
	 * before setAspectRatio gets a nonzero value or a measure pass runs with such a ratio.
	 */
	ScaleHandler mScaleHandler;

	/**
	 * When true, a down inside the frame that misses every handle zone stays idle instead of
	 * starting a move; handles still resize.
	 */
	boolean mIgnoreMove = false;

	private int status = STATUS_IDLE;

	/**
	 * The frame in view pixels; every draw and every hit-test zone is derived from it.
	 */
	private Rect cropRect = new Rect();

	/**
	 * Set when the frame is resized by a handle, by a non-rectangle shape or by a fixed ratio;
	 * plain moves leave it unchanged, while setCropRect and reset clear it.
	 */
	private boolean mResized = false;

	/**
	 * Bounds for moves and for right or bottom resizes, and the divisor for fraction coordinates;
	 * onMeasure sets it to (0, 0, width, height).
	 */
	private Rect imageRect = new Rect();

	/**
	 * Scratch rect shared by draw, hit testing, scaling and getRatioCropRect, so its contents are
	 * only meaningful within one call.
	 */
	private Rect tempRect = new Rect();

	/**
	 * Scratch RectF; getRatioCropRect returns this same instance, so a later call or draw
	 * overwrites whatever a caller is holding.
	 */
	private RectF tempRectF = new RectF();

	// 最小值
	int mMinCropWidth;
	// 角的大小
	int mCornerDetectLen;
	// 角的粗细
	int mCornerDisplayWidth;
	// 角的长度
	int mCornerDisplayLen;
	// 角的坐标干扰间隔
	int mGap;
	// 边的粗细
	int mSideBlockWidth;

	/**
	 * Last measured size, compared in onMeasure so the frame is only reset when the size actually
	 * changes.
	 */
	private int mOldMeasuredWidth = 0;

	private int mOldMeasuredHeight = 0;

	// 裁剪框的宽高比
	private int mAspectRatio;

	/**
	 * Handle picked on the last down; NONE also makes correctCropRect refit a centered frame over
	 * the whole view.
	 */
	ScalePosition mScalePosition;

	/**
	 * Which of the eight edge or corner touch zones a down landed in, or NONE.
	 */
	enum ScalePosition {
		NONE, SCALE_LEFT_TOP, SCALE_RIGHT_TOP, SCALE_LEFT_BOTTOM, SCALE_RIGHT_BOTTOM, SCALE_TOP, SCALE_LEFT, SCALE_RIGHT, SCALE_BOTTOM
	}

	Drawable mShapeDrawable;
	/**
	 * Shape selector; any value other than the polygon, heart, star and circle ids draws a plain
	 * rectangle.
	 */
	int menuId;

	// 星星内角半径
	private float mStarInnerRadius;
	// 星星角个数
	private int mStarAnglesCount;
	// 多边形角个数
	private int mPolygonAnglesCount;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScaleHandler(ScaleHandler scaleHandler) {
		mScaleHandler = scaleHandler;
	}

	/**
	 * Switching to any shape other than the rectangle marks the frame as resized; postInvalidate
	 * allows this to be called off the UI thread.
	 */
	public void setEditMenuId(int menuId) {
		this.menuId = menuId;
		if (menuId != R.id.crop_menu_rectangle) {
			mResized = true;
		}
		initDrawable();
		postInvalidate();
	}

	public int getMenuId() {
		return menuId;
	}

	public void updateProperties(){
		// The inner radius setting is a percentage, so a setting of 40 is stored as 0.4.
		mStarInnerRadius = ImageEditorLibSettings.cropStarInnerRadius(getContext())/100f;
		mStarAnglesCount = ImageEditorLibSettings.cropStarAnglesCount(getContext());
		mPolygonAnglesCount = ImageEditorLibSettings.cropPolygonAnglesCount(getContext());
	}
	
	/**
	 * Restores the rectangle shape and a full-view frame from the current size; imageRect and the
	 * aspect ratio are left as they are, and nothing is invalidated here.
	 */
	public void reset() {
		menuId = R.id.crop_menu_rectangle;
		mResized = false;
		cropRect.set(0, 0, getWidth(), getHeight());
	}

	public void resetStatus() {
		status = STATUS_IDLE;
	}

	/**
	 * Only the heart shape loads a drawable; for other shapes mShapeDrawable keeps any earlier
	 * value.
	 */
	private void initDrawable() {
		if (menuId == R.id.crop_menu_heart) {
			mShapeDrawable = getContext().getDrawable(R.drawable.edit_crop_shape_heart);
		}
	}

	@Override
	protected void init(Context context) {

		super.init(context);

		mResized = false;
		mIgnoreMove = false;
		menuId = R.id.crop_menu_rectangle;

		initDrawable();

		this.mCropRectWidth = (int) (context.getResources().getDisplayMetrics().density * 2);
		if (this.mCropRectWidth <= 0) {
			this.mCropRectWidth = 4;
		}
		/* mCropRectWidth值必须为偶数 */
		if (this.mCropRectWidth % 2 != 0) {
			// Half of this width insets the border in draw, so an even value keeps the stroke
			// exactly inside cropRect; density 1.5 truncates to 3, which is raised to 4.
			this.mCropRectWidth += 1;
		}
		this.mRefLineWidth = (context.getResources().getDisplayMetrics().density * 1);
		if (this.mRefLineWidth < 1) {
			this.mRefLineWidth = 2;
		}
		this.mCornerDisplayWidth = (int) (context.getResources().getDisplayMetrics().density * 2);
		if (this.mCornerDisplayWidth < 2) {
			this.mCornerDisplayWidth = 4;
		}
		/* mCornerDisplayWidth值必须为偶数 */
		if (this.mCornerDisplayWidth % 2 != 0) {
			// Half of this width offsets each corner and bar line, so it is kept even; density 1.5
			// gives 3, raised to 4.
			this.mCornerDisplayWidth += 1;
		}
		this.mCornerDisplayLen = (int) (context.getResources().getDisplayMetrics().density * 10);
		if (this.mCornerDisplayLen <= 0) {
			this.mCornerDisplayLen = 20;
		}

		// Made even as well, so density 1.5 turns 15 into 16.
		if (this.mCornerDisplayLen % 2 != 0) {
			this.mCornerDisplayLen += 1;
		}
		// Half-size of the touch zone around each handle once the frame side is at least three
		// times this long; shorter sides use mCornerDisplayLen instead.
		this.mCornerDetectLen = (int) (context.getResources().getDisplayMetrics().density * 25);
		if (this.mCornerDetectLen <= 0) {
			this.mCornerDetectLen = 50;
		}
		this.mGap = (int) (context.getResources().getDisplayMetrics().density * 3);
		if (this.mGap <= 2) {
			this.mGap = 4;
		}

		// Adding the frame stroke width keeps the corner marks and side bars clear of the border
		// line.
		this.mGap += this.mCropRectWidth;

		// A handle drag pushes the dragged edge back so each side stays at least five corner
		// lengths, 100 px at density 2.
		this.mMinCropWidth = (this.mCornerDisplayLen * 5);

		this.mSideBlockWidth = (int) (context.getResources().getDisplayMetrics().density * 4);
		if (this.mSideBlockWidth <= 0) {
			this.mSideBlockWidth = 8;
		}

		mScalePosition = ScalePosition.NONE;
		mBackgroundPaint = PaintUtil.newBackgroundPaint(context);

		// 画笔初始化
		this.mEraserPaint = new Paint();
		// DST_OUT removes whatever the fill covers from the destination, so drawing the crop shape
		// with this paint cuts a hole in the background that shows the image beneath.
		this.mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.mEraserPaint.setAntiAlias(true);
		this.mEraserPaint.setDither(true);
		this.mEraserPaint.setStyle(Paint.Style.FILL);
		this.mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		this.mEraserPaint.setStrokeCap(Paint.Cap.ROUND);

		this.mSavePaint = new Paint();
		// Opaque black fill used by drawShapeCropToDestination when the caller passes no paint.
		this.mSavePaint.setColor(Color.BLACK);
		this.mSavePaint.setAntiAlias(true);
		this.mSavePaint.setDither(true);
		this.mSavePaint.setStyle(Paint.Style.FILL);
		this.mSavePaint.setStrokeJoin(Paint.Join.ROUND);
		this.mSavePaint.setStrokeCap(Paint.Cap.ROUND);
		
		this.mCropRectPaint = new Paint();
		// Half-transparent white stroke for the frame border.
		this.mCropRectPaint.setColor(0x80FFFFFF);
		this.mCropRectPaint.setStyle(Paint.Style.STROKE);
		this.mCropRectPaint.setStrokeWidth(this.mCropRectWidth);

		// 角与边画笔初始化
		this.mCornerPaint = new Paint();
		this.mCornerPaint.setColor(0xD0FFFFFF);
		this.mCornerPaint.setStyle(Paint.Style.FILL);

		// 参考线初始化
		this.mRefPaint = new Paint();
		// mRefPaint draws the grid and, with a wider stroke, the corner marks and side bars; it is
		// also handed to the star and polygon helpers.
		this.mRefPaint.setColor(0x80FFFFFF);
		this.mRefPaint.setStyle(Paint.Style.STROKE);
		this.mRefPaint.setStrokeWidth(this.mRefLineWidth);

		// 0 means a free ratio; getRatio maps the other indices.
		mAspectRatio = 0;

		updateProperties();
	}

	public void setIgnoreMove(boolean state) {
		this.mIgnoreMove = state;
	}

	/**
	 * A nonzero index resets the scale handler and, because mScalePosition is set to NONE first,
	 * refits the frame as the largest centered rect with that ratio. An index of 0 only stops
	 * further ratio correction and leaves the current frame as it is.
	 */
	public void setAspectRatio(int ratio) {
		mAspectRatio = ratio;
		if (ratio != 0) {
			mResized = true;
			mScaleHandler.resetScale();
			mScalePosition = ScalePosition.NONE;
			correctCropRect();
		}
	}

	public int getAspectRatio() {
		return mAspectRatio;
	}

	/**
	 * Makes both the image bounds and the frame equal to rect, and clears the resized flag.
	 */
	private void setCropRect(Rect rect) {
		mResized = false;
		imageRect.set(rect);
		cropRect.set(rect);
		if (cropRect.width() == 0) {
			System.out.println("err");
		}
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Nothing is drawn until the view has a measured size.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Drawing into an offscreen layer lets the eraser remove only the background drawn into
		// it, not the content drawn by super.draw; restoreToCount then composites the layer back.
		int count = canvas.saveLayer(0.0f, 0.0f, width, height, null,
				Canvas.ALL_SAVE_FLAG);
		canvas.drawRect(0, 0, width, height, mBackgroundPaint);

		// 画裁剪区图片
		drawShapeCropToDestination(canvas, cropRect, mEraserPaint, mRefPaint);

		// Inset by half the stroke so the border falls entirely inside cropRect; corners and bars
		// are positioned from this inset rect.
		tempRect.set(cropRect);
		tempRect.left += mCropRectWidth / 2;
		tempRect.right -= mCropRectWidth / 2;
		tempRect.top += mCropRectWidth / 2;
		tempRect.bottom -= mCropRectWidth / 2;
		
		// 绘制裁剪区边框
		canvas.drawRect(tempRect.left, tempRect.top, tempRect.right,
				tempRect.bottom, this.mCropRectPaint);

		// 画对应区各角及边
		drawLeftTopCorner(canvas, tempRect);
		drawLeftBottomCorner(canvas, tempRect);
		drawRightTopCorner(canvas, tempRect);
		drawRightBottomCorner(canvas, tempRect);

		drawSideBars(canvas, tempRect);

		// 画参考线
		drawReferenceLines(canvas);
		
		canvas.restoreToCount(count);
	}

	/**
	 * Fills clipRect with the current shape using shapePaint, or the opaque mSavePaint when it is
	 * null. helpPaint is passed only to the polygon and star helpers, and nothing is drawn before
	 * the view has a measured size.
	 */
	public void drawShapeCropToDestination(Canvas canvas, Rect clipRect,
			Paint shapePaint, Paint helpPaint) {
		if (shapePaint == null) {
			shapePaint = mSavePaint;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		tempRectF.set(clipRect);
		if (menuId == R.id.crop_menu_polygon) {
			PaintUtil.drawPolygon(canvas, tempRectF, shapePaint, mPolygonAnglesCount, helpPaint);
		}else if (menuId == R.id.crop_menu_heart) {
			PaintUtil.drawHeart(canvas, tempRectF, shapePaint);
		} else if (menuId == R.id.crop_menu_star) {
			PaintUtil.drawStar(canvas, tempRectF, shapePaint, mStarAnglesCount,
					mStarInnerRadius, helpPaint);
		} else if (menuId == R.id.crop_menu_circle) {
			canvas.drawOval(tempRectF, shapePaint);
		} else {
			canvas.drawRect(tempRectF, shapePaint);
		}

	}

	/**
	 * Draws the thirds grid inside the border. The stroke is reset first because the corner and
	 * bar drawing leaves mRefPaint at the corner width. Example: width 304 with stroke 4 gives
	 * vDelta (304 - 8) / 3 = 98, so the vertical lines fall at left + 102 and left + 200.
	 */
	void drawReferenceLines(Canvas canvas) {
		this.mRefPaint.setStrokeWidth(this.mRefLineWidth);
		int vDelta = (cropRect.width() - 2 * mCropRectWidth) / 3;
		int hDelta = (cropRect.height() - 2 * mCropRectWidth) / 3;
		// 画竖线
		canvas.drawLine(cropRect.left + mCropRectWidth + vDelta, cropRect.top
				+ mCropRectWidth, cropRect.left + mCropRectWidth + vDelta,
				cropRect.bottom - mCropRectWidth, this.mRefPaint);
		canvas.drawLine(cropRect.left + mCropRectWidth + 2 * vDelta,
				cropRect.top + mCropRectWidth, cropRect.left + mCropRectWidth
						+ 2 * vDelta, cropRect.bottom - mCropRectWidth,
				this.mRefPaint);
		// 画横线
		canvas.drawLine(cropRect.left + mCropRectWidth, cropRect.top
				+ mCropRectWidth + hDelta, cropRect.right - mCropRectWidth,
				cropRect.top + mCropRectWidth + hDelta, this.mRefPaint);
		canvas.drawLine(cropRect.left + mCropRectWidth, cropRect.top
				+ mCropRectWidth + 2 * hDelta, cropRect.right - mCropRectWidth,
				cropRect.top + mCropRectWidth + 2 * hDelta, this.mRefPaint);
	}

	// 画左上角
	void drawLeftTopCorner(Canvas canvas, Rect displayRect) {
		// Draws an L with two arms of mCornerDisplayLen, starting mGap in from the corner. Lines
		// are offset by half the stroke so its outer edge sits on the gap line, and the vertical
		// arm starts below the horizontal stroke so the two do not overlap. Example with gap 10,
		// stroke 4, length 20: horizontal at y = top + 12 from left + 10 to left + 30, vertical at
		// x = left + 12 from top + 14 to top + 30.
		float fromX, fromY, toX, toY;
		fromX = displayRect.left + this.mGap; // 起点X
		fromY = displayRect.top + this.mGap; // 起点Y
		toX = fromX + this.mCornerDisplayLen;

		// 画水平线
		fromY += this.mCornerDisplayWidth / 2;
		toY = fromY;
		this.mRefPaint.setStrokeWidth(this.mCornerDisplayWidth);
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);

		fromX += this.mCornerDisplayWidth / 2;
		toX = fromX;
		fromY += this.mCornerDisplayWidth / 2;
		toY = fromY + this.mCornerDisplayLen - this.mCornerDisplayWidth;
		// 画竖线
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);
	}

	// 画左下角
	void drawLeftBottomCorner(Canvas canvas, Rect displayRect) {
		// Mirror of the top-left corner about the horizontal axis: offsets subtract from bottom,
		// so the vertical arm runs upward from above the horizontal stroke.
		float fromX, fromY, toX, toY;
		fromX = displayRect.left + this.mGap; // 起点X
		fromY = displayRect.bottom - this.mGap; // 起点Y
		toX = fromX + this.mCornerDisplayLen;

		// 画水平线
		fromY -= this.mCornerDisplayWidth / 2;
		toY = fromY;
		this.mRefPaint.setStrokeWidth(this.mCornerDisplayWidth);
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);

		fromX += this.mCornerDisplayWidth / 2;
		toX = fromX;
		fromY -= this.mCornerDisplayWidth / 2;
		toY = fromY - this.mCornerDisplayLen + this.mCornerDisplayWidth;
		// 画竖线
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);
	}

	// 画右上角
	void drawRightTopCorner(Canvas canvas, Rect displayRect) {
		// Mirror of the top-left corner about the vertical axis; both arms start at right minus
		// mGap and run leftward and downward.
		float fromX, fromY, toX, toY;
		fromX = displayRect.right - this.mGap; // 起点X
		fromY = displayRect.top + this.mGap; // 起点Y
		toX = fromX - this.mCornerDisplayLen;

		// 画水平线
		fromY = fromY + this.mCornerDisplayWidth / 2;
		toY = fromY;
		this.mRefPaint.setStrokeWidth(this.mCornerDisplayWidth);
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);

		fromX -= +this.mCornerDisplayWidth / 2;
		toX = fromX;
		fromY += this.mCornerDisplayWidth / 2;
		toY = fromY + this.mCornerDisplayLen - this.mCornerDisplayWidth;
		// 画竖线
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);
	}

	// 画右下角
	void drawRightBottomCorner(Canvas canvas, Rect displayRect) {
		// Both arms run inward from the bottom-right point, one left along the bottom and one up
		// along the right side.
		float fromX, fromY, toX, toY;
		fromX = displayRect.right - this.mGap; // 起点X
		fromY = displayRect.bottom - this.mGap; // 起点Y
		toX = fromX - this.mCornerDisplayLen;

		// 画水平线
		fromY = fromY - this.mCornerDisplayWidth / 2;
		toY = fromY;
		this.mRefPaint.setStrokeWidth(this.mCornerDisplayWidth);
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);

		fromX -= +this.mCornerDisplayWidth / 2;
		toX = fromX;
		fromY -= this.mCornerDisplayWidth / 2;
		toY = fromY - this.mCornerDisplayLen + this.mCornerDisplayWidth;
		// 画竖线
		canvas.drawLine(fromX, fromY, toX, toY, this.mRefPaint);
	}

	// 画边
	void drawSideBars(Canvas canvas, Rect displayRect) {

		// Draws a bar twice mCornerDisplayLen long centered on each edge, at the same inset as the
		// corner marks, in the order left, top, right, bottom.
		float x2, y2;

		mRefPaint.setStrokeWidth(this.mCornerDisplayWidth);

		x2 = displayRect.left + mGap + this.mCornerDisplayWidth / 2;
		y2 = displayRect.centerY() - this.mCornerDisplayLen;
		canvas.drawLine(x2, y2, x2, y2 + this.mCornerDisplayLen * 2, this.mRefPaint);

		x2 = displayRect.centerX() - this.mCornerDisplayLen;
		y2 = displayRect.top + mGap + this.mCornerDisplayWidth / 2;
		canvas.drawLine(x2, y2, x2 + this.mCornerDisplayLen * 2, y2, this.mRefPaint);

		x2 = displayRect.right - mGap - this.mCornerDisplayWidth / 2;
		y2 = displayRect.centerY() - this.mCornerDisplayLen;
		canvas.drawLine(x2, y2, x2, y2 + this.mCornerDisplayLen * 2, this.mRefPaint);

		x2 = displayRect.centerX() - this.mCornerDisplayLen;
		y2 = displayRect.bottom - mGap - this.mCornerDisplayWidth / 2;
		canvas.drawLine(x2, y2, x2 + this.mCornerDisplayLen * 2, y2, this.mRefPaint);
	}

	// 得到左下显示区域
	void getLeftBottomDisplayRect(Rect leftBottomRect) {
		// Square of side mCornerDisplayLen sitting mGap inside the bottom-left of cropRect itself,
		// not of the inset border rect.
		int rectLen = this.mCornerDisplayLen;
		leftBottomRect.left = cropRect.left + this.mGap;
		leftBottomRect.right = leftBottomRect.left + rectLen;
		leftBottomRect.bottom = cropRect.bottom - this.mGap;
		leftBottomRect.top = leftBottomRect.bottom - rectLen;

	}

	// 得到右上显示区域
	void getRightTopDisplayRect(Rect rightTopRect) {
		// Same square placed at the top-right of cropRect.
		int rectLen = this.mCornerDisplayLen;
		rightTopRect.right = cropRect.right - this.mGap;
		rightTopRect.left = rightTopRect.right - rectLen;
		rightTopRect.top = cropRect.top + this.mGap;
		rightTopRect.bottom = rightTopRect.top + rectLen;

	}

	// 得到右下显示区域
	void getRightBottomDisplayRect(Rect rightBottomRect) {
		// Same square placed at the bottom-right of cropRect.
		int rectLen = this.mCornerDisplayLen;
		rightBottomRect.right = cropRect.right - this.mGap;
		rightBottomRect.left = rightBottomRect.right - rectLen;
		rightBottomRect.bottom = cropRect.bottom - this.mGap;
		rightBottomRect.top = rightBottomRect.bottom - rectLen;

	}

	// 得到左上角检测区域
	void getLeftTopRect(Rect leftTopRect) {
		// Touch zone of 2 × rectLen on each axis, centered on the corner, so it also reaches
		// outside the frame. rectLen is mCornerDetectLen unless that side is shorter than three
		// detect lengths. Example at density 2: a 120 px wide frame uses 20, giving a 40 px zone;
		// a 400 px wide one uses 50, giving 100 px.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftTopRect.left = cropRect.left - rectLen;
		leftTopRect.right = leftTopRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftTopRect.top = cropRect.top - rectLen;
		leftTopRect.bottom = leftTopRect.top + 2 * rectLen;

	}

	// 得到右上角检测区域
	void getRightTopRect(Rect rightTopRect) {
		// Same sizing rule as the top-left zone, centered on the top-right corner.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightTopRect.left = cropRect.right - rectLen;
		rightTopRect.right = rightTopRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightTopRect.top = cropRect.top - rectLen;
		rightTopRect.bottom = rightTopRect.top + 2 * rectLen;

	}

	// 得到左下角检测区域
	void getLeftBottomRect(Rect leftBottomRect) {
		// Same sizing rule, centered on the bottom-left corner.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftBottomRect.left = cropRect.left - rectLen;
		leftBottomRect.right = leftBottomRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftBottomRect.top = cropRect.bottom - rectLen;
		leftBottomRect.bottom = leftBottomRect.top + 2 * rectLen;

	}

	// 得到右下角检测区域
	void getRightBottomRect(Rect rightBottomRect) {
		// Same sizing rule, centered on the bottom-right corner.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightBottomRect.left = cropRect.right - rectLen;
		rightBottomRect.right = rightBottomRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightBottomRect.top = cropRect.bottom - rectLen;
		rightBottomRect.bottom = rightBottomRect.top + 2 * rectLen;

	}

	// 得到左边检测区域
	void getLeftRect(Rect leftRect) {
		// Band 2 × rectLen wide around the left edge. Vertically it spans only between the corner
		// zones, and since Rect.contains excludes right and bottom it never shares a point with
		// them.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftRect.left = cropRect.left - rectLen;
		leftRect.right = leftRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		leftRect.top = cropRect.top + rectLen;
		leftRect.bottom = cropRect.bottom - rectLen;

	}

	// 得到右边检测区域
	void getRightRect(Rect rightRect) {
		// Band around the right edge, spanning between the right-hand corner zones.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightRect.left = cropRect.right - rectLen;
		rightRect.right = rightRect.left + 2 * rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		rightRect.top = cropRect.top + rectLen;
		rightRect.bottom = cropRect.bottom - rectLen;

	}

	// 得到顶边检测区域
	void getTopRect(Rect topRect) {
		// Band around the top edge, spanning horizontally between the top corner zones.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		topRect.left = cropRect.left + rectLen;
		topRect.right = cropRect.right - rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		topRect.top = cropRect.top - rectLen;
		topRect.bottom = topRect.top + 2 * rectLen;
	}

	// 得到底边检测区域
	void getBottomRect(Rect bottomRect) {
		// Band around the bottom edge, spanning between the bottom corner zones.
		int rectLen = ((cropRect.width() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		bottomRect.left = cropRect.left + rectLen;
		bottomRect.right = cropRect.right - rectLen;
		rectLen = ((cropRect.height() < 3 * this.mCornerDetectLen) ? this.mCornerDisplayLen
				: this.mCornerDetectLen);
		bottomRect.top = cropRect.bottom - rectLen;
		bottomRect.bottom = bottomRect.top + 2 * rectLen;
	}

	public boolean isResized() {
		return mResized;
	}

	@Override
	public boolean customOnTouchEvent(EditViewGroup.CustomMotionEvent event) {
		
		// Masking drops the pointer index, so multi-touch actions compare as their base action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		boolean needToRepaint = false;

		switch (action) {

		case MotionEvent.ACTION_DOWN: {
			//判断是否点中了 缩放点
			mScalePosition = isSelectedControllerCircle((int) event.getX(), (int) event.getY());
			if (mScalePosition != ScalePosition.NONE) {
				this.status = STATUS_SCALE;
				needToRepaint = true;
				mResized = true;
			}else if(mIgnoreMove){
				this.status = STATUS_IDLE;
			}else if (this.cropRect.contains((int) event.getX(),(int) event.getY())) {
				this.status = STATUS_MOVE;
				needToRepaint = true;
			}else{
				this.status = STATUS_IDLE;
			}
			// The down point becomes the origin for the first move delta.
			lastX = event.getX();
			lastY = event.getY();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (this.status == STATUS_SCALE) {
				// Deltas are truncated to ints while lastX and lastY advance to the raw float
				// position, so sub-pixel motion between events is dropped rather than accumulated;
				// 0.6 px per event never moves the frame.
				scaleCropController((int) (event.getX() - lastX), (int) (event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
				needToRepaint = true;
			} else if (this.status == STATUS_MOVE) {
				this.translateCrop((int) (event.getX() - lastX), (int) (event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
				needToRepaint = true;
			}
		}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (this.status != STATUS_IDLE) {
				needToRepaint = true;
			}
			// Up or cancel always returns to idle, and a repaint is requested only when a gesture
			// was active.
			this.status = STATUS_IDLE;
		}
			break;
		default:
			// Other actions, such as secondary pointers, report true without changing state.
			return true;
		}
		// Returns whether this event changed something that needs a repaint.
		return needToRepaint;
	}

	private void translateCrop(int dx, int dy) {

		tempRect.set(cropRect);
		translateRect(cropRect, dx, dy);

		// Moves the whole frame, then pushes it back inside imageRect one side at a time without
		// changing its size. Example: imageRect 0..1080 and frame 100..500 with dx -150 give
		// -50..350, and an offset of 50 restores 0..400.
		int offset = 0;
		offset = imageRect.left - cropRect.left;
		if (offset > 0) {
			translateRect(cropRect, offset, 0);
		}
		offset = imageRect.right - cropRect.right;
		if (offset < 0) {
			translateRect(cropRect, offset, 0);
		}
		offset = imageRect.top - cropRect.top;
		if (offset > 0) {
			translateRect(cropRect, 0, offset);
		}
		offset = imageRect.bottom - cropRect.bottom;
		if (offset < 0) {
			translateRect(cropRect, 0, offset);
		}

		if (mCallback != null) {
			// The callback receives the frame as fractions of imageRect after every step.
			mCallback.ratioRectChanged(getRatioCropRect(), getTag());
		}
		invalidate();
	}

	private final static void translateRect(Rect rect, int dx, int dy) {
		rect.left += dx;
		rect.right += dx;
		rect.top += dy;
		rect.bottom += dy;
	}

	private float getRatio() {
		// Maps the ratio index to width divided by height; 0 (free) and unknown indices give 1,
		// but callers only correct the frame when the index is nonzero.
		float ratio = 1f;
		switch (mAspectRatio) {
		case 0: // free
			ratio = 1f;
			break;
		case 1: // 1:1
			ratio = 1f;
			break;
		case 2: // 5:4
			ratio = 5f / 4;
			break;
		case 3: // 4:5
			ratio = 4f / 5;
			break;
		case 4: // 4:3
			ratio = 4f / 3;
			break;
		case 5: // 3:4
			ratio = 3f / 4;
			break;
		case 6: // 3:2
			ratio = 3f / 2;
			break;
		case 7: // 2:3
			ratio = 2f / 3;
			break;
		case 8: // 16:9
			ratio = 16f / 9;
			break;
		case 9: // 9:16
			ratio = 9f / 16;
			break;
		default:
			break;
		}
		return ratio;
	}

	private void correctCropRect() {
		// Forces cropRect to the width-to-height ratio from getRatio, keeping fixed the edge or
		// corner opposite the dragged handle.
		float ratio = getRatio();
		boolean adjustNeeded = false;

		switch (mScalePosition) {
		case NONE:
			// No handle: fit the largest rect of the ratio centered in the view. Example: a 1080 ×
			// 1440 view at 16:9 has ratio 1.78 > 0.75, so the height becomes 607, top (1440 - 607)
			// / 2 = 416 and bottom 1023.
			cropRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			if (cropRect.width() == 0) {
				System.out.println("err");
			}
			if (ratio > ((float) (cropRect.width()) / (float) cropRect
					.height())) {
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.top = (cropRect.height() - newHeight) / 2;
				cropRect.bottom = cropRect.top + newHeight;
			} else {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.left = (cropRect.width() - newWidth) / 2;
				cropRect.right = cropRect.left + newWidth;
			}
			break;
		case SCALE_LEFT_TOP:
			// If the frame is taller than the ratio allows, the top moves down to cut height;
			// otherwise the left moves right to cut width. The bottom-right corner stays fixed and
			// the frame only ever shrinks.
			if (ratio > ((float) (cropRect.width()) / (float) cropRect.height())) {
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.top = cropRect.bottom - newHeight;
			} else {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.left = cropRect.right - newWidth;
			}
			break;
		case SCALE_RIGHT_TOP:
			// cropRect.width() / cropRect.height() = ratio
			if (ratio > ((float) (cropRect.width()) / (float) cropRect.height())) {
				// Same rule, anchored at the bottom-left corner.
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.top = cropRect.bottom - newHeight;
			} else {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.right = cropRect.left + newWidth;
			}
			break;
		case SCALE_LEFT_BOTTOM:
			if (ratio > ((float) (cropRect.width()) / (float) cropRect.height())) {
				// Same rule, anchored at the top-right corner.
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.bottom = cropRect.top + newHeight;
			} else {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.left = cropRect.right - newWidth;
			}
			break;
		case SCALE_RIGHT_BOTTOM:
			if (ratio > ((float) (cropRect.width()) / (float) cropRect.height())) {
				// Same rule, anchored at the top-left corner.
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.bottom = cropRect.top + newHeight;
			} else {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.right = cropRect.left + newWidth;
			}
			break;
		case SCALE_LEFT:
			// Dragging the left edge keeps the new width and recenters a height of width / ratio
			// on the old vertical center, then shifts it inside the view. Example: 600 × 400 at
			// 1:1 gives a height of 600 with the top moved up 100. If the height cannot fit, it is
			// clamped to the view, adjustNeeded is set, and the width is recomputed from the
			// clamped height with the right edge fixed.
			if (ratio != ((float) (cropRect.width()) / (float) cropRect.height())) {
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.top += (cropRect.height() - newHeight) / 2;
				cropRect.bottom = cropRect.top + newHeight;
				if (cropRect.top < 0) {
					cropRect.top = 0;
					cropRect.bottom = cropRect.top + newHeight;
					if (cropRect.bottom > getMeasuredHeight()) {
						cropRect.bottom = getMeasuredHeight();
						adjustNeeded = true;
					}
				}
				if (cropRect.bottom > getMeasuredHeight()) {
					cropRect.bottom = getMeasuredHeight();
					cropRect.top = cropRect.bottom - newHeight;
					if (cropRect.top < 0) {
						cropRect.top = 0;
						adjustNeeded = true;
					}
				}
				if (adjustNeeded) {
					int newWidth = (int) (cropRect.height() * ratio);
					cropRect.left = cropRect.right - newWidth;
				}
			}
			break;
		case SCALE_RIGHT:
			// Same as the left edge, except that a refit width keeps the left edge fixed.
			if (ratio != ((float) (cropRect.width()) / (float) cropRect.height())) {
				int newHeight = (int) (cropRect.width() / ratio);
				cropRect.top += (cropRect.height() - newHeight) / 2;
				cropRect.bottom = cropRect.top + newHeight;
				if (cropRect.top < 0) {
					cropRect.top = 0;
					cropRect.bottom = cropRect.top + newHeight;
					if (cropRect.bottom > getMeasuredHeight()) {
						cropRect.bottom = getMeasuredHeight();
						adjustNeeded = true;
					}
				}
				if (cropRect.bottom > getMeasuredHeight()) {
					cropRect.bottom = getMeasuredHeight();
					cropRect.top = cropRect.bottom - newHeight;
					if (cropRect.top < 0) {
						cropRect.top = 0;
						adjustNeeded = true;
					}
				}
				if (adjustNeeded) {
					int newWidth = (int) (cropRect.height() * ratio);
					cropRect.right = cropRect.left + newWidth;
				}
			}
			break;
		case SCALE_TOP:
			// Top-edge drag: the height is kept, and a width of height × ratio is recentered
			// horizontally and shifted inside the view. If it overflows on both sides, the height
			// is recomputed from the clamped width with the bottom fixed.
			if (ratio != ((float) (cropRect.width()) / (float) cropRect.height())) {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.left += (cropRect.width() - newWidth) / 2;
				cropRect.right = cropRect.left + newWidth;
				if (cropRect.left < 0) {
					cropRect.left = 0;
					cropRect.right = cropRect.left + newWidth;
					if (cropRect.right > getMeasuredWidth()) {
						cropRect.right = getMeasuredWidth();
						adjustNeeded = true;
					}
				}
				if (cropRect.right > getMeasuredWidth()) {
					cropRect.right = getMeasuredWidth();
					cropRect.left = cropRect.right - newWidth;
					if (cropRect.left < 0) {
						cropRect.left = 0;
						adjustNeeded = true;
					}
				}
				if (adjustNeeded) {
					int newHeight = (int) (cropRect.width() / ratio);
					cropRect.top = cropRect.bottom - newHeight;
				}
			}
			break;
		case SCALE_BOTTOM:
			// Same as the top edge, except that a refit height keeps the top fixed.
			if (ratio != ((float) (cropRect.width()) / (float) cropRect.height())) {
				int newWidth = (int) (cropRect.height() * ratio);
				cropRect.left += (cropRect.width() - newWidth) / 2;
				cropRect.right = cropRect.left + newWidth;
				if (cropRect.left < 0) {
					cropRect.left = 0;
					cropRect.right = cropRect.left + newWidth;
					if (cropRect.right > getMeasuredWidth()) {
						cropRect.right = getMeasuredWidth();
						adjustNeeded = true;
					}
				}
				if (cropRect.right > getMeasuredWidth()) {
					cropRect.right = getMeasuredWidth();
					cropRect.left = cropRect.right - newWidth;
					if (cropRect.left < 0) {
						cropRect.left = 0;
						adjustNeeded = true;
					}
				}
				if (adjustNeeded) {
					int newHeight = (int) (cropRect.width() / ratio);
					cropRect.bottom = cropRect.top + newHeight;
				}
			}
			break;
		default:
			break;
		}
	}

	private void scaleCropController(int offsetX, int offsetY) {
		// Moves only the edges named by mScalePosition by the pointer delta. Each dragged side is
		// first pushed back to keep at least mMinCropWidth, then clamped: left and top to 0, right
		// and bottom to imageRect. Example: a frame 0..400 wide with minimum 100, with the left
		// handle dragged 350 right, is 50 wide, so left becomes 300.
		tempRect.set(this.cropRect);
		switch (mScalePosition) {
		case NONE:
			break;
		case SCALE_LEFT_TOP: {
			this.cropRect.left += offsetX;
			this.cropRect.top += offsetY;

			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.left = this.cropRect.right - mMinCropWidth;
			}

			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.top = this.cropRect.bottom - mMinCropWidth;
			}

			// 保证范围
			if (this.cropRect.left < 0) {
				this.cropRect.left = 0;
			}
			if (this.cropRect.top < 0) {
				this.cropRect.top = 0;
			}
		}
			break;
		case SCALE_RIGHT_TOP: {
			this.cropRect.right += offsetX;
			this.cropRect.top += offsetY;

			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.right = this.cropRect.left + mMinCropWidth;
			}

			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.top = this.cropRect.bottom - mMinCropWidth;
			}
			if (this.cropRect.right > imageRect.right) {
				this.cropRect.right = imageRect.right;
			}

			if (this.cropRect.top < 0) {
				this.cropRect.top = 0;
			}
		}
			break;
		case SCALE_LEFT_BOTTOM: {
			this.cropRect.left += offsetX;
			this.cropRect.bottom += offsetY;

			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.left = this.cropRect.right - mMinCropWidth;
			}

			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.bottom = this.cropRect.top + mMinCropWidth;
			}
			// 保证范围
			if (this.cropRect.left < 0) {
				this.cropRect.left = 0;
			}
			if (this.cropRect.bottom > imageRect.bottom) {
				this.cropRect.bottom = imageRect.bottom;
			}
		}
			break;
		case SCALE_RIGHT_BOTTOM: {
			this.cropRect.right += offsetX;
			this.cropRect.bottom += offsetY;
			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.right = this.cropRect.left + mMinCropWidth;
			}

			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.bottom = this.cropRect.top + mMinCropWidth;
			}

			// 保证范围
			if (this.cropRect.right > imageRect.right) {
				this.cropRect.right = imageRect.right;
			}
			if (this.cropRect.bottom > imageRect.bottom) {
				this.cropRect.bottom = imageRect.bottom;
			}

		}
			break;
		case SCALE_LEFT: {
			this.cropRect.left += offsetX;

			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.left = this.cropRect.right - mMinCropWidth;
			}
			if (this.cropRect.left < 0) {
				this.cropRect.left = 0;
			}

		}
			break;
		case SCALE_RIGHT: {
			this.cropRect.right += offsetX;

			if (this.cropRect.width() < mMinCropWidth) {
				this.cropRect.right = this.cropRect.left + mMinCropWidth;
			}

			if (this.cropRect.right > imageRect.right) {
				this.cropRect.right = imageRect.right;
			}

		}
			break;
		case SCALE_TOP: {
			this.cropRect.top += offsetY;

			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.top = this.cropRect.bottom - mMinCropWidth;
			}

			// 保证范围
			if (this.cropRect.top < 0) {
				this.cropRect.top = 0;
			}
		}
			break;
		case SCALE_BOTTOM: {
			this.cropRect.bottom += offsetY;
			if (this.cropRect.height() < mMinCropWidth) {
				this.cropRect.bottom = this.cropRect.top + mMinCropWidth;
			}

			// 保证范围
			if (this.cropRect.bottom > imageRect.bottom) {
				this.cropRect.bottom = imageRect.bottom;
			}

		}
		default:
			break;
		}

		// 按宽高比修正裁剪框
		if (mAspectRatio != 0) {
			// With a fixed ratio, the free-form result is trimmed back to the ratio, anchored
			// according to the dragged handle.
			correctCropRect();
		}

		if (mCallback != null) {
			mCallback.ratioRectChanged(getRatioCropRect(), getTag());
		}

		invalidate();
	}

	private void validateCropRect() {
		if (this.cropRect.width() < mMinCropWidth) {
			this.cropRect.left = tempRect.left;
			this.cropRect.right = tempRect.right;
		}
		if (this.cropRect.height() < mMinCropWidth) {
			this.cropRect.top = tempRect.top;
			this.cropRect.bottom = tempRect.bottom;
		}

		// 保证范围
		if (this.cropRect.left < imageRect.left) {
			this.cropRect.left = imageRect.left;
		}
		if (this.cropRect.right > imageRect.right) {
			this.cropRect.right = imageRect.right;
		}
		if (this.cropRect.top < imageRect.top) {
			this.cropRect.top = imageRect.top;
		}
		if (this.cropRect.bottom > imageRect.bottom) {
			this.cropRect.bottom = imageRect.bottom;
		}
	}

	private ScalePosition isSelectedControllerCircle(int x, int y) {

		// Edge bands are tested first, then corners; a point outside all eight zones returns NONE,
		// even when it lies inside the frame.
		this.getTopRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_TOP;
		}

		this.getBottomRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_BOTTOM;
		}

		this.getLeftRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_LEFT;
		}

		this.getRightRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_RIGHT;
		}

		this.getLeftTopRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_LEFT_TOP;
		}

		this.getRightTopRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_RIGHT_TOP;
		}
		this.getLeftBottomRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_LEFT_BOTTOM;
		}
		this.getRightBottomRect(tempRect);
		if (tempRect.contains(x, y)) {
			return ScalePosition.SCALE_RIGHT_BOTTOM;
		}

		return ScalePosition.NONE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();

		// 设置成和显示尺寸相同
		if (measuredWidth != 0 && measuredHeight != 0) {
			// A size change, including the first nonzero measure, discards the current frame:
			// imageRect and cropRect become the full view, then any fixed ratio recenters the
			// frame. Zero sizes are skipped here but still recorded below.
			if (mOldMeasuredWidth != measuredWidth
					|| mOldMeasuredHeight != measuredHeight) {
				tempRect.set(0, 0, measuredWidth, measuredHeight);
				setCropRect(tempRect);
				if (mAspectRatio != 0) {
					mScaleHandler.resetScale();
					mScalePosition = ScalePosition.NONE;
					correctCropRect();
				}
			}
		}
		// Recorded even when zero, so a later nonzero size counts as a change.
		mOldMeasuredWidth = getMeasuredWidth();
		mOldMeasuredHeight = getMeasuredHeight();
	}
	
	//以下为功能性函数
	
	/**
	 * 得到裁剪区相对图的比例
	 * @return
	 */
	public final RectF getRatioCropRect() {
		// Divides the frame coordinates by imageRect's size; with imageRect at the origin, as
		// onMeasure sets it, the results are fractions of the image. Example: a frame (108, 144,
		// 540, 720) in 1080 × 1440 gives (0.1, 0.1, 0.5, 0.5). An empty imageRect gives infinite
		// or NaN values.
		tempRect.set(cropRect);
		float top = (float) tempRect.top / imageRect.height();
		float left = (float) tempRect.left / imageRect.width();
		float right = (float) tempRect.right / imageRect.width();
		float bottom = (float) tempRect.bottom / imageRect.height();
		tempRectF.set(left, top, right, bottom);
		return tempRectF;
	}

	/**
	 * 设置裁剪区相对图的比例
	 * @param ratioRect
	 */
	public void setCropRatioRect(RectF ratioRect) {
		// Falls back to the measured view size when no image bounds exist yet, then scales each
		// fraction by the image size with truncation. Example: 0.25..0.75 of a 1080-wide image
		// gives left 270 and right 810. Nothing here clamps, invalidates or notifies the callback.
		if (imageRect.width() == 0 || imageRect.height() == 0) {
			imageRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		cropRect.set(imageRect);
		if (cropRect.width() < 10) {
			System.out.println("err");
		}
		float w = cropRect.width();
		float h = cropRect.height();
		int l = (int) (w * ratioRect.left);
		int r = (int) (w * ratioRect.right);
		int t = (int) (h * ratioRect.top);
		int b = (int) (h * ratioRect.bottom);
		cropRect.set(l, t, r, b);
		if (cropRect.width() < 10) {
			System.out.println("err");
		}
	}

	//==============================私有方法(工具类)===============================
	private static void scaleRect(RectF rect, float scaleX, float scaleY) {
		float w = rect.width();
		float h = rect.height();
		float dw = (w * scaleX - w) / 2;
		float dh = (h * scaleY - h) / 2;
		rect.left -= dw;
		rect.top -= dh;
		rect.right += dw;
		rect.bottom += dh;
	}

	private static void scaleRect(RectF rect, float scale) {
		scaleRect(rect, scale, scale);
	}

	//===============================回调函数式===================================
	
	public interface CropRectChangedCallback {
		/**
		 * Receives the shared RectF from getRatioCropRect, which later calls overwrite, together
		 * with the view's tag.
		 */
		public void ratioRectChanged(RectF ratioRect, Object tag);
	}

	public void setCallback(CropRectChangedCallback callback) {
		mCallback = callback;
	}

}
