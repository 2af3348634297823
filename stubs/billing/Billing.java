// Stand-in for the store's billing service (no store is reached). A purchase answers not bought;
// only a test's own call to answerBought(true) makes it answer bought.
package billing;

import java.util.HashSet;
import java.util.Set;

public class Billing {
	public interface Listener {
		void onPurchaseFinished(boolean bought);
	}

	private static boolean sAnswersBought;
	private static final Set<String> sOwned = new HashSet<String>();
	private static int sPurchases;

	/** For tests only: how later purchases are answered; false also forgets earlier purchases. */
	public static void answerBought(boolean bought) {
		sAnswersBought = bought;
		if (!bought) {
			sOwned.clear();
		}
		sPurchases = 0;
	}

	public static boolean isOwned(String item) {
		return sOwned.contains(item);
	}

	public static void purchase(String item, Listener listener) {
		sPurchases++;
		if (sAnswersBought) {
			sOwned.add(item);
		}
		listener.onPurchaseFinished(sOwned.contains(item));
	}

	/** How many purchases were asked for since answerBought. */
	public static int getPurchases() {
		return sPurchases;
	}
}
