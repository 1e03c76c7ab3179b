/*
 * Adds a header that grows with a downward drag and a tap-to-load footer to ListView. onTouchEvent
 * turns drag distance into header height. On release it either calls IXListViewListener.onRefresh
 * or folds the header away, and the caller ends a refresh with stopRefresh. The footer, shown
 * after setPullLoadEnable(true), calls onLoadMore once per tap until stopLoadMore clears the
 * loading flag. Both texts are rebuilt from the refreshing and loading flags whenever these
 * change.
 */
package pull_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import msm.immdo.com.R;

/**
 * ListView with a pull-to-refresh header and a tap-to-load-more footer. The header is always the
 * first list row, so item positions given to listeners are shifted by one.
 */
public class XListView extends ListView {

	/** Pull distance is divided by this, so the header grows slower than the finger moves. */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Full header height in dp. A pull must pass this height, in px, before release starts a
	 * refresh. The footer is two thirds of it.
	 */
	private static final int HEADER_HEIGHT_DP = 60;

	private IXListViewListener mListViewListener;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	/**
	 * -1 means no gesture is being tracked. It is set from the first event and reset on up or
	 * cancel.
	 */
	private float mLastY = -1;
	/**
	 * Set once a move has resized the header, so that the release is turned into a cancel for the
	 * list.
	 */
	private boolean mPulling = false;
	private String mRefreshTime = "";

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, 60 dp at density 2.0 gives 120 px, so the header must be taller than 120 px
		// at release to refresh.
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		// The header text sits in a wrapper so its height can shrink to 0 inside the list row.
		LinearLayout headerLay = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		headerLay.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so a tap on the header fires no item click, but it still
		// occupies position 0.
		addHeaderView(headerLay, null, false);

		LinearLayout footerLay = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setHeight(mHeaderHeight * 2 / 3);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerLay.addView(mFooterView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerLay, null, false);

		updateHeaderText(false);
		updateFooterText();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Turning pull-to-refresh off also folds away a header that is being pulled.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * The footer is shown only while load-more is enabled.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			mPullLoading = false;
		}
		updateFooterText();
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeaderText(false);
	}

	/**
	 * Folds the header away even when no refresh was running, so a caller can call it after any
	 * request ends.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		setHeaderVisibleHeight(0);
		updateHeaderText(false);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooterText();
		}
	}

	/**
	 * Puts the footer into its loading state without calling onLoadMore, for callers that start the
	 * request themselves. stopLoadMore puts it back.
	 */
	public void displayFooterLoadingView() {
		mPullLoading = true;
		updateFooterText();
	}

	/**
	 * The mPullLoading check lets repeated taps start only one load, until stopLoadMore or
	 * setPullLoadEnable(false) clears the flag.
	 */
	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			updateFooterText();
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void updateFooterText() {
		mFooterView.setText(mPullLoading ? R.string.xlistview_header_loading
				: R.string.xlistview_footer_normal);
	}

	/**
	 * Refreshing takes precedence over ready. The hint line is followed by the time label and
	 * mRefreshTime, which stays empty until setRefreshTime is called.
	 */
	private void updateHeaderText(boolean ready) {
		int hint;
		if (mPullRefreshing) {
			hint = R.string.xlistview_header_loading;
		} else if (ready) {
			hint = R.string.xlistview_header_ready;
		} else {
			hint = R.string.xlistview_header_normal;
		}
		mHeaderView.setText(getContext().getString(hint) + "\n"
				+ getContext().getString(R.string.xlistview_header_time) + mRefreshTime);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0, which hides the header.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position from whatever event arrives first, so a gesture whose DOWN was
		// not seen here still gets a usable delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header changes only while the list is at its top, and only on a downward drag or
			// while it is already open. For example, a 90 px drag adds 50 px (90 / 1.8).
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				int height = getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO);
				setHeaderVisibleHeight(height);
				updateHeaderText(height > mHeaderHeight);
				// Keeps the header row at the top while it resizes. Returning true stops ListView
				// from scrolling the rows as well.
				setSelection(0);
				mPulling = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A header pulled past its full height starts a refresh.
			mLastY = -1;
			// Released above full height, the header locks at full height and onRefresh is called.
			// Released below it, the header collapses, unless a refresh already holds it open.
			if (getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderVisibleHeight(mHeaderHeight);
					updateHeaderText(false);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderVisibleHeight(0);
				}
			}
			if (mPulling) {
				// A pull is not a tap: the list gets a cancel so no row is clicked.
				mPulling = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.onTouchEvent(cancel);
				cancel.recycle();
				return handled;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Receives the pull-to-refresh and load-more events.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
