/*
 * An empty class with no fields, methods or declared constructors.
 */
package com.zenneno.gamecc;

public class DataBindingInfo {
}
