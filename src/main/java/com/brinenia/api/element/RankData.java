package com.brinenia.api.element;

/**
 * 排名的對象資料，包含Game, Club及其他排名資訊
 *
 */
public class RankData
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------

    /** id */
    private int   id;
    /** date */
    private String date;
    /** time */
    private String time;
    /** rank info */
    private int rank;         // rank
    
    /** game info */
    private Game gameData;
    /** club info */
    private Club clubData;
    
    /** Goal Type */
    private int     goalType;     
    /**
     * Kept as text; how to read it depends on goalType.
     */
    private String  goalValue;   // rank goal value
    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    public RankData(int id,     String date,     String time
                    , int gameID,  int rank,       String gameName,  int gameType
                    , int goalType,  String goalValue 
                    , String clubName, String imageURL                  )
    {
        // Five arguments are int (id, gameID, rank, gameType, goalType), in an order that differs
        // from the field order here. The compiler cannot catch a swap among them.
        this.id     = id;
        this.date   = date;
        this.time   = time;
        this.rank   = rank;
        
        // Both holders are built once here and never replaced, so the delegating getters below
        // never meet a null holder.
        gameData = new Game(gameID, gameName, gameType);
        clubData = new Club(clubName, imageURL);
        
        this.goalType   = goalType;
        this.goalValue  = goalValue;
    }
    
    // --------------------------------------------------
    // 成員函數
    // --------------------------------------------------    
    
    /**
     * Get Game Data
     *
     * @return 
     */    
    public Game  getGameData()      { return gameData; }
    
    /**
     * Get Club Data
     *
     * @return 
     */    
    public Club  getClubData()      { return clubData; }
    
    /**
     * Get Game ID
     *
     * @return 
     */
    public int      getGameID()     { return gameData.getID(); }
    
    /**
     * Get Game Name
     *
     * @return 
     */
    public String   getGameName()   { return gameData.getName(); }
    
    /**
     * Get Game Type
     *
     * @return 
     */
    public int      getGameType()   { return gameData.getType(); }
    
    /**
     * Get Rank Data ID
     *
     * @return 
     */
    public int      getID()         { return id; }

    /**
     * Get Rank Data Date
     *
     * @return 
     */
    public String   getDate()       { return date;  }
    
    /**
     * Get Rank Data Time
     *
     * @return 
     */
    public String   getTime()       { return time;  }
    
    /**
     * Get Rank Data Goal Type
     *
     * @return 
     */
    public int getGoalType()        { return goalType; }
    
    /**
     * Get Rank Data Goal Value
     *
     * @return 
     */
    public String getGoalValue()    { return goalValue; }

    /**
     * Get Club Name
     *
     * @return 
     */
    public String   getClubName()       { return clubData.getName();  }
    
    /**
     * Get Club's Image URL
     *
     * @return 
     */
    public String   getClubImageURL()   { return clubData.getImageURL();  }

    
    /**
     * Get Rank 
     *
     * @return 
     */
    public int  getRank()               { return rank; }
}
