/*
 * Callback that reports a selected value, passed as a String.
 */
package com.nt.ff.app.helper;

public interface TextSelectionListener {
	
	public void onTextSelected(String position);
}
