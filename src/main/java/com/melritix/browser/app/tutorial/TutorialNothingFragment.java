/*
 * Plain fragment showing a single static layout, with no tutorial base class and no view binding.
 */
package com.melritix.browser.app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TutorialNothingFragment extends Fragment {


    public static TutorialNothingFragment newInstance() {
        return new TutorialNothingFragment();
    }


    /**
     * Does nothing beyond the default creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.mobile.web.browser.R.layout.fragment_tutorial_nothing_extra, container, false);
    }


}
