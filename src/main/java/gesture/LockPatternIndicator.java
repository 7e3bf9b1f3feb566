/*
 * Shows a pattern as a 3x3 grid of small circles, filled in the selected color for cells in the
 * pattern and outlined in gray otherwise, centered in the view.
 */
package gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 手势密码预览：小九宫格，图案中的点实心显示
 */
public class LockPatternIndicator extends View {
	private static final int COLOR_NORMAL = Color.LTGRAY;
	private static final int COLOR_SELECTED = 0xFF1E88E5;
	/** 默认边长 dp */
	private static final int DEFAULT_SIZE_DP = 40;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean[][] mSelected = new boolean[3][3];

	public LockPatternIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 清空预览
	 */
	public void setDefaultIndicator() {
		for (boolean[] row : mSelected) {
			java.util.Arrays.fill(row, false);
		}
		invalidate();
	}

	/**
	 * 显示图案
	 */
	public void setIndicator(List<LockPatternView.Cell> cells) {
		// Adds to the current marks without clearing them, so call setDefaultIndicator first to
		// show a new pattern on its own.
		for (LockPatternView.Cell cell : cells) {
			mSelected[cell.row][cell.column] = true;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		// Asks for a 40 dp square; resolveSize uses the parent's exact size instead, or the
		// smaller value under an at-most limit.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		float left = (getWidth() - cell * 3) / 2;
		// Example: a 120 x 90 px view gives cells of 30, a left of 15 and a top of 0, so the grid
		// is centered horizontally.
		float top = (getHeight() - cell * 3) / 2;
		mPaint.setStrokeWidth(cell / 12);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPaint.setStyle(mSelected[i][j] ? Paint.Style.FILL : Paint.Style.STROKE);
				mPaint.setColor(mSelected[i][j] ? COLOR_SELECTED : COLOR_NORMAL);
				canvas.drawCircle(left + cell * (j + 0.5f), top + cell * (i + 0.5f), cell * 0.3f, mPaint);
			}
		}
	}
}
