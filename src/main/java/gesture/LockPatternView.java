/*
 * Tracks a finger over a 3x3 grid of dots. Each touch event is hit-tested against the dots, and
 * newly reached ones are appended to mPattern and marked in mSelected. onDraw links them in order,
 * plus a trailing line to the finger while drawing. A press clears the old pattern and reports
 * onPatternStart, and lifting hands a copy of the pattern to onPatternComplete while leaving it on
 * screen. Callers then show ERROR colors through setPattern or clear the pattern, either directly
 * or after a delay with postClearPatternRunnable.
 */
package gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：手指划过的点按顺序连成图案，抬起时交给监听
 */
public class LockPatternView extends View {
	/** 普通、选中、错误三色 */
	private static final int COLOR_NORMAL = Color.LTGRAY;
	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_ERROR = 0xFFF4333C;

	/**
	 * 九宫格中的一个点，每个位置只有一个实例，可直接比较
	 */
	public static class Cell {
		/**
		 * Every cell is created once here, so of() hands out shared instances, and a row or column
		 * outside 0 to 2 throws.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}
		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	/** 图案显示方式 */
	public enum DisplayMode {
		DEFAULT, ERROR
	}

	/** 图案监听 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternComplete(List<Cell> pattern);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 已连的点 */
	private final List<Cell> mPattern = new ArrayList<Cell>();
	/**
	 * Mirrors mPattern for a constant-time check of whether a cell is already used; clearPattern
	 * resets both together.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.DEFAULT;
	private OnPatternListener mListener;
	/** 手指当前位置，连线末端 */
	private float mTouchX = -1;
	private float mTouchY = -1;
	/**
	 * True between press and release; only then is the line to the finger drawn.
	 */
	private boolean mDrawing;

	/** 延时清除图案 */
	private final Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			setPattern(DisplayMode.DEFAULT);
		}
	};

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	/**
	 * DEFAULT 清除图案回到初始；ERROR 用错误色显示当前图案
	 */
	public void setPattern(DisplayMode mode) {
		mDisplayMode = mode;
		if (mode == DisplayMode.DEFAULT) {
			clearPattern();
		}
		invalidate();
	}

	public void postClearPatternRunnable(long delay) {
		postDelayed(mClearPatternRunnable, delay);
	}

	public void removePostClearPatternRunnable() {
		removeCallbacks(mClearPatternRunnable);
	}

	private void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mSelected) {
			java.util.Arrays.fill(row, false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形，边长取可用宽高中较小者
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified height takes the width. For example, an exact width of 1080 with at most
		// 1500 of height measures as a 1080 square.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
	}

	/**
	 * 找出手指所在的点，离圆心在 0.35 格以内才算
	 */
	private Cell hitCell(float x, float y) {
		// A hit needs to land within 0.35 of a cell, a little more than the 0.3 radius that is
		// drawn. With 300 px cells that is 105 px against 90, and the hit areas of neighboring
		// dots never overlap.
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (Math.hypot(x - centerX(j), y - centerY(i)) <= radius) {
					return Cell.of(i, j);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// 直线跨过中间未连的点时，把它一起连上
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both steps even means a cell lies in between: (0,0) to (2,2) adds (1,1) and (0,0) to
			// (0,2) adds (0,1), while (0,0) to (1,2) adds nothing. Both steps zero cannot happen,
			// because the new cell is unselected and the last one is selected.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mSelected[middle.row][middle.column]) {
					mSelected[middle.row][middle.column] = true;
					mPattern.add(middle);
				}
			}
		}
		mSelected[cell.row][cell.column] = true;
		mPattern.add(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// After the reset, the break leads to the hit test below, so the dot under the first
			// touch is taken at once.
			setPattern(DisplayMode.DEFAULT);
			mDrawing = true;
			if (mListener != null) {
				mListener.onPatternStart();
			}
			break;
		case MotionEvent.ACTION_UP:
			mDrawing = false;
			if (!mPattern.isEmpty() && mListener != null) {
				// Passes a copy, so the listener's list is not affected when the next press clears
				// mPattern.
				mListener.onPatternComplete(new ArrayList<Cell>(mPattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDrawing = false;
			setPattern(DisplayMode.DEFAULT);
			return true;
		}
		Cell cell = hitCell(x, y);
		if (cell != null && !mSelected[cell.row][cell.column]) {
			addCell(cell);
		}
		mTouchX = x;
		mTouchY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() * 0.3f;
		int selectedColor = mDisplayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_SELECTED;
		// 连线
		mPaint.setStrokeWidth(radius / 4);
		mPaint.setColor(selectedColor);
		// Lines are drawn before the dots so the filled dots cover their ends.
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
		}
		if (mDrawing && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
		}
		// 圆点：未选为空心灰圈，已选为实心
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				boolean selected = mSelected[i][j];
				mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
				mPaint.setColor(selected ? selectedColor : COLOR_NORMAL);
				canvas.drawCircle(centerX(j), centerY(i), radius, mPaint);
			}
		}
		// Leaves the shared paint in FILL, whatever style the last dot set.
		mPaint.setStyle(Paint.Style.FILL);
	}
}
