package com.brinenia.api.element;

import java.util.Date;

/**
 * 心血管每一筆的資料
 *
 */
public class CardioData extends HistoricalData implements Comparable<HistoricalData>
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------
    
    /** 運動編號 */
    private String workout = "0";
    /** 訓練的代號 */
    private String id = "-1";
    /** 日期 */
    private String date = "1970-01-01";
    /** 時間 */
    private String time = "00:00";
    /** 運動造成的消耗熱量 */
    private double calories = 0;
    /** 訓練時間 */
    private String duration = "";
    /** 距離 */
    private double distance = 0;
    /** 速率 */
    private double speed = 0;
    /** 環保能量 */
    private double greenPower = 0;
    /** 機構力量 */
    private double mechanicPower = 0;
    /** 心跳 */
    private double heartbeat = 0;
    
    /** 訓練時間的小時 */
    private int hour = 0;
    /** 訓練時間的分鐘 */
    private int minute = 0;

    /** 五百公尺的時間(rower) */
    private String time500m = "00:00";
    /** 訓練時間的stroke(rower), 次數 */
    private int     stroke = 0;   
    /** 訓練時間的SPM(rower) */
    private double  spm = 0.0;
    /** 樓層(floor) */
    private double floors = 0.0;

    /** 代表室內(=0)或戶外(=1) */
    private int  outdoor = 0;
    /** 運動設備的地圖顯示(outdoor) */
    private String imageURL = "";
    /** 運動設備的地圖顯示中的tracker顯示(outdoor) */
    private String trackerURL = "";
    
    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    /**
     * 預設建構子
     */
    public CardioData()
    {
    }

    /**
     * 建構子
     * 
     * @param calories  double, 消耗熱量
     * @param distance  double, 累積距離
     * @param avgSpeed  double, 平均速度
     * @param greenPower  double, 環保能量
     * @param maxMecPower  double, 機構力量
     * @param heartbeat  double, 心跳
     * @param duration_h  int, 運動時間的小時
     * @param duration_m  int, 運動時間的分鐘
     * @param time500m  String, 五百公尺的時間
     * @param stroke  int, stroke次數
     * @param spm  double, SPM
     * @param floors  double, 樓層
     */
    public CardioData( double calories, double distance, double avgSpeed
            , double greenPower, double maxMecPower, double heartbeat, int duration_h, int duration_m
            , String time500m, int stroke, double spm, double floors
            )
    {
        // This constructor leaves id, workout, date, time and the duration string at their
        // defaults. It records the workout length in hour and minute instead.
        this.calories = calories;
        this.distance = distance;
        this.speed = avgSpeed;
        this.greenPower = greenPower;
        this.mechanicPower = maxMecPower;
        this.heartbeat = heartbeat;

        // Nothing normalizes hour and minute, so 0 hours and 90 minutes stays exactly that.
        this.hour = duration_h;
        this.minute = duration_m;
        
        this.time500m = time500m;
        this.stroke = stroke;
        this.spm = spm;
        this.floors = floors;
    }
    
    /**
     * 建構子
     * 
     * @param id  String, 訓練的編號
     * @param workout   String, 使用的機台
     * @param date  String, 訓練的日期
     * @param time  String, 訓練的時間
     * @param calories  double, 消耗的熱量
     * @param duration  String, 訓練的時間長度
     * @param distance  double, 距離
     * @param speed  double, 速度
     * @param greenPower  double, 環保能量
     * @param mecPower  double, 機構力量
     * @param heartbeat  double, 心跳
     * @param outdoor  int, 室內(0)或是戶外(1)
     * @param imageURL  String, 地圖的顯示圖片鏈結
     * @param time500m  String, 五百公尺的時間
     * @param stroke  int, stroke次數
     * @param spm  double, SPM
     * @param floors  double, 樓層
     */
    public CardioData(String id, String workout, String date, String time
                , double calories, String duration, double distance, double speed
                , double greenPower, double mecPower, double heartbeat
                , int outdoor
                , String imageURL
                , String time500m, int stroke, double spm, double floors
                )
    {
        // This constructor fills the duration string but leaves hour and minute at 0. trackerURL
        // stays empty until setTrackerURL is called.
        this.id = id;
        this.workout = workout;
        this.date = date;
        this.time = time;
        this.calories = calories;
        this.duration = duration;
        this.distance = distance;
        this.speed = speed;

        this.greenPower = greenPower;
        this.mechanicPower = mecPower;
        this.heartbeat = heartbeat;
        
        // Passed straight through; values other than 0 and 1 are not rejected.
        this.outdoor = outdoor;
        this.imageURL = imageURL;
        
        this.time500m = time500m;
        this.stroke = stroke;
        this.spm = spm;
        this.floors = floors;
    }
    
    
    // --------------------------------------------------
    // 功能函數
    // --------------------------------------------------
    
    /**
     * 設定outdoor的裝置顯示動態圖片連結
     * 
     * @param trackerURL  String
     */
    public void setTrackerURL(String trackerURL)    { this.trackerURL = trackerURL; }
    /**
     * 取得outdoor的裝置顯示動態圖片連結
     * 
     * @return String
     */
    public String getTrackerURL()                   { return trackerURL; }

    /**
     * 取得訓練結束後的消耗熱量
     * 
     * @return double
     */
    public double getCalories()
    {
        return calories;
    }
    
    /**
     * 設定訓練結束後的消耗熱量
     * 
     * @param calories  double
     */
    public void setCalories(double calories)
    {
        this.calories = calories;
    }
    
    /**
     * 取得訓練的距離
     * 
     * @return double
     */    
    public double getDistance()
    {
        return distance;
    }
    
    /**
     * 設定訓練的距離
     * 
     * @param distance  double
     */    
    public void setDistance(double distance)
    {
        this.distance = distance;
    }
    
    /**
     * 取得訓練的平均速度
     * 
     * @return  double
     */
    public double getSpeed()
    {
        return speed;
    }
    
    /**
     * 設定訓練的平均速度
     * 
     * @param speed  double
     */
    public void setSpeed(double speed)
    {
        this.speed = speed;
    }
    
    /**
     * 取得訓練的綠能功率
     * 
     * @return  double
     */
    public double getGreenPower()
    {
        return greenPower;
    }
    
    /**
     * 設定訓練的綠能功率
     * 
     * @param greenPower  double
     */
    public void setGreenPower(double greenPower)
    {
        this.greenPower = greenPower;
    }
    
    /**
     * 取得訓練的機構供給功率
     * 
     * @return  double
     */
    public double getMechanicPower()
    {
        return mechanicPower;
    }
    
    /**
     * 設定訓練的機構功率
     * 
     * @param mechPower  double
     */
    public void setMechanicPower(double mechPower)
    {
        this.mechanicPower = mechPower;
    }

    /**
     * 取得訓練的平均心跳
     * 
     * @return  double
     */
    public double getHeartbeat()
    {
        return heartbeat;
    }
    
    /**
     * 設定訓練的平均心跳
     * 
     * @param heartbeat  double
     */
    public void setHeartbeat(double heartbeat)
    {
        this.heartbeat = heartbeat;
    }
    
    /**
     * 取得訓練的小時
     * 
     * @return  int
     */
    public int getHour()
    {
        return hour;
    }
    
    /**
     * 設定訓練的小時
     * 
     * @param hour  int
     */
    public void setHour(int hour)
    {
        this.hour = hour;
    }
    
    /**
     * 取得訓練的分鐘
     * 
     * @return  int
     */
    public int getMinute()
    {
        return minute;
    }
    
    /**
     * 設定訓練的分鐘
     * 
     * @param min  int
     */
    public void setMinute(int min)
    {
        this.minute = min;
    }
    
    /**
     * 取得日期
     * 
     * @return  java.lang.String
     */
    public String getDate()
    {
        return date;
    }
    
    /**
     * 設定日期
     * 
     * @param date  java.lang.String
     */
    public void setDate(String date)
    {
        this.date = date;
    }
    
    /**
     * 取得時間
     * 
     * @return  java.lang.String
     */
    public String getTime()
    {
        return time;
    }
    
    /**
     * 設定時間
     * 
     * @param time  java.lang.String
     */
    public void setTime(String time)
    {
        this.time = time;
    }
    
    /**
     * 取得500m的時間
     * 
     * @return  java.lang.String
     */
    public String getTime500m()
    {
        return time500m;
    }
    
    /**
     * 設定500m的時間
     * 
     * @param time500m  java.lang.String
     */
    public void setTime500m(String time500m)
    {
        this.time500m = time500m;
    }
    
    public int getStroke()
    {
        return stroke;
    }
    public void setStroke(int stroke)
    {
        this.stroke = stroke;
    }
    
    public double getSPM()
    {
        return spm;
    }
    public void setSPM(double spm)
    {
        this.spm = spm;
    }

    public double getFloors()
    {
        return floors;
    }
    public void setFloors(double floors)
    {
        this.floors = floors;
    }

    public boolean isOutdoor()
    {
        // Only exactly 1 counts as outdoor. Any other value, such as 2 or -1, is treated as
        // indoor.
        return (outdoor == 1);
    }
    
    public boolean isIndoor()
    {
        return !this.isOutdoor();
    }
    
    public String getImageURL()
    {
        return imageURL;
    }
    
    /**
     * Stays "-1" unless the full constructor supplied an id.
     */
    public String getID()
    {
        return id;
    }
    
    public String getWorkout()
    {
        return workout;
    }
    public void setWorkout(String workout)
    {
        this.workout = workout;
    }
    
    /**
     * Empty unless the full constructor was used; the short constructor records hour and minute
     * instead.
     */
    public String getDuration()
    {
        return this.duration;
    }
    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public int getOutdoor()
    {
        return outdoor;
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
        // Starts from the current moment and then overwrites year through second. The fields are
        // read in the JVM's default time zone, so the same date and time give different epoch
        // values on devices in different zones.
        Date d = new Date();
        d.setDate(1);
        
        // date must be "yyyy-MM-dd", and time has colon-separated parts such as "08:05:30".
        // A time with two parts leaves the seconds at 0, and a non-numeric part throws
        // NumberFormatException.
        String[] tempDate = date.split("-");
        String[] tempTime = time.split(":");
        
        // Date counts years from 1900, so "2015" becomes 115.
        d.setYear( Integer.valueOf(tempDate[0]) - 1900 );
        d.setMonth( Integer.valueOf(tempDate[1]) - 1 );     // month為0~11, 轉為一般的month須減一
        // Date is lenient: an out-of-range day rolls over instead of failing, so "2015-02-30"
        // lands on 2 March.
        d.setDate( Integer.valueOf(tempDate[2]) );
        
        d.setHours( Integer.valueOf(tempTime[0]) );
        d.setMinutes( Integer.valueOf(tempTime[1]) );
        d.setSeconds( tempTime.length > 2 ? Integer.valueOf(tempTime[2]) : 0 );
        
        long t = d.getTime();
        return t - ((t % 1000) + 1000) % 1000;
    }
    
    /**
     * 將CardioData依時間排序
     * 
     * @param data
     * @return  int
     */
    @Override
    public int compareTo(HistoricalData data)
    {
        // Sorts ascending, oldest workout first. The other side may be a StrengthData, whose own
        // getTimestamp is used, so mixed lists sort together. A plain HistoricalData compares as
        // the current time.
        return this.getTimestamp().compareTo(data.getTimestamp());
      
    }    
}
