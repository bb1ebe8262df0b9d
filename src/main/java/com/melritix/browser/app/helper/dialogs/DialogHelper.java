/*
 * Shows a confirmation dialog, built from the dialog_helper layout, with a title, a description, a
 * cancel button and a delete button. The constructor inflates and binds the layout, then creates
 * and shows the dialog at once. The text setters are therefore called afterwards and change a
 * dialog that is already on screen. Each setter hides its view for null or empty text and shows it
 * otherwise; the resource variants look up the string and delegate. Either button dismisses the
 * dialog first and then reports onCancel or onDelete to the listener, if one was given.
 */
package com.melritix.browser.app.helper.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.TextHelper;

/**
 * Dialog Helper
 */
public class DialogHelper {
	
	private Context context;
	
	/**
	 * May be null; both click handlers check it before calling.
	 */
	private DialogActionListener listener;
	
	/**
	 * Set in init. dismiss checks it for null and for showing, so calling dismiss again after a
	 * button click does nothing.
	 */
	private AlertDialog dialog;
	
	@BindView(R.id.btnCancel)
	public Button btnCancel;
	
	@BindView(R.id.btnDelete)
	public Button btnDelete;
	
	@BindView(R.id.tvDescr)
	public TextView tvDescr;
	
	@BindView(R.id.tvTitle)
	public TextView tvTitle;

	/**
	 * Constructor
	 * 
	 * @param aContext
	 * @param aListener
	 */
	public DialogHelper(Context aContext, DialogActionListener aListener) {
		listener = aListener;
		context = aContext;
		// init inflates and builds the dialog from context, so context must be assigned before
		// this call.
		init();
	}
	
	private Context getContext() {
		return context;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.dialog_helper, null);
		// Binding fills btnCancel and btnDelete, so it must come before the click listeners below
		// are attached.
		ButterKnife.bind(this, view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(view);

		dialog = builder.create();
		// The dialog is visible from here on, and later setter calls update it live.
		dialog.show();

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (listener != null) {
					listener.onDelete();
				}
			}
		});
	}

	/**
	 * Dismiss this dialog
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Set cancel button text
	 * 
	 * @param aText
	 */
	public void setCancelButtonTextRes(int aText) {
		// getString throws for an unknown resource id, and an empty string resource hides the
		// button.
		setCancelButtonText(context.getResources().getString(aText));
	}

	/**
	 * Set cancel button text
	 * 
	 * @param aText
	 */
	public void setCancelButtonText(String aText) {
		if (TextHelper.isEmpty(aText)) {
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setText(aText);
		}
	}

	/**
	 * Set Description Text
	 * 
	 * @param aText
	 */
	public void setDescriptionRes(int aText) {
		setDescription(context.getResources().getString(aText));
	}

	/**
	 * Set Description text
	 * 
	 * @param aText
	 */
	public void setDescription(String aText) {
		if (TextHelper.isEmpty(aText)) {
			tvDescr.setVisibility(View.GONE);
		} else {
			tvDescr.setVisibility(View.VISIBLE);
			tvDescr.setText(aText);
		}
	}

	/**
	 * Set delete button text
	 * 
	 * @param aText
	 */
	public void setDeleteButtonTextRes(int aText) {
		setDeleteButtonText(context.getResources().getString(aText));
	}

	/**
	 * Set delete button text
	 * 
	 * @param aText
	 */
	public void setDeleteButtonText(String aText) {
		if (TextHelper.isEmpty(aText)) {
			btnDelete.setVisibility(View.GONE);
		} else {
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setText(aText);
		}
	}
	
	/**
	 * Set title Res
	 * 
	 * @param aText
	 */
	public void setTitleRes(int aText) {
		setTitle(context.getResources().getString(aText));
	}

	/**
	 * Set title text
	 * 
	 * @param aText
	 */
	public void setTitle(String aText) {
		if (TextHelper.isEmpty(aText)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(aText);
		}
	}

	public interface DialogActionListener {
		void onCancel();

		void onDelete();
	}
}
