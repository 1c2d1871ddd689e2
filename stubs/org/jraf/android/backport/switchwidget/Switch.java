/*
 * Stand-in for the backported switch widget library (not served): it hands everything on to the
 * platform's android.widget.Switch, which does the same job on the Android versions run here.
 */
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
