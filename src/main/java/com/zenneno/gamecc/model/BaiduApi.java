/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenneno.gamecc.model;

public class BaiduApi{
}
