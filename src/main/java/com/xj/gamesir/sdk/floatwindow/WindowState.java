/*
 * Static flags shared by the overlay code. enabled gates the service's watch task, iconPosition is
 * the code used to place the first small window, and connected is a separate flag reached only
 * through its accessors.
 */
package com.xj.gamesir.sdk.floatwindow;

public class WindowState {

    public static boolean enabled = false;

    /**
     * Code 5 is WindowPosition.CENTER_RIGHT.
     */
    public static int iconPosition = 5; //右侧

    private static boolean connected = false; //手柄是否连接

    public static void setEnabled(boolean b)
    {
        enabled = b;
    }

    public static void setConnected(boolean b)
    {
        connected = b;
    }
    public static boolean isConnected()
    {
        return connected;
    }


}
