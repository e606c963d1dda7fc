package com.brinenia.api.element;

import java.util.ArrayList;
import java.util.Date;

/**
 * 力量每一筆的資料
 *
 */
public class StrengthData extends HistoricalData implements Comparable<HistoricalData>
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------
    
    /** 使用類型 */
    private String workout = "0";
    /** 訓練的代號 */
    private String id = "-1";
    /** 日期 */
    private String date = "1970-01-01";
    /** 時間 */
    private String time = "00:00";
    /** 訓練次數 */
    private int    set  = 0;
    /** 提起總重量 */
    private double totalWeight = 0;
    
    // outdoor
    /** 代表室內(=0)或戶外(=1) */
    private int  outdoor = 0;
    /** 運動設備的地圖顯示(outdoor) */
    private String imageURL = "";
    
    /**
     * Stays null unless the detail-list constructor is used, so callers of getDetailList must
     * check for null.
     */
    private ArrayList<StrengthDetailData> detailList = null;
    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    /**
     * 預設建構子
     */    
    public StrengthData()
    {
    }
    
    /**
     * 建構子
     * 
     * @param id  String, 訓練編號
     * @param workout   String, 使用部位
     * @param date  String, 使用日期
     * @param time  String, 使用時間
     * @param set  int, 重複次數
     * @param totalWeight  double, 總移動重量
     * @param outdoor  int, 室內(0)或是戶外(1)
     * @param imageURL  String, 地圖的顯示圖片鏈結
     */
    public StrengthData(String id, String workout
                , String date, String time
                , int set, double totalWeight, int outdoor, String imageURL)
    {
        // Fills the summary fields only; detailList stays null.
        this.id = id;
        this.workout = workout;
        
        this.date = date;
        this.time = time;
        this.set  = set;
        this.totalWeight = totalWeight;
        this.outdoor = outdoor;
        this.imageURL = imageURL;
        
        this.detailList = null;
    }
    
    /**
     * 建構子(with detail data list)
     * 
     * @param id
     * @param workout
     * @param date
     * @param time
     * @param set
     * @param totalWeigth
     * @param outdoor
     * @param imageURL
     * @param detailList
     */
    public StrengthData(String id      
        , String workout
        , String date      , String time
        , int    set       , double totalWeigth         
        , int    outdoor    , String imageURL
        , ArrayList<StrengthDetailData> detailList)
    {
        this.id = id;
        this.workout = workout;
        
        this.date       = date;
        this.time       = time;
        this.set        = set;
        this.totalWeight = totalWeigth;
        this.outdoor      = outdoor;
        this.imageURL   = imageURL;
        
        // The list is kept by reference, so later changes to the caller's list show through
        // getDetailList.
        this.detailList = detailList;
    }
    
    // --------------------------------------------------
    // 功能函數
    // --------------------------------------------------
    
    /**
     * 取得該組StrengthData的訓練列表
     * 
     * @return ArrayList<StrengthDetailData>
     */
    public ArrayList<StrengthDetailData> getDetailList()                { return detailList; }
    
    /**
     * 取得室內外的資訊:
     * <ul>
     *   <li>0:indoor, 1:outdoor</li>
     * </ul>
     * 
     * @return int
     */
    public int getOutdoor() { return outdoor; }
    
    /**
     * 取得總訓練次數
     * 
     * @return  int
     */
    public int getSet() { return set; }
    
    /**
     * 設定總訓練次數
     * 
     * @param set  int
     */
    public void setSet(int set) { this.set = set; }
    
    /**
     * 取得總訓練重量
     * 
     * @return  double
     */
    public double getTotalWeight() { return totalWeight; }
    
    /**
     * 設定總訓練重量
     * 
     * @param totalWeight  double
     */
    public void setTotalWeight(double totalWeight) { this.totalWeight = totalWeight; }
    
    /**
     * 取得日期
     * 
     * @return  java.lang.String
     */
    public String getDate() { return date; }
    
    /**
     * 設定日期
     * 
     * @param date  java.lang.String
     */
    public void setDate(String date) { this.date = date; }
    
    /**
     * 取得時間
     * 
     * @return  java.lang.String
     */
    public String getTime() { return time; }
    
    /**
     * 設定時間
     * 
     * @param time  java.lang.String
     */
    public void setTime(String time) { this.time = time; }
    
    /**
     * 判斷是否為戶外訓練
     * 
     * @return  boolean
     */
    public boolean isOutdoor()
    {
        // Only exactly 1 counts as outdoor; every other value is treated as indoor.
        return (outdoor == 1);
    }
    
    /**
     * 判斷是否為室內訓練
     * 
     * @return  boolean
     */
    public boolean isIndoor()
    {
        return !this.isOutdoor();
    }
    
    /**
     * 取得訓練的編號
     * 
     * @return  java.lang.String
     */
    public String getID()
    {
        // Stays "-1" unless a constructor supplied an id.
        return id;
    }
    /**
     * 取得哪幾個肌肉部位
     * 
     * @return
     */
    public String getWorkout()
    {
        return workout;
    }
    
    public void setWorkout(String workout)
    {
        this.workout = workout;
    }
    
    
    // --------------------------------------------------
    // 多載的函數
    // --------------------------------------------------
    
    @Override
    /**
     * 將日期字串轉換成時間戳記
     * 
     * @return Long, 時間戳記
     */
    public Long getTimestamp()
    {
        // Starts from the current moment and overwrites year through second. The fields are read
        // in the JVM's default time zone.
        Date d = new Date();
        d.setDate(1);
        
        // date must be "yyyy-MM-dd", and time is "HH:mm" or "HH:mm:ss"; missing seconds count
        // as zero, and a non-numeric part throws NumberFormatException.
        String[] tempDate = date.split("-");
        String[] tempTime = time.split(":");        
        
        // Date counts years from 1900, so "2016" becomes 116. An out-of-range day or month rolls
        // over instead of failing.
        d.setYear( Integer.valueOf(tempDate[0]) - 1900 );
        d.setMonth( Integer.valueOf(tempDate[1]) - 1 );     // month為0~11, 轉為一般的month須減一
        d.setDate( Integer.valueOf(tempDate[2]) );
        
        d.setHours( Integer.valueOf(tempTime[0]) );
        d.setMinutes( Integer.valueOf(tempTime[1]) );
        d.setSeconds( tempTime.length > 2 ? Integer.valueOf(tempTime[2]) : 0 );
        
        long t = d.getTime();
        return t - ((t % 1000) + 1000) % 1000;
    }
    
    /**
     * 取得圖片網址
     * 
     * @return
     */
    public String getImageURL()                                         { return imageURL;  }
    
    /**
     * 將StrengthData依時間排序
     * 
     * @param data
     * @return  int
     */
    @Override
    public int compareTo(HistoricalData data)
    {
        // Sorts ascending, oldest first. A CardioData on the other side is compared by its own
        // timestamp, so mixed lists sort together.
        return this.getTimestamp().compareTo(data.getTimestamp());
      
    }    
}
