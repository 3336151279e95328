/*
 * Empty abstract class that declares no members.
 */
package com.zenneno.gamecc.inject;

public abstract class FragmentModule {

}
