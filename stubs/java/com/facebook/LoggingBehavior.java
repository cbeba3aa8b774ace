/*
 * Stand-in for the Facebook SDK 3.x LoggingBehavior: a kind of SDK log output that Settings can
 * switch on.
 */
package com.facebook;

/**
 * This stub has only one value; the SDK's LoggingBehavior also has others, such as REQUESTS and
 * CACHE.
 */
public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
