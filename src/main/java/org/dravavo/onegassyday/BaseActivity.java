package org.dravavo.onegassyday;

import android.app.Activity;
import android.os.Bundle;

import ads.AdService;
import billing.Billing;

/**
 * Holds what the pages ask of the activity: whether the full book is bought, and the ad banner
 * that page 4 shows to readers who have not bought it.
 */
public class BaseActivity extends Activity {
	/** The store's item for the full book. */
	public static final String ITEM_FULL_BOOK = "full_book";

	/**
	 * Read by the pages to choose what to show. Taken from the store once, in onCreate, and
	 * afterwards only set true by a purchase.
	 */
	public boolean mIsPremium = false;
	protected AdService mAdService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdService = new AdService(this);
		mIsPremium = Billing.isOwned(ITEM_FULL_BOOK);
	}

	public void addAd() {
		mAdService.showBanner();
	}

	public void removeAd() {
		mAdService.hideBanner();
	}
}
