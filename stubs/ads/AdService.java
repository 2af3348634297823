// Stand-in for the ad service (no ads are fetched): the banner is a plain view at the foot of the
// activity, and the "more" screen a plain dialog.
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdService {
	private final Activity mActivity;
	private TextView mBanner;
	private Dialog mMore;

	public AdService(Activity activity) {
		mActivity = activity;
	}

	public void showBanner() {
		if (mBanner == null) {
			mBanner = new TextView(mActivity);
			mBanner.setText("Ad");
			mActivity.addContentView(mBanner, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM));
		}
	}

	public void hideBanner() {
		if (mBanner != null) {
			((ViewGroup) mBanner.getParent()).removeView(mBanner);
			mBanner = null;
		}
	}

	public boolean isBannerShowing() {
		return mBanner != null;
	}

	public void showMore() {
		mMore = new Dialog(mActivity);
		mMore.setTitle("More");
		mMore.show();
	}

	public boolean isMoreShowing() {
		return mMore != null && mMore.isShowing();
	}
}
