/*
 * Supplies rows for a list of recognized phrases, one popup_voice_item row per string, and reports
 * the phrase of a tapped row to an optional listener. getView inflates a row only when no recycled
 * view is passed and stores its ViewHolder in the view's tag; bindView then rewrites the text and
 * click handler of that view for the requested position.
 */
package com.melritix.browser.app.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobile.web.browser.R;
import com.melritix.browser.app.helper.MiscHelper;

import java.util.ArrayList;
import java.util.List;

public class VoicePopupAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> items;

    private OnItemSelectedListener listener;

    public VoicePopupAdapter(final Context context, final ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    private View inflateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_voice_item, parent, false);
        // bindView reads the holder back from this tag, so every view passed to it must have come
        // through here.
        view.setTag(new ViewHolder(view));

        return view;
    }

    private View bindView(final int position, final View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv.setText(items.get(position));

        // The click listener is replaced on each bind so a recycled row reports its current
        // position; the listener field is read at click time, so one set later still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });

        return view;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the list positions, e.g. the third phrase has id 2.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateView(parent);
        }

        return bindView(position, convertView);
    }

    public class ViewHolder {
        @BindView(R.id.tvTitle)
        public TextView tv;

        @BindView(R.id.vgBackground)
        public ViewGroup back;

        /**
         * The background color and white text are applied once, when the row is inflated, not on
         * each bind.
         */
        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);

            ColorDrawable backgroundDrawable = new ColorDrawable(tv.getContext().getResources().getColor(R.color.app_background));
            MiscHelper.setBackground(back, backgroundDrawable);
            tv.setTextColor(tv.getContext().getResources().getColor(R.color.white));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String message);
    }
}
