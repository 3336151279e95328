/*
 * Empty abstract class with no members.
 */
package com.zenneno.gamecc.inject;

public abstract class GameCCModule {

}
