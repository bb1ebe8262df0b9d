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
 * Static tutorial page with no bound fields. The binding is held only so that onDestroyView can release it.
 */
public class TutorialQuickLinkFragment extends TutorialBaseFragment {

    private Unbinder unbinder;

    public static TutorialQuickLinkFragment newInstance() {
        return new TutorialQuickLinkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(com.mobile.web.browser.R.layout.tutorial_quick_link, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbinder is only set in onCreateView, so this must not run before the view has been
        // created.
        unbinder.unbind();
        super.onDestroyView();
    }

}
