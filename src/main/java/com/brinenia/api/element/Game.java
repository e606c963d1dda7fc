/*
 * An immutable record of a game's id, name and type, set once in the constructor and only read
 * after that.
 */
package com.brinenia.api.element;

/**
 * The game a rank was reached in.
 */
public class Game
{
    private int id;
    private String name;
    private int type;

    public Game(int id, String name, int type)
    {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getID()          { return id; }

    public String getName()     { return name; }

    public int getType()        { return type; }
}
