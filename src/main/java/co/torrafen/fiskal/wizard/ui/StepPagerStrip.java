package co.torrafen.fiskal.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Traka koraka iznad pagera wizarda: jedna mala crtica po koraku, trenutni korak istaknut, prijeđeni
 * koraci tamniji od preostalih. Dodir na crticu javlja odabir koraka.
 */
public class StepPagerStrip extends View {
	private static final int COLOR_CURRENT = Color.rgb(0x33, 0xb5, 0xe5);
	private static final int COLOR_PREVIOUS = Color.rgb(0x88, 0x88, 0x88);
	private static final int COLOR_NEXT = Color.rgb(0xdd, 0xdd, 0xdd);

	private int pageCount;
	private int currentPage;
	private OnPageSelectedListener onPageSelectedListener;

	private final float tabGap;
	private final float tabHeight;
	private final Paint previousPaint = new Paint();
	private final Paint currentPaint = new Paint();
	private final Paint nextPaint = new Paint();
	private final RectF tempRect = new RectF();

	public interface OnPageSelectedListener {
		void onPageSelected(int position);
	}

	public StepPagerStrip(Context context) {
		this(context, null, 0);
	}

	public StepPagerStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		float density = getResources().getDisplayMetrics().density;
		// Both sizes are 4 dp, converted to pixels once. With density 2 each is 8 px.
		tabGap = 4 * density;
		tabHeight = 4 * density;

		previousPaint.setColor(COLOR_PREVIOUS);
		currentPaint.setColor(COLOR_CURRENT);
		nextPaint.setColor(COLOR_NEXT);
	}

	public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
		this.onPageSelectedListener = onPageSelectedListener;
	}

	public void setPageCount(int count) {
		pageCount = count;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	/**
	 * Širina jedne crtice: dostupna širina podijeljena na sve korake, bez razmaka među njima.
	 */
	private float getTabWidth() {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// For 300 px of content, 4 pages and an 8 px gap: (300 - 3 * 8) / 4 = 69 px per tab. Zero
		// pages return 0 instead of dividing by zero.
		return pageCount > 0 ? (width - (pageCount - 1) * tabGap) / pageCount : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount == 0) {
			return;
		}

		float tabWidth = getTabWidth();
		// The bar is centred vertically within the padded area. If the view is shorter than
		// tabHeight, the top moves up into the padding.
		tempRect.top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - tabHeight) / 2;
		tempRect.bottom = tempRect.top + tabHeight;

		for (int i = 0; i < pageCount; i++) {
			tempRect.left = getPaddingLeft() + i * (tabWidth + tabGap);
			tempRect.right = tempRect.left + tabWidth;
			// Tabs before currentPage get the previous colour, tabs after it the next colour. A
			// currentPage outside 0..pageCount-1 highlights no tab.
			canvas.drawRect(tempRect, i < currentPage ? previousPaint : (i == currentPage ? currentPaint : nextPaint));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks only for the bar plus vertical padding. The width falls back to the
		// suggested minimum, so the parent's spec decides it.
		setMeasuredDimension(
				View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				View.resolveSize((int) tabHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onPageSelectedListener != null && pageCount > 0) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Touches in the horizontal padding are not handled here and go to the default
					// View handling.
					if (event.getX() < getPaddingLeft() || event.getX() > getWidth() - getPaddingRight()) {
						break;
					}
					// One slot is a tab plus its trailing gap, so a touch in a gap selects the tab
					// to its left.
					float tabWidth = getTabWidth() + tabGap;
					int position = (int) ((event.getX() - getPaddingLeft()) / tabWidth);
					// The clamp keeps the index within 0..pageCount-1 when float rounding near the
					// right edge yields pageCount.
					position = Math.max(0, Math.min(pageCount - 1, position));
					onPageSelectedListener.onPageSelected(position);
					// Consuming ACTION_DOWN is what delivers the following MOVE events. Dragging
					// reports every position passed, and repeats the same one while moving within
					// a tab.
					return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
