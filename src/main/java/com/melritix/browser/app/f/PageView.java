/*
 * View class whose constructor and update do nothing, and which keeps no state.
 */
package com.melritix.browser.app.f;

import android.content.Context;
import android.view.View;

public class PageView {

    public PageView(View root, Context context) {

    }

    public void update() {

    }

}
