package com.brinenia.sawellplus.commonElement;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the resulting text is a float within min and max, inclusive, with at
 * most decimalCount digits after the point. The bounds may be given in either order.
 */
public class InputFilterFloatMinMax implements InputFilter{
	 
	private float min, max;
    private int decimalCount;
	
	 public InputFilterFloatMinMax(float min, float max, int decimalCount) {
	        this.min = min;
	        this.max = max;
	        this.decimalCount = decimalCount;
	    }
	 
	    /**
	     * The bounds are parsed as integers, so a string such as "1.5" throws
	     * NumberFormatException.
	     */
	    public InputFilterFloatMinMax(String min, String max, int decimalCount) {
	        this.min = Integer.parseInt(min);
	        this.max = Integer.parseInt(max);
	        this.decimalCount = decimalCount;
	    }
	    
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        try {
	            // Remove the string out of destination that is to be replaced
	            String newVal = dest.toString().substring(0, dstart)
	                    + dest.toString().substring(dend, dest.toString().length());
	            // Add the new string in
	            newVal = newVal.substring(0, dstart) + source.toString()
	                    + newVal.substring(dstart, newVal.length());
	            // Empty text or a lone "." fails to parse and is rejected. This includes deleting
	            // the last character.
	            float input = Float.parseFloat(newVal);
	            if(!isTooManyDecimal(newVal) && isInRange(min, max, input))
	                return null;
	        } catch (NumberFormatException e) {        }
	        return "";
	    }
	    
	    private boolean isTooManyDecimal(String newValStr) {
	    	if(newValStr.contains(".")) {
	    		String delimiter[] = newValStr.split("\\.");
	    		
	    		// When the integer part equals the bound that any fraction would pass, a point is
	    		// refused. With max 300, "300." is rejected but "299.5" is allowed; with min 0,
	    		// "0.5" is allowed. Text starting with "." gives an empty part
	    		// here, which throws and is rejected.
	    		boolean negative = delimiter[0].startsWith("-");
	    		if((Float.valueOf(delimiter[0]) == Math.max(min, max) && !negative)
	    				|| (Float.valueOf(delimiter[0]) == Math.min(min, max) && negative)) 	return true; 
	    		else {
	    			// "12." splits to ["12"] because trailing empty parts are dropped, so a
	    			// trailing point is allowed while typing.
	    			if(delimiter.length == 1)	return false;
	    			else						return delimiter[1].length() > decimalCount; 
	    		}
	    	}
	    		
	    	return false;
	    }
	 
	    private boolean isInRange(float a, float b, float c) {
	        return b > a ? c >= a && c <= b : c >= b && c <= a;
	    }
}
