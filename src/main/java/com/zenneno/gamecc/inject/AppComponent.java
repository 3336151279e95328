/*
 * Singleton-scoped interface whose only method injects members into App.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.App;

import javax.inject.Singleton;

@Singleton
public interface AppComponent {
    void inject(App app);
}
