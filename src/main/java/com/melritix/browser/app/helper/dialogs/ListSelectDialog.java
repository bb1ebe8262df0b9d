/*
 * Shows a dialog with one radio button per option string and reports the position the user saves.
 * The constructor stores its arguments and calls init. init inflates list_dialog against the
 * parent, sets its width to the screen width minus 30 dp, builds the radio group inside flContent
 * and shows the dialog. Cancel only dismisses. Save dismisses and passes the checked button's
 * index in the group to the listener.
 */
package com.melritix.browser.app.helper.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.ScreenHelper;

import java.util.List;

/**
 * List Select Dialog
 */
public class ListSelectDialog {

	private ViewGroup parent;
	
	/**
	 * Must lie between 0 and options.size() minus one; otherwise getChildAt returns null and
	 * setChecked throws.
	 */
	private int selectedIndex;
	
	private List<String> options;
	
	private RadioGroup radioGroup;
	
	/**
	 * The Save handler calls this without a null check, so a listener must be given.
	 */
	private OptionSelectListener listener;
	
	@BindView(R.id.btnCancel)
	public Button btnCancel;
	
	@BindView(R.id.btnSave)
	public Button btnSave;
	
	@BindView(R.id.flContent)
	public ViewGroup flContent;
	
	@BindView(R.id.tvTitle)
	public TextView tvTitle;

	/**
	 * Constructor
	 * 
	 * @param aParent
	 * @param aOptions
	 * @param aSelectedIndex
	 * @param aListener
	 */
	public ListSelectDialog(ViewGroup aParent, List<String> aOptions,
		int aSelectedIndex, OptionSelectListener aListener) {
		listener = aListener;
		selectedIndex = aSelectedIndex;
		parent = aParent;
		options = aOptions;
		init();
	}
	
	private Context getContext() {
		return parent.getContext();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing the parent with attachToRoot false gives the view layout params of the parent's
		// type without adding it to the parent, so getLayoutParams below is not null.
		View view = inflater.inflate(R.layout.list_dialog, parent, false);
		ButterKnife.bind(this, view);
		
		// set width 15dp from the sides
		view.getLayoutParams().width = ScreenHelper.getScreenWidth() - ScreenHelper.dpToPx(30);

		populateOptions(flContent);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(view);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				int selectedId = radioGroup.getCheckedRadioButtonId();
				View radioButton = radioGroup.findViewById(selectedId);
				// Turns the checked button's view id back into its child index, which equals its
				// position in options because buttons are added in list order. Example: with three
				// options and the second checked, radioId is 1.
				int radioId = radioGroup.indexOfChild(radioButton);
				
				listener.onSelected(radioId);
			}
		});
	}

	private void populateOptions(ViewGroup parent) {
		RadioButton[] rb = new RadioButton[options.size()];
		
		radioGroup = new RadioGroup(parent.getContext());
		radioGroup.setOrientation(RadioGroup.VERTICAL);
		
		for (int i = 0; i < options.size(); i++) {
			rb[i]  = new RadioButton(parent.getContext());
			rb[i].setLayoutParams(new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rb[i].setText(options.get(i));
			rb[i].setTextColor(parent.getContext().getResources().getColor(R.color.black));
			
			radioGroup.addView(rb[i]);
		}
		
		parent.addView(radioGroup);
		
		RadioButton b = (RadioButton) radioGroup.getChildAt(selectedIndex);
		b.setChecked(true);
	}

	/**
	 * Set Title Res
	 * 
	 * @param aText
	 */
	public void setTitleRes(int aText) {
		tvTitle.setText(parent.getResources().getString(aText));
	}
	
	/**
	 * Set Title
	 * 
	 * @param aText
	 */
	public void setTitle(String aText) {
		tvTitle.setText(aText);
	}

	public interface OptionSelectListener {
		void onSelected(int selectedOption);
	}
}
