package com.zenneno.gamecc.ui.component;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain fragments.
 */
public class DialogFragment extends Fragment {
}
