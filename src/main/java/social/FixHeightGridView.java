/*
 * Replaces the parent's height spec with an AT_MOST spec so large that the grid's own measuring
 * returns the height of every row, leaving any scrolling to the enclosing container.
 */
package social;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the full height of its rows, so it can sit inside a scrolling parent such as
 * a ListView header without scrolling on its own.
 */
public class FixHeightGridView extends GridView {

	public FixHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged; shifting right by 2 keeps the size inside the
		// bits a MeasureSpec keeps for size, below its two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
