/*
 * Draws a ring-shaped seek bar: a grey track arc, a colored progress arc, a marker bitmap at the
 * progress end, and a 30 to 60 ℃ reading in the center. onMeasure rebuilds the paints and
 * recomputes the center, radius and marker position, so bar width, marker size and text size
 * setters take effect on the next measure. Touches are accepted only after setOnClick(true); moved
 * turns them into a sweep angle for setCurrentAngle, which moves the marker and redraws. Lifting
 * the finger after a drag notifies the listener.
 */
package com.galmevo.audsun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.audsun.R;

/**
 * <p>
 * 一个环形进度条
 * </p>
 */
public class CircularSeekBar extends View {
	// 改变监听器
	private OnChangeActionListener mChange = null;
	/**
	 * 是否响应触摸事件
	 */
	private boolean isOnclick = false;
	/**
	 * 当前进度
	 * */
	private float currentAngle = 1;
	/**
	 * 起始角度
	 * */
	private float minAngle = 145;

	/**
	 * 运动的角度
	 * */
	private float maxAngle = 250;

	/**
	 * 进度条宽度
	 * */
	private int barWidth = 10;
	/**
	 * 标记点宽度
	 * */
	private int barPointSize;

	/**
	 * 字体大小
	 * */
	private int textSize = 40;

	/**
	 * 进度圆环的笔
	 * */
	private Paint circleRing;

	/**
	 * 圆背景
	 * */
	private Paint circleRingBackground;

	/**
	 * 温度笔
	 * */
	private Paint textPaint;
	/**
	 * ℃笔
	 * */
	private Paint textPaint_U;

	/**
	 * 宽度
	 * */
	private int width;
	/**
	 * 高度
	 * */
	private int height;

	/**
	 * 中心点坐标
	 * */
	private float cx;
	private float cy;
	/**
	 * 内圆半径
	 * */
	private float innerRadius;
	/**
	 * 外圆半径
	 * */
	private float outerRadius;

	/**
	 * 调整
	 * */
	private float adjustmentFactor = 50;

	/**
	 * Bounds of the outer circle, computed in onMeasure and copied into rect for drawArc.
	 */
	private float left;
	private float top;
	private float right;
	private float bottom;

	/**
	 * 标记点图片
	 * */
	private Bitmap progressMark = null;

	private Context mContext;

	/**
	 * 标记点的centerX
	 */
	private float markPointX;
	/**
	 * 标记点的centerY
	 */
	private float markPointY;

	/**
	 * 三段对应的颜色
	 */
	private static final int[] SECTION_COLORS = {
			Color.parseColor("#E6D64C"),
			Color.parseColor("#DB4F00"),
			Color.parseColor("#F02F2F") };

	/**
	 * 当前点对应到圆上的角度
	 */
	private float currentAngle_tmp;

	/**
	 * 画圆圈的区域
	 */
	private RectF rect = new RectF();

	public CircularSeekBar(Context context) {
		super(context);
		mContext = context;
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * <p>
	 * 初始化画笔之类的
	 * </p>
	 */
	public void InitPaint() {
		// This runs on every measure pass, so the marker bitmap and all four paints are recreated
		// with the current barWidth and textSize.
		progressMark = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ads_slidingpoint);

		circleRing = new Paint();
		circleRing.setColor(Color.RED);// 设置默认颜色
		// 笔 抗锯齿
		circleRing.setAntiAlias(true);
		// 线宽
		circleRing.setStrokeWidth(barWidth);
		// 样式
		circleRing.setStyle(Paint.Style.STROKE);

		circleRingBackground = new Paint();
		circleRingBackground.setColor(Color.parseColor("#C4C4C4"));
		circleRingBackground.setAntiAlias(true);
		circleRingBackground.setStrokeWidth(barWidth);
		circleRingBackground.setStyle(Paint.Style.STROKE);

		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setColor(Color.parseColor("#000000"));

		textPaint_U = new Paint();
		textPaint_U.setTextSize(textSize / 2);
		textPaint_U.setTypeface(Typeface.SANS_SERIF);
		textPaint_U.setColor(Color.parseColor("#000000"));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		InitPaint();
		// barPointSize is subtracted so the marker stays inside the view, and adding half of it
		// back keeps the ring centered. Example: 300x200 with a 20 px marker gives size 180,
		// center (150,100) and outer radius 90.
		width = getMeasuredWidth() - barPointSize;
		height = getMeasuredHeight() - barPointSize;
		int size = (width > height) ? height : width;

		// 中心点
		cx = (width / 2) + barPointSize / 2;
		cy = (height / 2) + barPointSize / 2;

		// 外圆半径
		outerRadius = size / 2;
		// 内圆半径
		innerRadius = outerRadius - barWidth;

		left = cx - outerRadius;
		right = cx + outerRadius;
		top = cy - outerRadius;
		bottom = cy + outerRadius;

		// 标记点的中心点坐标
		markPointX = (float) (cx + outerRadius
				* Math.cos(Math.toRadians(minAngle + currentAngle)));
		// Angles follow the Canvas convention, clockwise from the positive x axis because y grows
		// downward, so the default start of 145 lies at the lower left.
		markPointY = (float) (cy + outerRadius
				* Math.sin(Math.toRadians(minAngle + currentAngle)));

		rect.set(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The marker is scaled into a barPointSize square centered on the arc end; with the
		// default size 0 it has no area.
		float markLeft = markPointX - barPointSize / 2;
		float markTop = markPointY - barPointSize / 2;

		textPaint.setColor(SECTION_COLORS[0]);
		textPaint_U.setColor(SECTION_COLORS[0]);

		// The fraction of the full sweep picks the coloring. Up to a third uses a solid first
		// color, or nothing at exactly 0. Up to two thirds uses a gradient of the first two
		// colors, and above that all three. The text takes the last color in use; for example,
		// sweep 200 of 250 gives 0.8 and the three-color gradient.
		float section = currentAngle / maxAngle;
		if (section <= 1 / 3.0f) {
			if (0 == section) {
				circleRing.setColor(Color.TRANSPARENT);
				textPaint.setColor(Color.TRANSPARENT);
				textPaint_U.setColor(Color.TRANSPARENT);
			} else {
				circleRing.setColor(SECTION_COLORS[0]);
				circleRing.setShader(null);
				textPaint.setColor(SECTION_COLORS[0]);
				textPaint_U.setColor(SECTION_COLORS[0]);
			}
		} else {
			int count = section <= 2 / 3.0f ? 2 : 3;
			int[] colors = new int[count];
			System.arraycopy(SECTION_COLORS, 0, colors, 0, count);
			// The horizontal gradient spans the circle's width along its bottom edge, so the color
			// shifts from left to right across the arc.
			Shader shade = new LinearGradient(cx - outerRadius, cy
					+ outerRadius, cx + outerRadius, cy + outerRadius, colors,
					null, Shader.TileMode.MIRROR);
			circleRing.setColor(SECTION_COLORS[0]);
			circleRing.setShader(shade);
			if (2 == count) {
				textPaint.setColor(SECTION_COLORS[1]);
				textPaint_U.setColor(SECTION_COLORS[1]);
			} else {
				textPaint.setColor(SECTION_COLORS[2]);
				textPaint_U.setColor(SECTION_COLORS[2]);
			}
		}

		canvas.drawArc(rect, minAngle, maxAngle, false, circleRingBackground);
		canvas.drawArc(rect, minAngle, currentAngle, false, circleRing);

		canvas.drawBitmap(progressMark, null, new RectF(markLeft, markTop,
				markLeft + barPointSize, markTop + barPointSize), null);

		// Converts sweep degrees to a temperature, one degree per 8.2 from 30, clamped to 30–60.
		// Sweep 123 gives 30+15 = 45, and the full 250 gives 60.
		int text = 30 + ((int) (currentAngle / 8.2));
		if (30 >= text) {
			text = 30;
		} else if (60 <= text) {
			text = 60;
		}
		// The number sits left of center by about two thirds of the text size plus the bar width,
		// and the ℃ sign starts a third of the text size to the right. Both baselines are a third
		// of the text size below center.
		canvas.drawText(text + "", cx - 2.1f * textSize / 3 - barWidth, cy
				+ textSize / 3, textPaint);
		canvas.drawText("℃", cx + textSize / 3, cy + textSize / 3, textPaint_U);
	}

	/**
	 * 设置当前进度
	 * 
	 * @param currentAngle
	 */
	public void setCurrentAngle(float currentAngle) {
		this.currentAngle = currentAngle;
		// This uses cx, cy and outerRadius from the last measure, so before the first measure the
		// marker lands at the origin.
		currentAngle_tmp = (currentAngle + minAngle);
		markPointX = (float) (cx + outerRadius
				* Math.cos(Math.toRadians(currentAngle_tmp)));
		markPointY = (float) (cy + outerRadius
				* Math.sin(Math.toRadians(currentAngle_tmp)));
		invalidate();
	}

	public float getCurrentAngle() {
		return currentAngle;
	}

	/**
	 * 设置最小角度
	 * 
	 * @param minAngle
	 */
	public void setMinAngle(float minAngle) {
		this.minAngle = minAngle;
	}

	/**
	 * 设置最大角度
	 * 
	 * @param maxAngle
	 */
	public void setMaxAngle(float maxAngle) {
		this.maxAngle = maxAngle;
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = (int) barWidth;
	}

	public void setBarPointSize(float barPointSize) {
		this.barPointSize = (int) barPointSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = (int) textSize;
	}

	/**
	 * Set when a drag goes below the arc's start point; on ACTION_UP it makes the listener fire
	 * even when the release point is rejected by moved.
	 */
	private boolean isMove = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With touch disabled every event returns false, so the view gets none of the rest of the
		// gesture.
		if (isOnclick) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x = event.getX();
				y = event.getY();
				// A press is taken only within adjustmentFactor (50 px by default) of the band
				// between innerRadius and outerRadius; returning false drops the rest of the
				// gesture.
				float touchFromCenterDist = (float) Math.sqrt(Math.pow(x - cx,
						2) + Math.pow(y - cy, 2));
				// 判断半径
				if ((touchFromCenterDist > outerRadius + adjustmentFactor)
						|| (touchFromCenterDist < (innerRadius - adjustmentFactor))) {
					return false;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				x = event.getX();
				y = event.getY();
				// 是否在改变事件中有移动过
				if (isMove || moved(x, y)) {
					if (mChange != null) {
						// 改变结束
						mChange.OnChange(true);
						isMove = false;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				if (mChange != null) {
					if (y > (cy + outerRadius
							* Math.sin(Math.toRadians(minAngle)))) {
						isMove = true;
					}
				}
				moved(x, y);
				break;
			default:
				break;

			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * 滑动
	 * </p>
	 * 
	 * @param x
	 * @param y
	 * @return 触摸点是否在进度条范围内
	 */
	private boolean moved(float x, float y) {
		boolean isSeekBar = false;
		// 距离中心
		float touchFromCenterDist = (float) Math.sqrt(Math.pow(x - cx, 2)
				+ Math.pow(y - cy, 2));
		// 圆以下部分不能使用
		if (y > (cy + outerRadius * Math.sin(Math.toRadians(minAngle - 2)))) {
			isSeekBar = false;
		} else {
			isSeekBar = true;
		}
		if (isSeekBar) {
			// 反正切
			double angle = Math.toDegrees(Math.atan2(x - cx, cy - y));
			// 圆是从下面合到下面
			angle = angle + 125;
			float angle_float = (float) angle;
			// The sweep is kept between 5 and maxAngle, then cut to a whole degree before it is
			// applied.
			if (maxAngle <= angle_float) {
				angle_float = maxAngle;
			} else if (5 >= angle_float) {
				angle_float = 5;
			}
			setCurrentAngle((int) angle_float);
		} else {
			invalidate();
			return false;
		}
		return true;
	}

	/**
	 * The listener is called only with true, when a drag ends.
	 */
	public void setOnChangeActionListener(OnChangeActionListener Change) {
		this.mChange = Change;
	}

	/**
	 * <p>
	 * 改变监听实现
	 * </p>
	 */
	public interface OnChangeActionListener {
		public void OnChange(boolean finish);
	}

	/**
	 * Touches are ignored until this is called with true.
	 */
	public void setOnClick(boolean isOnClick) {
		this.isOnclick = isOnClick;
	}
}
