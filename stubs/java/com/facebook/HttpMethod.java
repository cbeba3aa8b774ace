/*
 * Stand-in for the Facebook SDK 3.x HttpMethod: the method of a stand-in Graph Request.
 */
package com.facebook;

/**
 * The SDK's HttpMethod also has DELETE, which this stub lacks.
 */
public enum HttpMethod {
	GET,
	POST
}
