/*
 * Accepts an edit to a text field only when the whole resulting text parses as an int within an
 * inclusive range, whichever bound is larger.
 */
package com.brinenia.sawellplus.commonElement;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private int min, max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}
	
	/**
	 * Rebuilds the text as it would read after the edit; null keeps the edit and "" cancels it, so
	 * clearing the field or typing a lone "-" is refused because neither parses.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		try {
			int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.toString() +
                    dest.toString().substring(dend));
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) { }
		return "";
	}
	
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
	
	
}
