/*
 * Converts between epoch milliseconds and display strings. Two shared formatters handle plain
 * conversions in the default time zone, while getDateString reads date fields in a fixed GMT+8
 * zone and picks a format from how far the time lies from now and which SHOW_TYPE constant was
 * passed. The parse helpers differ on failure: getCurrentDayTime and getChooseDayTime return 0,
 * while getActiveTimelong returns the current time. Labels such as today, yesterday, year, month
 * and day come from app string resources, so getDateString needs CCPAppManager to supply a
 * context.
 */
package com.yuntongxun.ecdemo.common.utils;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Selectors for getDateString. SHOW_TYPE_ALL and any unlisted value reach the final else
     * branches, which give the fullest forms, with seconds.
     */
    public static final int SHOW_TYPE_SIMPLE = 0;

    public static final int SHOW_TYPE_COMPLEX = 1;
    
    public static final int SHOW_TYPE_ALL = 2;
    
    public static final int SHOW_TYPE_CALL_LOG = 3;

    public static final int SHOW_TYPE_CALL_DETAIL = 4;

    /**
     * Used only by getDateString; the two formatters below use the default zone and default locale
     * instead.
     */
    public static final TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    public static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    /**
     * Formats now as a date only and parses it back, which drops the time of day, so the result is
     * midnight of today in the default zone, or 0 if the parse fails.
     */
    public static long getCurrentDayTime() {

        Date date = new Date(System.currentTimeMillis());
        String formatDate = yearFormat.format(date);
        long destDate = 0;
        try {
            destDate = yearFormat.parse(formatDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return destDate;

    }

    /**
     * Expects yyyy-MM-dd and returns midnight of that day in the default zone, or 0 when parsing
     * fails.
     */
    public static long getChooseDayTime(String timesStr) {
        long destTime = 0;
        try {
            destTime = yearFormat.parse(timesStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return destTime;
    }

    public static String formatDate(int year, int month, int day)
    {
        // month is zero-based, so formatDate(y, 0, 5) ends in "-01-05"; out-of-range values roll
        // over, so day 32 of month 0 becomes the 1st of month 1.
        Date date = new Date(year - 1900, month, day);
        return yearFormat.format(date);
    }

    public static String formatNowDate(Date date)
    {
        return format.format(date);
    }
    
    
    /**
     * month is zero-based as in Calendar. Only year, month and day are set, so hour, minute,
     * second and millisecond keep the values they had at the moment of the call.
     */
    public static long getDateMills(int year,int month,int date){
        Calendar ca = Calendar.getInstance(Locale.CHINA);
        ca.set(year, month, date);
        ca.setTimeZone(TimeZone.getDefault());
        return ca.getTimeInMillis();
    }

    /**
     * Reads the target's fields in GMT+8, then picks a branch: today, yesterday, the current year,
     * or another year. Inside each branch showType chooses how much detail is shown.
     */
    public static String getDateString(long time, int showType)
    {
        Calendar ca = Calendar.getInstance(tz);
        ca.setTimeInMillis(time);
        String outTime;
        long nowTime = System.currentTimeMillis();
        ca = Calendar.getInstance(tz);
        // Date fields are read in the GMT+8 calendar, and todayElapsed below counts from midnight
        // in the same zone, so the today and yesterday labels agree with the digits shown.
        ca.setTimeInMillis(nowTime);
        // Year of now in GMT+8; it is compared with the target's year to decide whether the year
        // is printed.
        int curr_year = ca.get(Calendar.YEAR);
        ca.setTimeInMillis(time);
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH)+1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        // time elapsed since the start of today
        long todayElapsed = (nowTime + tz.getOffset(nowTime)) % ONEDAY;
         
        // Today means the time is in the past and less than todayElapsed ago. For example, at
        // 09:30 GMT+8 todayElapsed is 34,200,000 ms, so a time 2 hours earlier (7,200,000) is
        // today, while one 12 hours earlier (43,200,000) falls through to the yesterday test.
        if((nowTime - time)<todayElapsed&&(nowTime - time)>0){
            if(showType==SHOW_TYPE_SIMPLE){
                // Each field below 10 gets a leading "0", so hour 7 and minute 5 give "07:05".
                outTime =  ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute) ;
            }else if(showType==SHOW_TYPE_COMPLEX){
                // The label is followed directly by the time, with no space between them.
                outTime = CCPAppManager.getContext().getString(R.string.today);
                outTime += ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute);
            }else if(showType==SHOW_TYPE_CALL_LOG){
                outTime =  CCPAppManager.getContext().getString(R.string.today);
                outTime += ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute);
            }  else if(showType == SHOW_TYPE_CALL_DETAIL) {
                outTime = CCPAppManager.getContext().getString(R.string.today);
            }
            else{
                outTime = ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);
            }
        }else if((nowTime - time)<(todayElapsed+ONEDAY)&&(nowTime - time)>0){
            // Reached when the gap is at least todayElapsed but below todayElapsed + ONEDAY, which
            // is the previous GMT+8 day; in the 09:30 example that is up to 120,600,000 ms back.
            if(showType==SHOW_TYPE_SIMPLE || showType == SHOW_TYPE_CALL_DETAIL){
                outTime = CCPAppManager.getContext().getString(R.string.yesterday);
            }else if(showType==SHOW_TYPE_COMPLEX){
                outTime = CCPAppManager.getContext().getString(R.string.yesterday);
                outTime += ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute);
            }else if(showType==SHOW_TYPE_CALL_LOG){
                outTime = CCPAppManager.getContext().getString(R.string.yesterday);
                outTime += ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute);
            }else{
                outTime = CCPAppManager.getContext().getString(R.string.yesterday);
                outTime += ((hour >= 10) ? hour : "0" + hour) + ":"
                + (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);
            }
        }else{
            // Reached for future times, a zero gap, and anything earlier than yesterday; the forms
            // for the current year leave the year out.
            if(year==curr_year){
                if(showType==SHOW_TYPE_SIMPLE){
                    outTime = ((month >= 10) ? month : "0" + month)
                    + "/"
                    + ((day >= 10) ? day : "0" + day);
                }else if (showType==SHOW_TYPE_COMPLEX){
                    outTime = ((month >= 10) ? month : "0" + month)
                    +  CCPAppManager.getContext().getString(R.string.month)
                    + ((day >= 10) ? day : "0" + day)
                    + CCPAppManager.getContext().getString(R.string.day);
                }else if (showType==SHOW_TYPE_CALL_LOG||showType==SHOW_TYPE_COMPLEX){
                    outTime = ((month >= 10) ? month : "0" + month)
                    + "/"
                    + ((day >= 10) ? day : "0" + day)
                    + " "
                    + ((hour >= 10) ? hour : "0" + hour)
                    + ":"
                    + (minute >= 10 ? minute : "0" + minute);
                }
                else if (showType == SHOW_TYPE_CALL_DETAIL) {
                    // Unlike the other current-year forms, CALL_DETAIL still prints the year, so
                    // its output matches the other-year form.
                    outTime = year + "/" +
                            ((month >= 10) ? month : "0" + month)
                            + "/"
                            + ((day >= 10) ? day : "0" + day);
                }
                else{
                    outTime = ((month >= 10) ? month : "0" + month)
                    +  CCPAppManager.getContext().getString(R.string.month)
                    + ((day >= 10) ? day : "0" + day)
                    +  CCPAppManager.getContext().getString(R.string.day)
                    + " "
                    + ((hour >= 10) ? hour : "0" + hour)
                    + ":"
                    + ((minute >= 10) ? minute : "0" + minute)
                    + ":"
                    + (second >= 10 ? second : "0" + second);
                }

            }else{
                 
                if(showType==SHOW_TYPE_SIMPLE){
                outTime = year
                + "/"
                + ((month >= 10) ? month : "0" + month)
                + "/"
                + ((day >= 10) ? day : "0" + day);
                }else if (showType==SHOW_TYPE_COMPLEX){
                    outTime = year
                    +  CCPAppManager.getContext().getString(R.string.year)
                    + ((month >= 10) ? month : "0" + month)
                    +  CCPAppManager.getContext().getString(R.string.month)
                    + ((day >= 10) ? day : "0" + day)
                    +  CCPAppManager.getContext().getString(R.string.day);
                }else if (showType==SHOW_TYPE_CALL_LOG||showType==SHOW_TYPE_COMPLEX){
                    // This form ends with two trailing spaces.
                    outTime =year
                    + "/"
                    + ((month >= 10) ? month : "0" + month)
                    + "/"
                    + ((day >= 10) ? day : "0" + day)
                    + "  ";
                }
                else if (showType == SHOW_TYPE_CALL_DETAIL) {
                    outTime = year + "/" +
                            ((month >= 10) ? month : "0" + month)
                            + "/"
                            + ((day >= 10) ? day : "0" + day);
                }
                else{
                    outTime = year
                    + CCPAppManager.getContext().getString(R.string.year)
                    + ((month >= 10) ? month : "0" + month)
                    + CCPAppManager.getContext().getString(R.string.month)
                    + ((day >= 10) ? day : "0" + day)
                    + CCPAppManager.getContext().getString(R.string.day)
                    + " "
                    + ((hour >= 10) ? hour : "0" + hour)
                    + ":"
                    + ((minute >= 10) ? minute : "0" + minute)
                    + ":"
                    + (second >= 10 ? second : "0" + second);
                }
            }
             
        }
        return outTime;
    }
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. It is computed in int but fits.
     */
    private static final long ONEDAY = 24 * 60 * 60 * 1000;
    
    
    /**
     * 获取当前时间(单位秒)
     */
    public static long getCurrentTime(){
        // Integer division truncates, so 1,999 ms gives 1.
        return System.currentTimeMillis()/1000;
    }
    
    
    /**
     * 将形如yyyy-MM-dd的字符串转化为long时间，解析失败时返回当前时间
     */
    public static long getActiveTimelong(String timeStr){
        long destTime;
        try {
            // DateFormat.parse reads from the start and may stop before the end, so text after a
            // valid yyyy-MM-dd date does not cause a failure.
            destTime = yearFormat.parse(timeStr).getTime();
        } catch (ParseException e) {
            destTime = System.currentTimeMillis();
            e.printStackTrace();
        }
        return destTime;
    }
}
