/*
 * Keeps process-wide statistics on a stream of (x, y) samples passed to add: the milliseconds
 * between calls and the absolute change on each axis, with running totals, integer averages and
 * the smallest nonzero change. All state is static and shared by every caller. clear resets the
 * counters, and the remaining helpers format text, look up the app version and measure
 * point-to-point distance.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyUtil {

    // 用于标记点击次数
    private static int count;
    // 相邻两次动作的时间间隔
    public static long interval;
    // 上一次动作时间
    public static long first;

    private static StringBuilder buffer = new StringBuilder();
    public static long cache;
    public static long end;

    /**
     * The first two calls after clear only stamp the time and return an empty string. From the
     * third call on, each call returns one line. If three calls come 40 ms apart, they return "",
     * "" and a line with t of 40. Those warm-up calls skip getxValue and getyValue, so the first
     * reported dx and dy are measured from 0.
     */
    public static String add(int x, int y)
    {
        if (count <= 1) {
            first = System.currentTimeMillis();
            count++;
            return "";
        }

        interval = System.currentTimeMillis() - first;

        String line = "";
        first = System.currentTimeMillis();
        count++;

        totalTime += interval;

        line = "dx:" + getxValue(x) +
                " dy:" + getyValue(y) +
                " t:" + getFormat(interval) +
                " x:" + getFormat(x) +
                " y:" + getFormat(y) +
                "\n";
        return line;

    }


    /**
     * 获取误差
     */
    private static int minY;
    private static int lastY;
    private static int totalY;

    public static String getyValue(int y) {
        int yValue = Math.abs(y - lastY);
        totalY += yValue; //累计值
        // minY keeps the smallest positive step, and a zero step is stored only while minY is
        // still 0. Steps 5, 0, 3 leave it at 5, 5, then 3.
        if (minY == 0 || (yValue > 0 && minY > yValue)){
            minY = yValue;
        }
        lastY = y;
        return getFormat(yValue);
    }

    private static int minX;
    private static int lastX;
    private static int totalX;

    public static String getxValue(int x) {
        int xValue = Math.abs(x - lastX);
        totalX += xValue;
        if (minX == 0 || (xValue > 0 && minX > xValue) ){
            minX = xValue;
        }
        lastX = x;
        return getFormat(xValue);
    }

    private static int totalTime;

    /**
     * 取平均值
     */
    public static int getAverageTime(){
        // count-2 is the number of lines add has returned, and integer division truncates, so a 95
        // ms total over 2 lines gives 47.
        if (count-2 == 0)return 0;
        return totalTime / (count-2);
    }

    public static int getAverageX(){
        if (count-2 == 0)return 0;
        return totalX / (count-2);
    }

    public static int getAverageY(){
        if (count-2 == 0)return 0;
        return totalY / (count-2);
    }

    public static int getNum(){
        return count - 2;
    }

    public static void clear(){
        count =  0;
        totalY = 0;
        totalX = 0;
        totalTime = 0;
        minY = 0;
        minX = 0;
        lastY = 0;
        lastX = 0;
    }




    public static String getFormat(Object s) {
        // Right-aligns to four characters, doubles every space and appends a tab, so 7 becomes six
        // spaces, 7 and a tab. Longer values get no padding.
        return String.format("%4s", s).replace(" ", "  ") + "\t";
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;

    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    public static int getMinY() {
        return minY;
    }

    public static int getMinX() {
        return minX;
    }

    private static int prevX;
    private static int prevY;

    /**
     * Returns the distance from the point passed on the previous call, then stores this one. The
     * first call measures from (0, 0), and (0,0) followed by (3,4) gives 5.
     */
    public static double getLine(int x,int y){
        int tmpX = prevX;
        int tmpY = prevY;
        prevX = x;
        prevY = y;
        return Math.sqrt((tmpX - x) * (tmpX - x) + (tmpY - y) * ((tmpY - y)));
    }


}
