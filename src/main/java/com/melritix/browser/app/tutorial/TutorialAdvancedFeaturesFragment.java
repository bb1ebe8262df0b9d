package com.melritix.browser.app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mobile.web.browser.R;

/**
 * This is the last tutorial page. Its start button ends the tutorial through the callback.
 */
public class TutorialAdvancedFeaturesFragment extends Fragment {

    private TutorialCallback activityCallback;
    private Unbinder unbinder;


    /**
     * The callback is kept only in a field. An instance the system rebuilds (after rotation) gets
     * its host activity as the callback in onAttach.
     */
    public static TutorialAdvancedFeaturesFragment newInstance(TutorialCallback activityCallback) {
        TutorialAdvancedFeaturesFragment fragment = new TutorialAdvancedFeaturesFragment();
        fragment.activityCallback = activityCallback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (activityCallback == null) activityCallback = (TutorialCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_advanced_features, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unbinder is set in onCreateView, so this assumes the view was created.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick
    public void onBtnStartClick() {
        // activityCallback is set by newInstance or, for a rebuilt fragment, by onAttach.
        activityCallback.onTutorialDone();
    }
}
