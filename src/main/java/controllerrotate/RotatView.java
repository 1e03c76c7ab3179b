/*
 * Draws a round dial whose pointer follows the finger around the centre. onTouchEvent converts
 * each touch position into an angle. It adds the signed change since the previous event to both
 * the pointer angle and a running remainder, then sends one handler message per whole degree in
 * that remainder. Set the handler and rotate object before the user starts turning: steps with no
 * handler are dropped, and what is read at the moment each step is sent.
 */
package controllerrotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial the user turns with a finger. Every whole degree turned is reported to the handler as one
 * message whose what is the rotate object and whose obj is a Boolean: true for clockwise, false for
 * counter-clockwise. A full turn therefore sends 360 messages.
 */
public class RotatView extends View {

	/**
	 * Preferred side length in dp, used when the parent does not fix the size.
	 */
	private static final int DEFAULT_SIZE_DP = 120;

	private Handler mHandler;
	private int mRotateObject;
	private Drawable mRotatDrawable;
	private Paint mPaint;

	/** Pointer angle in degrees, 0 at twelve o'clock, growing clockwise. */
	private float mAngle;
	/** Angle of the finger on the previous touch event, in degrees. */
	private float mLastTouchAngle;
	/** Turned degrees not yet reported because they do not make a whole degree. */
	private float mRemainder;

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mAngle = 0;
		mRemainder = 0;
	}

	/**
	 * The drawable is drawn at the tip of the pointer and turns with it.
	 */
	public void setRotatDrawableResource(int resId) {
		mRotatDrawable = getResources().getDrawable(resId, null);
		invalidate();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The value used as Message.what for every reported step.
	 */
	public void setRotateObject(int rotateObject) {
		mRotateObject = rotateObject;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		int width = resolveSize(size, widthMeasureSpec);
		int height = resolveSize(size, heightMeasureSpec);
		// Keeps the view square, using the smaller allowed side, so the dial stays a circle.
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke grows with the view but never drops below 2 px. The radius subtracts it so
		// the ring is not clipped at the edges.
		float stroke = Math.max(2f, getWidth() / 40f);
		float radius = Math.min(cx, cy) - stroke;
		if (radius <= 0) {
			return;
		}

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, mPaint);

		canvas.save();
		// Rotating the canvas lets the pointer always be drawn straight up. The restore call
		// undoes the rotation so nothing drawn later is turned.
		canvas.rotate(mAngle, cx, cy);
		float tipY = cy - radius * 0.75f;
		mPaint.setColor(Color.DKGRAY);
		canvas.drawLine(cx, cy, cx, tipY, mPaint);
		if (mRotatDrawable != null) {
			int half = (int) (radius / 6);
			mRotatDrawable.setBounds((int) cx - half, (int) tipY - half, (int) cx + half,
					(int) tipY + half);
			mRotatDrawable.draw(canvas);
		} else {
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, tipY, radius / 8, mPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchAngle = getTouchAngle(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchAngle = touchAngle;
			// Stops scrolling parents from taking over the gesture while the dial turns; the hold
			// is released on up or cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float delta = touchAngle - mLastTouchAngle;
			// Crossing twelve o'clock jumps by almost a full turn; fold it back into -180..180.
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			mLastTouchAngle = touchAngle;
			// Adding 360 before the modulo keeps the result in 0..360 for a negative delta. For
			// example, an angle of 2 turned by -5 becomes 357.
			mAngle = (mAngle + delta + 360) % 360;
			mRemainder += delta;
			// Only whole degrees are reported. A delta of 2.5 sends two clockwise steps and keeps
			// 0.5 for the next move.
			while (mRemainder >= 1) {
				mRemainder -= 1;
				sendRotateStep(true);
			}
			while (mRemainder <= -1) {
				mRemainder += 1;
				sendRotateStep(false);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Partial degrees are dropped when the finger lifts, so the next gesture starts
			// counting from zero.
			mRemainder = 0;
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Angle of a point around the centre in degrees, 0 at twelve o'clock and growing clockwise.
	 */
	private float getTouchAngle(float x, float y) {
		double dx = x - getWidth() / 2.0;
		double dy = y - getHeight() / 2.0;
		// atan2(dx, -dy) measures from straight up: a point above the centre gives 0 and one to
		// its right gives 90. Points in the left half give negative results, which are shifted
		// into 180..360; for example, -90 becomes 270.
		float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
		return angle < 0 ? angle + 360 : angle;
	}

	private void sendRotateStep(boolean isClockWise) {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(mRotateObject, Boolean.valueOf(isClockWise)));
		}
	}
}
