/*
 * Turns pages of history records into one flat RecyclerView list of footer, date header and record
 * rows, and binds each row to its own layout. setItems replaces the whole list and puts a footer
 * at index 0 ahead of the rows that buildItems makes. appendItems adds later pages at the end and
 * compares their dates with the last existing row. clearItems nulls the list, so the count drops
 * to 0 and later appends do nothing until setItemsForQuery builds a new list. Record rows show a
 * highlighted title and URL, the time and a Picasso icon, and they report clicks to the
 * HistoryItemListener.
 */
package com.melritix.browser.app.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melritix.browser.app.App;
import com.melritix.browser.app.helper.BackupFileHelper;
import com.melritix.browser.app.helper.MiscHelper;
import com.melritix.browser.app.helper.SearchEngines;
import com.melritix.browser.app.helper.TextHelper;
import com.melritix.browser.app.model.Record;

import java.util.ArrayList;
import java.util.List;

public class HistoryPaginateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * These type codes are stored in HistoryItem.type and returned by getItemViewType, and
   * onCreateViewHolder picks a layout from them.
   */
  protected static final int TYPE_HISTORY_ITEM = 0;
  protected static final int TYPE_FOOTER = 1;
  protected static final int TYPE_FIRST_HEADER = 2;
  protected static final int TYPE_HEADER = 3;
  /**
   * Icon edge in pixels, read once when the class loads, so App's context must exist by then; the
   * cast truncates the float dimension.
   */
  private static final int iconSize = (int) App.getContext()
      .getResources()
      .getDimension(R.dimen.history_icon_inner);
  private HistoryItemListener listener;
  // List of history items.
  private List<HistoryItem> items;
  /**
   * The constructor sets this to true and nothing else changes it, so every non-empty list built
   * by setItems begins with a footer row.
   */
  private boolean showFooter = false;
  /**
   * Text highlighted in each title and URL; setItemsForQuery turns a null query into an empty
   * string.
   */
  private String query = "";
  // Holds a date header
  static public class FirstHeaderHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvDate)
    public TextView tvTime;
    public FirstHeaderHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Shares FirstHeaderHolder's binding and tvTime field; only the layout inflated for it differs.
   */
  static public class HeaderHolder extends FirstHeaderHolder {
    public HeaderHolder(View view) {
      super(view);
    }
  }

  /**
   * Holds the footer layout without binding any of its views.
   */
  public static class FooterHolder extends RecyclerView.ViewHolder {
    public FooterHolder(View view) {
      super(view);
    }
  }

  static public class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivIcon)
    public ImageView ivIcon;
    @BindView(R.id.tvIcon)
    public TextView tvIcon;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvUrl)
    public TextView tvUrl;
    @BindView(R.id.tvTime)
    public TextView tvTime;
    public ItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // Tinting has to come after bind, because ivIcon stays null until ButterKnife fills it.
      MiscHelper.tintImage(ivIcon,
          ivIcon.getContext().getResources().getColor(R.color.iconColor)
      );
    }
  }

  /**
   * One row of the flat list: a record row sets record and date, a header sets only date, and a
   * footer sets neither.
   */
  static public class HistoryItem {
    public Record record;
    public int type;
    public String date;
    public static HistoryItem createRecordItem(Record record) {
      HistoryItem item = new HistoryItem();
      item.record = record;
      // buildItems compares this formatted date to place headers, so records that format to the
      // same date share one header.
      item.date = MiscHelper.formatDate(record.getTime());
      item.type = TYPE_HISTORY_ITEM;
      return item;
    }

    public static HistoryItem createHeaderItem(boolean isFirst, String date) {
      HistoryItem item = new HistoryItem();
      item.record = null;
      item.type = isFirst ? TYPE_FIRST_HEADER : TYPE_HEADER;
      item.date = date;
      return item;
    }

    public static HistoryItem createFooterItem() {
      HistoryItem item = new HistoryItem();
      item.record = null;
      item.type = TYPE_FOOTER;
      return item;
    }
  }

  /**
   * The first page reaches setItems while items is still null, so buildItems opens it with a first
   * header.
   */
  public HistoryPaginateAdapter(List<Record> records) {
    this.showFooter = true;
    this.setItems(records);
  }

  /**
   * Picks the icon for a row: the search engine icon when the URL matches an engine, otherwise the
   * apple touch icon or the favicon. If that load fails, the row shows the first letter of its
   * title or URL instead.
   */
  private void bindIcon(
      final ItemViewHolder holder,
      final Record record
  ) {
    // Remove any previous image
    Picasso.with(holder.ivIcon.getContext())
        .cancelRequest(holder.ivIcon);

    // A recycled holder may still show the letter from an earlier row, so the image view is made
    // visible again first.
    holder.ivIcon.setVisibility(View.VISIBLE);
    holder.tvIcon.setVisibility(View.GONE);

    // Try to detect the search engine
    int engineId = SearchEngines.detectEngineId(record.getUrl());
    // A value of -1 means no engine matched; any other id loads the engine icon, skips the letter
    // fallback and returns.
    if (engineId != -1) {
      // Get the icon
      RequestCreator creator = Picasso.with(holder.ivIcon.getContext())
          .load(SearchEngines.getEngineIcon(engineId));
      creator.resize(iconSize, iconSize);

      creator.centerCrop();
      creator.into(holder.ivIcon);
      return;
    }

    final String iconUrl;
    // The apple touch icon wins when it is set; otherwise the favicon address is built from the
    // page URL.
    if (!TextHelper.isEmpty(record.getAppleTouchIcon())) {
      iconUrl = record.getAppleTouchIcon();
    } else {
      iconUrl = BackupFileHelper.getFaviconUrl(record.getUrl());
    }
    RequestCreator creator = Picasso.with(holder.ivIcon.getContext())
        .load(iconUrl);
    creator.resize(iconSize, iconSize);

    creator.centerCrop();
    creator.into(holder.ivIcon, new com.squareup.picasso.Callback() {
          @Override
          public void onSuccess() {
            // do nothing
          }
          @Override
          public  void onError() {
            // Show the textview instead of the image
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvIcon.setVisibility(View.VISIBLE);
            // Set the first character of the title or url
            holder.tvIcon.setText("" +
                (TextHelper.isEmpty(record.getTitle()) ? record.getUrl() :
                    record.getTitle()).charAt(0));
          }
        }
    );
  }

  /**
   * A first header is added only when the adapter holds no rows yet. After that, a header appears
   * wherever a record's date differs from the previous record in this batch. Dates A, A, B give:
   * header A, A, A, header B, B. A batch appended to existing rows is compared with the last
   * existing row, so it starts with a header when its first date differs.
   */
  private List<HistoryItem> buildItems(List<Record> records) {
    List<HistoryItem> items = new ArrayList<>(records.size());
    HistoryItem lastSeen = (this.items == null || this.items.isEmpty()) ? null : this.items.get(this.items.size() - 1);
    for (Record record : records) {
      HistoryItem item = HistoryItem.createRecordItem(record);
      if (
          lastSeen == null
              && (this.items == null || this.items.size() == 0)
      ) {
        items.add(HistoryItem.createHeaderItem(true, item.date));
      } else if (lastSeen != null && !lastSeen.date.equals(item.date)) {
        items.add(HistoryItem.createHeaderItem(false, item.date));
      }
      items.add(item);
      lastSeen = item;
    }
    return items;
  }

  private void setItems(List<Record> records) {
    // Prepare the items
    if (records == null || records.size() == 0) {
      // An empty page gives an empty list with no footer, so the next append counts as fresh and
      // opens with a first header.
      this.items = new ArrayList<>();
      notifyDataSetChanged();
      return;
    }
    this.items = buildItems(records);

    // Add the footer
    if (this.showFooter) {
      // The footer is inserted at position 0, before the first header that buildItems added.
      this.items.add(0, HistoryItem.createFooterItem());
    }

    notifyDataSetChanged();
  }

  public void appendItems(List<Record> records) {
    // A page that arrives after clearItems has no list to join.
    if (records == null || records.size() == 0 || this.items == null) {
      return;
    }
    List<HistoryItem> items = buildItems(records);
    // New rows start at the old size: 25 rows plus a page of 20 records that builds 22 rows
    // notifies positions 25 through 46.
    int initial = this.items.size();
    this.items.addAll(items);
    notifyItemRangeInserted(initial, items.size());
  }

  public void removeItem(ItemViewHolder vh) {
    // The holder's current adapter position picks the row, so the right row is removed even after
    // earlier removals or insertions.
    int pos = vh.getAdapterPosition();
    this.items.remove(pos);
    notifyItemRemoved(pos);
  }

  public void clearItems() {
    // A null list reports 0 rows and makes appendItems ignore any later page.
    items = null;
    notifyDataSetChanged();
  }

  public void setListener(HistoryItemListener listener) {
    this.listener = listener;
  }

  public void setItemsForQuery(String query, List<Record> records) {
    // Nulling items first makes buildItems treat the records as a fresh list and open them with a
    // first header.
    this.items = null;
    this.query = query == null ? "" : query;
    setItems(records);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).type;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);
    // Footer rows match no case here and stay as they were inflated.
    switch (viewType) {
      case TYPE_FIRST_HEADER:
      case TYPE_HEADER:
        // Both header types can be cast to FirstHeaderHolder, because HeaderHolder extends it.
        FirstHeaderHolder headerHolder = (FirstHeaderHolder) holder;
        headerHolder.tvTime.setText(items.get(position).date);
        break;
      case TYPE_HISTORY_ITEM:
        final Record record = items.get(position).record;
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        TextHelper.highlightText(itemHolder.tvTitle, record.getTitle(), query,
            R.color.historyTextColor
        );
        TextHelper.highlightText(itemHolder.tvUrl, record.getUrl(), query,
            R.color.linkHighlightColor);

        // Format the time
        itemHolder.tvTime.setText(MiscHelper.formatTime(record.getTime()));

        // Update the icon
        bindIcon(itemHolder, record);

        // Register click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The position is read at click time rather than at bind time, so the record still
            // matches after rows above it change; a negative value means the row has left the
            // adapter.
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
              listener.onItemClick(items.get(pos).record);
            }
          }
        });

        // Register long click listener
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View view) {
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
              // The holder goes along with the record so the activity can remove this row through
              // removeItem; returning true consumes the long press.
              listener.onItemLongClick(items.get(pos).record, itemHolder);
              return true;
            }
            return false;
          }
        });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item;
    switch (viewType) {
      case TYPE_HISTORY_ITEM:
        item = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.history_element_item, parent, false);
        return new ItemViewHolder(item);
      case TYPE_FIRST_HEADER:
        item = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.first_header_history, parent, false);
        return new FirstHeaderHolder(item);
      case TYPE_HEADER:
        item = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.header_history, parent, false);
        return new HeaderHolder(item);
      case TYPE_FOOTER:
        item = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.history_footer, parent, false);
        return new FooterHolder(item);
    }
    // Reached only for a type code outside the four constants above.
    return null;
  }

  public interface HistoryItemListener {
    void onItemLongClick(Record record, ItemViewHolder holder);

    void onItemClick(Record record);
  }

}
