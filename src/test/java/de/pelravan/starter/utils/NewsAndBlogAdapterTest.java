package de.pelravan.starter.utils;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class NewsAndBlogAdapterTest {

	private static volatile boolean go;

	/**
	 * S12: the news thread and the event thread ask for the adapter at start at once; both must get
	 * the one the news row observes.
	 */
	@Test
	void threadsAskingAtOnceGetOneAdapter() throws Exception {
		Field instance = NewsAndBlogAdapter.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		Object kept = instance.get(null);
		try {
			for (int round = 0; round < 1000; round++) {
				instance.set(null, null);
				go = false;
				NewsAndBlogAdapter[] got = new NewsAndBlogAdapter[2];
				Thread other = new Thread(() -> {
					while (!go) {
					}
					got[1] = NewsAndBlogAdapter.getInstance();
				});
				other.start();
				go = true;
				got[0] = NewsAndBlogAdapter.getInstance();
				other.join();
				assertSame(got[0], got[1], "round " + round);
			}
		} finally {
			if (kept != null)
				instance.set(null, kept);
		}
	}
}
