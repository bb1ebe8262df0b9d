/*
 * Declares public OK button, description and title fields annotated with ButterKnife view ids. It
 * has no methods, so these fields stay null until something binds them.
 */
package com.melritix.browser.app.helper.dialogs;

import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.mobile.web.browser.R;

public class UnusedDialog {

	@BindView(R.id.btnOk)
	public Button btnOk;
	
	@BindView(R.id.tvDescr)
	public TextView tvDescr;
	
	@BindView(R.id.tvTitle)
	public TextView tvTitle;
}
