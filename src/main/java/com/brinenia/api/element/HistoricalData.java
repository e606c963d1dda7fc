/*
 * Base type for workout history records. Its default timestamp is the current clock time, while
 * CardioData and StrengthData override it to parse their own date and time. The type checks use
 * instanceof, and each convert method runs its check before casting.
 */
package com.brinenia.api.element;

import com.brinenia.api.exception.FormatErrorException;

import java.util.Date;

/**
 * 歷史資料
 *
 */
public class HistoricalData
{
    /**
     * 時間戳記
     * 
     * @return Long, 時間戳記
     */
    public Long getTimestamp()
    {
        // A plain base instance has no date, so it reports the moment of the call; sorting it
        // against parsed records places it at the present time.
        return (new Date()).getTime();
    }
    
    /**
     * 判斷是否為CardioData
     * 
     * @return  boolean
     */
    public boolean isCardio()
    {
        // Subclasses of CardioData also pass this check.
        if( (this instanceof CardioData) )
            return true;
            
        return false;
    }
    
    /**
     * 判斷是否為StrengthData
     * 
     * @return  boolean
     */
    public boolean isStrength()
    {
        if( this instanceof StrengthData )
            return true;
            
        return false;
    }
    
    /**
     * 轉型為CardioData
     * 
     * @return  CardioData
     * @throws FormatErrorException  無法轉型為CardioData
     */
    public CardioData convertToCardioData() throws FormatErrorException
    {
        // Checking first makes a wrong type fail with FormatErrorException instead of
        // ClassCastException.
        if( isCardio() == false )
        {
            throw new FormatErrorException("This HistoricalData cannot convert to CardioData! It might be StrengthData.");
        }
        
        return (CardioData) this;
    }
    
    /**
     * 轉型為StrengthData
     * 
     * @return  StrengthData
     * @throws FormatErrorException  無法轉型為StrengthData
     */
    public StrengthData convertToStrengthData() throws FormatErrorException
    {
        // The same pattern as the cardio conversion: a CardioData or a plain base instance throws
        // here.
        if( isStrength() == false )
        {
            throw new FormatErrorException("This HistoricalData cannot convert to StrengthData! It might be CardioData.");
        }
        
        return (StrengthData) this;
    }
}
