/*
 * Plain holder for a dialog's title, message, hint and level.
 */
package com.mivaro.mobile.hkebuy.base.version.view;

public class DialogInfo {
		
	    public CharSequence title;
	    public CharSequence message;
	    public CharSequence hint;
	    public int level;
	}
