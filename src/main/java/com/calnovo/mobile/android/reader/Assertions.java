package com.calnovo.mobile.android.reader;

public final class Assertions {

	/**
	 * Asserts that the expression evaluates to true.
	 * Throws an AssertionError if the assertion fails.
	 *
	 * @param b expression to evaluate.
	 */
	public static void assertTrue(boolean b) {
		// Unlike the assert keyword, this check runs whether or not VM assertions are enabled.
		if (!b)
			throw new AssertionError();
	}
}
