// Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (the library can't
// be had): a support ViewPager that, once startAutoScroll is called, turns to the next page (the
// first after the last) every interval milliseconds while it is attached to a window.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
	private long mInterval = 1500;
	private double mScrollDurationFactor = 1.0;
	private boolean mAutoScroll;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTurnPage = new Runnable() {
		@Override
		public void run() {
			if (!isAttachedToWindow()) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** Kept only; the page-turn animation keeps the ViewPager's own speed. */
	public void setScrollDurationFactor(double scrollFactor) {
		mScrollDurationFactor = scrollFactor;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mTurnPage);
		mHandler.postDelayed(mTurnPage, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mTurnPage);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			mHandler.removeCallbacks(mTurnPage);
			mHandler.postDelayed(mTurnPage, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurnPage);
		super.onDetachedFromWindow();
	}
}
