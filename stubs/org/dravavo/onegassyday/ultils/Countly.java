// Stand-in for the analytics service's client (no server is reached): it keeps the events it is
// given in memory.
package org.dravavo.onegassyday.ultils;

import java.util.HashMap;
import java.util.Map;

public class Countly {
	private static final Countly sInstance = new Countly();
	private final Map<String, Integer> mEvents = new HashMap<String, Integer>();

	public static Countly sharedInstance() {
		return sInstance;
	}

	public synchronized void recordEvent(String key, int count) {
		Integer before = mEvents.get(key);
		mEvents.put(key, (before == null ? 0 : before) + count);
	}

	/** How often the event was recorded, in all. */
	public synchronized int getCount(String key) {
		Integer count = mEvents.get(key);
		return count == null ? 0 : count;
	}
}
