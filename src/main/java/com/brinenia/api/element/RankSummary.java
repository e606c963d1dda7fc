package com.brinenia.api.element;

/**
 * How many times the user reached one rank.
 */
public class RankSummary
{
    private int rank;
    private int count;

    public RankSummary(int rank, int count)
    {
        this.rank = rank;
        this.count = count;
    }

    public int getCount()   { return count; }
}
