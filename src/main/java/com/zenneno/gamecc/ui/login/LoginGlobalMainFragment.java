/*
 * A blank fragment that Dagger can build through its injected constructor; LoginActivity holds it
 * behind a Lazy.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * Sign-in page for the services used outside China. It has no content yet.
 */
public class LoginGlobalMainFragment extends DialogFragment {
    @Inject
    public LoginGlobalMainFragment() {
    }
}
