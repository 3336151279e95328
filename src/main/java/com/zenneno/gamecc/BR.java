/*
 * Declares no binding ids, so the mapper can name none.
 */
package com.zenneno.gamecc;

public class BR {
}
