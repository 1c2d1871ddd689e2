package com.cybetra.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView that scrolls a text too long for it as a marquee. A marquee runs only in a
 * focused view, so the line is focusable (the popup calls requestFocus on it) and reports itself
 * focused, so that several such lines on one screen all scroll.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee for as long as the line is shown.
		setMarqueeRepeatLimit(-1);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
