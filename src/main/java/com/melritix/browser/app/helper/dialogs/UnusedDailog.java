package com.melritix.browser.app.helper.dialogs;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Holds only fields marked for view binding; nothing in this class inflates a layout or binds it.
 */
public class UnusedDailog {

	@BindView
	public Button btnOk;
	
	@BindView
	public TextView tvDescr;
	
	@BindView
	public TextView tvTitle;
}
