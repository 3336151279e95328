/*
 * Names the eight icon anchor points and gives each the integer code that
 * updateSmallWindowPosition switches on. The codes run 1 to 8 in reading order from top left to
 * bottom right, skipping the centre.
 */
package com.xj.gamesir.sdk.floatwindow;

public enum  WindowPosition {

    TOP_LEFT{
        public int getCode(){
            return 1;
        };
    },//上左

    TOP_CENTER{
        public int getCode(){
            return 2;
        };
    },//上中

    TOP_RIGHT{
        public int getCode(){
            return 3;
        };
    },//上右

    CENTER_LEFT{
        public int getCode(){
            return 4;
        };
    },//中左

    CENTER_RIGHT{
        public int getCode(){
            return 5;
        };
    },//中右

    BOTTOM_LEFT{
        public int getCode(){
            return 6;
        };
    },//下左

    BOTTOM_CENTER{
        public int getCode(){
            return 7;
        };
    },//下中

    BOTTOM_RIGHT{
        public int getCode(){
            return 8;
        };
    };//下右


    /**
     * The codes must match the cases in FloatWindowManager.updateSmallWindowPosition, so
     * renumbering a constant moves the icon to a different spot.
     */
    public abstract int getCode();
}
