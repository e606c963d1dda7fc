package com.brinenia.api.element;

/**
 * The club a game was held by, with its image URL.
 */
public class Club
{
    private String name;
    private String imageURL;

    public Club(String name, String imageURL)
    {
        this.name = name;
        this.imageURL = imageURL;
    }

    public String getName()         { return name; }

    public String getImageURL()     { return imageURL; }
}
