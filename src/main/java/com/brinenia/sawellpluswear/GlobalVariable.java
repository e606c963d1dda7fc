/*
 * Hands out view IDs from one static counter starting at 1000; the compare-and-set loop retries
 * whenever another thread advanced the counter between the read and the update.
 */
package com.brinenia.sawellpluswear;

import android.app.Application;

import java.util.concurrent.atomic.AtomicInteger;

public class GlobalVariable extends Application {
    private static final AtomicInteger sNextGeneratedID = new AtomicInteger(1000);
    public int generateViewID(){
        while(true){
            final int result = sNextGeneratedID.get();
            int newValue = result+1;
            // After 0x00FFFFFF the next value wraps back to 1000.
            if (newValue>0x00FFFFFF) newValue=1000;
            if (sNextGeneratedID.compareAndSet(result, newValue)){
                return result;
            }
        }
    }
}
