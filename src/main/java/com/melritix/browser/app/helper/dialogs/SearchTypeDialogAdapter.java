/*
 * Feeds a RecyclerView grid with six search engine cells and keeps at most one of them marked as
 * selected. Each item holds an engine index plus an icon and name taken from BackupFileHelper. On
 * bind, a cell's container mirrors the item's selected flag. Cell sizes are static, computed from
 * the quick link settings when the class loads, and applied to each holder on bind. Tapping an
 * unselected cell moves the selection, calls the type listener and redraws all cells; selectType
 * does the same without calling the listener.
 */
package com.melritix.browser.app.helper.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the search type grid
 */
public class SearchTypeDialogAdapter extends RecyclerView.Adapter<SearchTypeDialogAdapter.SearchViewHolder> {

	private List<SearchTypeItem> items = new ArrayList<SearchTypeItem>();
	private static int viewSize;
	private static int textSize;
	private static int iconSize;

	/**
	 * The one item whose selected flag is true, or null before anything is selected.
	 */
	private SearchTypeItem selectedItem = null;
	
	/**
	 * Each click calls this without a null check, so it must be set before cells can be tapped.
	 */
	private TypeSelectListener typeListener;

	static {
		// Runs when the class first loads, so ScreenHelper and the settings must already be
		// initialized. A later initSizes call changes the sizes only for cells bound after it.
		initSizes();
	}

	private int getAdapterPosition(RecyclerView.ViewHolder holder, int position) {
		// prefer the holder's current adapter position when it is known
		int adapterPosition = holder.getAdapterPosition();
		if (adapterPosition >= 0) {
			position = adapterPosition;
		}
		return position;
	}

	/**
	 * Constructor
	 */
	public SearchTypeDialogAdapter() {
		// creates items
		items.add(new SearchTypeItem(0,
			BackupFileHelper.getSearchEngineIcon(0),
			BackupFileHelper.getSearchEngineName(0)));
		// For all six items, typeId equals the list position, which selectType relies on.
		items.add(new SearchTypeItem(1,
			BackupFileHelper.getSearchEngineIcon(1),
			BackupFileHelper.getSearchEngineName(1)));
		items.add(new SearchTypeItem(2,
			BackupFileHelper.getSearchEngineIcon(2),
			BackupFileHelper.getSearchEngineName(2)));
		items.add(new SearchTypeItem(3,
			BackupFileHelper.getSearchEngineIcon(3),
			BackupFileHelper.getSearchEngineName(3)));
		items.add(new SearchTypeItem(4,
			BackupFileHelper.getSearchEngineIcon(4),
			BackupFileHelper.getSearchEngineName(4)));
		items.add(new SearchTypeItem(5,
			BackupFileHelper.getSearchEngineIcon(5),
			BackupFileHelper.getSearchEngineName(5)));
	}

	private void bindClick(final SearchViewHolder holder, final SearchTypeItem item) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on the chosen cell neither calls the listener again nor redraws.
				if (item.selected) return; // do nothing

				holder.flParent.setSelected(true);
				item.selected = true;

				if (selectedItem != null) {
					selectedItem.selected = false;
				}

				selectedItem = item;
				
				typeListener.onTypeSelected(item.typeId);
				
				// Rebinding every cell is what clears the selected look of the previously chosen
				// cell.
				notifyDataSetChanged(); // refresh UI entirely with the new state
			}
		});
	}

	public static void initSizes() {
		viewSize = ScreenHelper.dpToPx(SettingsPreferences.getInstance().getQuickLinkSize());
		textSize = SettingsPreferences.getInstance().getQuickLinkTextSize();
		// The text size is reused as a dp value for the icon. Example: at density 2, a text size
		// of 16 gives a 32 px icon, and a quick link size of 80 gives a 160 px cell.
		iconSize = ScreenHelper.dpToPx(textSize);
	}
	@Override
	public void onBindViewHolder(SearchViewHolder holder, int pos) {
		int position = getAdapterPosition(holder, pos);
		if (position < 0) {
			return;
		}
		holder.applySizes();
		final SearchTypeItem item = items.get(position);
		holder.itemView.setVisibility(View.VISIBLE);
		holder.flParent.setSelected(item.selected);
		holder.ivImage.setVisibility(View.VISIBLE);
		// Every cell shows the image icon. The text variant stays hidden even though applySizes
		// still sizes it.
		holder.tvImage.setVisibility(View.GONE);
		holder.ivImage.setImageResource(item.iconRes);
		holder.tvName.setText(item.nameRes);

		// bind click listeners
		bindClick(holder, item);
	}

	@Override
	public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.tutorial_quick_link_item, parent, false);
		return new SearchViewHolder(view);
	}

	public void setOnTypeSelectedListener(TypeSelectListener listener) {
		typeListener = listener;
	}

	public void selectType(final int id) {
		for (SearchTypeItem item : items) {
			if (item.typeId == id) {
				// items.get(id) relies on list position equal to typeId. A previously selected
				// item is cleared, as a click does, so at most one item stays selected.
				if (selectedItem != null) {
					selectedItem.selected = false;
				}
				items.get(id).selected = true;
				selectedItem = item;
				notifyDataSetChanged(); // refresh UI entirely with the new state
			}
		}
	}
	
	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public interface TypeSelectListener {
		void onTypeSelected(int type);
	}
	
	public class SearchViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.ivImage)
		public ImageView ivImage;
		@BindView(R.id.tvName)
		public TextView tvName;
		@BindView(R.id.tvImage)
		public TextView tvImage;
		@BindView(R.id.flParent)
		public ViewGroup flParent;

		public SearchViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// Taps are handled on the whole cell's itemView through bindClick.
			ivImage.setClickable(false); // we rather handle this on the cell itself
		}

		private void applySizes() {

			// the block
			flParent.getLayoutParams().width = SearchTypeDialogAdapter.viewSize;
			flParent.getLayoutParams().height = SearchTypeDialogAdapter.viewSize;

			// the text
			tvImage.getLayoutParams().width = SearchTypeDialogAdapter.viewSize;
			tvImage.getLayoutParams().height = SearchTypeDialogAdapter.viewSize;
			tvImage.setTextSize(SearchTypeDialogAdapter.textSize);

			// the icon
			ivImage.getLayoutParams().width = SearchTypeDialogAdapter.iconSize;
			ivImage.getLayoutParams().height = SearchTypeDialogAdapter.iconSize;
		}
	}

	public class SearchTypeItem {
		private int typeId = 0;

		public int nameRes;
		
		public int iconRes;

		/**
		 * Set by bindClick and selectType; onBindViewHolder copies it to flParent's selected
		 * state.
		 */
		public boolean selected = false;

		/**
		 * Constructor with parameters
		 * 
		 * @param typeId
		 * @param iconRes
		 * @param nameRes
		 */
		public SearchTypeItem(int typeId, int iconRes, int nameRes) {
			this.typeId = typeId;
			this.nameRes = nameRes;
			this.iconRes = iconRes;
		}
	}
}
