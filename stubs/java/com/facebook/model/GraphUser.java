/*
 * Stand-in for the Facebook SDK 3.x GraphUser: the user a "/me" Graph request returns. Only the id
 * is kept; it is the id the stand-in Session got when it opened.
 */
package com.facebook.model;

/**
 * This stub's GraphUser is a plain class holding only an id, whereas the SDK's GraphUser is an
 * interface built on GraphObject.
 */
public class GraphUser {

	private final String id;

	public GraphUser(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
