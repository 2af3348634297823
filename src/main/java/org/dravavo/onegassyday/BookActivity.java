package org.dravavo.onegassyday;

import android.os.Bundle;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.types.WYSize;

import billing.Billing;

import org.dravavo.onegassyday.ultils.ResUtil;

/**
 * The launcher: shows the engine's view and runs the title screen, and switches between the title
 * and the book.
 */
public class BookActivity extends BaseActivity {
	private LayerTitle title;
	private BookScene book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WYGLSurfaceView view = new WYGLSurfaceView(this);
		setContentView(view);
		view.requestFocus();
		Director.getInstance().attachInView(view);
		// The pages are laid out for an 800x480 window, so one dp is one 800th of the width.
		WYSize size = Director.getInstance().getWindowSize();
		// For example, a window 1280 wide gives a scale of 1.6.
		float scale = size.width / 800;
		ResUtil.setupRes(this, scale, scale, scale);
		title = new LayerTitle(this);
		Director.getInstance().runWithScene(title);
	}

	public void gotoFirstPage() {
		book = new BookScene(this);
		Director.getInstance().replaceScene(book);
		book.nextToFirstPage();
	}

	public void gotoTitlePage() {
		// With book null, later purchase and pause callbacks go to the title instead.
		book = null;
		title = new LayerTitle(this);
		Director.getInstance().replaceScene(title);
	}

	public void showAd() {
		mAdService.showMore();
	}

	/** Asks the store for the full book; once bought, the screen showing updates. */
	public void purcharse() {
		Billing.purchase(ITEM_FULL_BOOK, new Billing.Listener() {
			@Override
			public void onPurchaseFinished(boolean bought) {
				// A purchase the store does not answer as bought changes nothing, so the buy
				// buttons stay.
				if (bought) {
					mIsPremium = true;
					removeAd();
					// Only the scene that is showing is updated. book is null whenever the title
					// runs.
					if (book != null) {
						book.updateUI();
					} else {
						title.updateUI();
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		Director.getInstance().pause();
		if (book != null) {
			book.pauseSound();
			// Sound effects are paused here, but onResume resumes only the narration.
			book.pauseSoundEffect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.getInstance().resume();
		if (book != null) {
			book.resumeSound();
		}
	}
}
