/*
 * Wraps an optional bitmap with a flag that becomes true once a bitmap is supplied. Passing null
 * still sets the flag.
 */
package com.brinenia.api.resultObject;

import android.graphics.Bitmap;

public class BitmapResult {
	
	private boolean resultStatus;
	private Bitmap resultBitmapData;
	
	public BitmapResult()
	{
		resultStatus = false;
	}
	
	public BitmapResult(Bitmap resultBitmapData)
	{
		this.resultBitmapData = resultBitmapData;
		this.resultStatus = true;
	}
	
	public boolean getQueryStatus()
	{
		return resultStatus;
	}	
	
	public void setResultBitmap(Bitmap resultBitmapData)
	{
		this.resultBitmapData = resultBitmapData;
		resultStatus = true;
	}
	
	public Bitmap getResultBitmap()
	{
		return resultBitmapData;
	}
	
	
}
