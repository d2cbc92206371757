/*
 * Adds one child per adapter item, laid out side by side in a single row, with no recycling, and
 * scrolls the whole view with scrollTo. A GestureDetector fed from dispatchTouchEvent turns
 * touches into drags, Scroller-driven flings and item taps. mMaxX, recomputed in each onLayout,
 * bounds every scroll. A data change only sets a flag and requests layout; the next onMeasure
 * rebuilds all children from the adapter.
 */
package com.example.newgen_hlj_hgb.UI;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列、可以左右滑动的列表。手势在 dispatchTouchEvent 里识别，
 * 所以外面设置的 OnTouchListener 返回 true 时，点击和滑动照样有效。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the observer; cleared once onMeasure has rebuilt the children.
	 */
	private boolean mDataChanged;
	/**
	 * Zero when the content fits in the view, which pins all scrolling at 0.
	 */
	private int mMaxX;// 最大滚动距离
	private Scroller mScroller;
	private GestureDetector mGesture;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so that a new touch takes hold of the list at once.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises scrollX and
				// reveals later items.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocity) must advance
				// scrollX. The fling is bounded to 0..mMaxX, and computeScroll applies it frame by
				// frame.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tap is moved into content coordinates, because children are laid out at
				// content positions while the view itself is scrolled.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position, because onMeasure adds
						// exactly one child per position in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// The detector sees each event first, then normal dispatch still reaches the children.
		// Returning true keeps the rest of the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must be non-null, because registration is called on it directly.
		mAdapter.registerDataSetObserver(mObserver);
		mDataChanged = true;
		// New data starts scrolled back at the first item.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// This view has no selection: getSelectedView is always null, and setSelection ignores its
		// argument.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged && mAdapter != null) {
			// 数据变了：按适配器重建全部子项
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No convertView is passed, so every position gets a freshly created view.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
			}
			mDataChanged = false;
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is left unspecified so each child takes its natural width; the tallest child
			// decides this view's height within the parent's spec.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: ten 120 px children make 1200 px of content in a 480 px view, so mMaxX is 720.
		mMaxX = Math.max(0, x - (right - left));
		// The current scroll is clamped again in case the content has shrunk since the last
		// layout.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public void computeScroll() {
		// While the Scroller still has distance left, each frame moves the scroll position and
		// schedules one more draw.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(mMaxX, x));
	}
}
