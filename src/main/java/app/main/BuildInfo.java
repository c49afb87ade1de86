/*
 * Exposes a single timestamp, built once from a fixed millisecond count.
 */
package app.main;

import java.util.Date;

public final class BuildInfo {
	public static final Date buildDate = new Date(1583160359443L);
}
