/*
 * Abstract fragment base that gives each tutorial page a shared root view field.
 */
package com.melritix.browser.app.tutorial;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class TutorialBaseFragment extends Fragment {
    protected ViewGroup rootView;

}
