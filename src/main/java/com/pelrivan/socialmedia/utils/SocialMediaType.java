/*
 * The sharing targets; SocialMediaIconsActivity switches on these to choose a flow.
 */
package com.pelrivan.socialmedia.utils;

public enum SocialMediaType {
	TWITTER,
	FACEBOOK,
	GMAIL;

}
