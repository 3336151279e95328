/*
 * Holds the attributes of one input device. Code in the same package fills it through protected
 * setters, and it is read back through a few public getters and toString. Each field starts at a
 * sentinel (-1, the string "null", "unknown" or a null array), so unset values stay recognizable.
 * Setting the handlers also derives eventId.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.util.Arrays;

public class DeviceInfo {
    private int bus = -1;
    private int vendor = -1;
    private int product = -1;
    private int version = -1;
    private String name = "null";
    private String phys = "null";
    private String deviceType = "unknown";
    private int deviceId = -1;
    private String uniq = "null";
    private String[] handlers = null;
    private int eventId = -1;// 取出handlers中"eventN"的数字N
    private int prop = -1;
    private String ev = "null";
    private String[] keys = null;
    private int rel = -1;
    private String[] abs = null;
    private int msc = -1;
    private int led = -1;
    private boolean ishcidev = false;
    private int num = 1;

    protected void setBus(int bus) {
        this.bus = bus;
    }

    public int getDeviceId() {
        return deviceId;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setPhys(String phys) {
        this.phys = phys;
    }

    public String getName() {
        return name;
    }

    public int getProduct() {
        return product;
    }

    public int getVendor() {
        return vendor;
    }

    protected void setRel(int rel) {
        this.rel = rel;
    }

    protected void setVendor(int vendor) {
        this.vendor = vendor;
    }

    protected void setVersion(int version) {
        this.version = version;
    }

    /**
     * Arrays.toString prints an unset array field as null instead of throwing, so this works at
     * any stage of filling.
     */
    @Override
    public String toString() {
        return "DeviceInfo [Bus=" + bus + ", Vendor=" + vendor + ", Product=" + product + ", Version=" + version
                + ", Name=" + name + ", Phys=" + phys + ", DeviceType=" + deviceType + ", DeviceId=" + deviceId
                + ", Uniq=" + uniq + ", Handlers=" + Arrays.toString(handlers) + ", EventId=" + eventId + ", PROP="
                + prop + ", EV=" + ev + ", KEY=" + Arrays.toString(keys) + ", REL=" + rel + ", ABS=" + Arrays.toString(abs) + ", MSC="
                + msc + ", LED=" + led + ", ishcidev=" + ishcidev + ", Num=" + num + "]";
    }

    protected void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    protected void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The array must not be null, since parseEventId iterates over it directly.
     */
    protected void setHandlers(String[] handlers) {
        this.handlers = handlers;
        parseEventId(this.handlers);
    }

    protected void setKeys(String[] keys) {
        this.keys = keys;
    }

    protected void setUniq(String uniq) {
        this.uniq = uniq;
    }

    protected void setProp(int prop) {
        this.prop = prop;
    }

    protected void setProduct(int product) {
        this.product = product;
    }

    public boolean isIshcidev() {
        return ishcidev;
    }

    public String[] getAbs() {
        return abs;
    }

    /**
     * Each handler containing "event" is parsed from its sixth character on, so "event3" gives 3,
     * and the last matching entry wins. An entry where "event" is not at the start, such as
     * "xevent3", or where it is followed by non-digits, makes Integer.valueOf throw
     * NumberFormatException.
     */
    protected void parseEventId(String[] handlers) {
        for (String s : handlers) {
            if (s.indexOf("event") != -1) {
                this.eventId = Integer.valueOf(s.substring(5));
            }
        }
    }

    public int getMsc() {
        return msc;
    }

    protected void setNum(int num) {
        this.num = num;
    }

    protected void setAbs(String[] abs) {
        this.abs = abs;
    }

    public int getLed() {
        return led;
    }


    protected void setMsc(int msc) {
        this.msc = msc;
    }

    /**
     * This setter is public, unlike the others, so code outside the package can set the flag.
     */
    public void setIshcidev(boolean ishcidev) {
        this.ishcidev = ishcidev;
    }

    protected void setLed(int led) {
        this.led = led;
    }

    protected void setEv(String ev) {
        this.ev = ev;
    }
}
