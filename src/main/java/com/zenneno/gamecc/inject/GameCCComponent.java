/*
 * Singleton-scoped interface that declares no methods.
 */
package com.zenneno.gamecc.inject;

import javax.inject.Singleton;

@Singleton
public interface GameCCComponent {
}
