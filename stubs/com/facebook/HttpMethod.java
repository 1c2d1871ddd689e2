/*
 * Stand-in for the Facebook SDK's HttpMethod: plain, not the real service.
 */
package com.facebook;

public enum HttpMethod {
	POST
}
