/*
 * Stand-in for the Facebook SDK 3.x Settings: only the set of switched-on logging behaviours is
 * kept; the stand-in SDK writes no log output of its own.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}
}
