/*
 * Tutorial page that inflates one static layout into the shared root view and binds it with
 * ButterKnife.
 */
package com.melritix.browser.app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Static tutorial page with no bound fields. The unbinder is kept only so onDestroyView can release it.
 */
public class TutorialPrivateFragment extends TutorialBaseFragment {

    private Unbinder unbinder;

    public static TutorialPrivateFragment newInstance() {
        return new TutorialPrivateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.mobile.web.browser.R.layout.tutorial_private, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // No null check here, unlike the tabs page, so this must only run after onCreateView has
        // set the unbinder.
        unbinder.unbind();
        super.onDestroyView();
    }
}
