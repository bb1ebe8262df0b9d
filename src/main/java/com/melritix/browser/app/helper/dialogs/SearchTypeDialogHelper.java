package com.melritix.browser.app.helper.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.settings.SettingsPreferences;

/**
 * Dialog that displays the available search types within a grid
 */
public class SearchTypeDialogHelper {
	
	private Context context;
	private TypeChosenListener callback;

	private AlertDialog dialog;
	
	/**
	 * Holds the x argument, which is used only as the vertical offset of the window.
	 */
	private int anchorX;
	
	private int anchorHeight;
	
	@BindView(R.id.tvTitle)
	public TextView tvTitle;
	@BindView(R.id.rvOptions)
	public RecyclerView rvOptions;

	/**
	 * Constructor
	 * 
	 * @param aContext
	 * @param aColumns not used
	 * @param x offset used for the dialog's vertical position
	 * @param y not used
	 * @param height anchor height, half of it is added to the vertical position
	 * @param aCallback called once a search type was chosen
	 */
	public SearchTypeDialogHelper(Context aContext, int aColumns,
			int x, int y, int height, TypeChosenListener aCallback) {
		context = aContext;

		anchorX = x;
		anchorHeight = height;
		// The callback is called after dismissal without a null check, so it must be non-null.
		callback = aCallback;

		init();
	}

	private Context getContext() {
		return context;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.searchtype_dialog, null);
		ButterKnife.bind(this, view);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(view);

		// The dialog is created but not shown, so window features and attributes can be set before
		// show.
		dialog = builder.create();

		// create adapter
		final SearchTypeDialogAdapter adapter = new SearchTypeDialogAdapter();
		adapter.setOnTypeSelectedListener(new SearchTypeDialogAdapter.TypeSelectListener() {

			@Override
			public void onTypeSelected(int type) {
				// The choice is saved before dismiss and the callback, so the callback sees the
				// new engine.
				SettingsPreferences.getInstance().setSearchEngine(type);
				dialog.dismiss();
				callback.onTypeChosen();
			}
		});
		// Marks the current engine as selected. This does not trigger the listener.
		adapter.selectType(SettingsPreferences.getInstance().getSearchEngine());
		
		rvOptions.setAdapter(adapter);

		// configure RecyclerView
		int columns = 3;
		// The grid always has 3 columns (vertical, not reversed); the aColumns argument is ignored.
		GridLayoutManager gridMan = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);
		rvOptions.setLayoutManager(gridMan);
		rvOptions.setHasFixedSize(true);

		// The transparent window lets the layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Window features must be requested before the dialog is shown.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		// Measured from the top because of TOP gravity. Example: x 100 and height 56 put the
		// window 128 px down.
		lp.y = anchorX + (anchorHeight / 2);
		dialog.show();
	}

	/**
	 * Set Title Res
	 * 
	 * @param aText
	 */
	public void setTitleRes(int aText) {
		setTitle(context.getResources().getString(aText));
	}

	/**
	 * Set Title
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
	
	public interface TypeChosenListener {
		void onTypeChosen();
	}
}
