/*
 * A plain mutable pair of feet and inches. Nothing here keeps the inches within 0..11, so any int
 * pair can be stored.
 */
package com.brinenia.api.element;

/**
 * Height in feet and inches.
 */
public class EnglishHeight
{
    private int feet;
    private int inch;

    /**
     * Leaves both parts at 0 until the setters are called.
     */
    public EnglishHeight()
    {
    }

    public EnglishHeight(int feet, int inch)
    {
        this.feet = feet;
        this.inch = inch;
    }

    public int getFeet()            { return feet; }

    public void setFeet(int feet)   { this.feet = feet; }

    public int getInch()            { return inch; }

    public void setInch(int inch)   { this.inch = inch; }
}
