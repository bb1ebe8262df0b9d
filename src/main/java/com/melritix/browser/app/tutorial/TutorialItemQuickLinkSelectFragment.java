/*
 * Shows the tutorial page where the user picks quick links, and loads the predefined link list
 * from a versioned asset. On view creation it asks DbExecutor to load the links. The
 * QuickLinkHolder event, received on the main thread while the fragment is registered, fills the
 * grid and passes the default-enabled links to the host activity. After that, each tap toggles one
 * link there.
 */
package com.melritix.browser.app.tutorial;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.web.browser.R;
import com.melritix.browser.app.App;
import com.melritix.browser.app.DbExecutor;
import com.melritix.browser.app.browser.BlankWebView;
import com.melritix.browser.app.events.QuickLinkHolder;
import com.melritix.browser.app.helper.GridSpacingDecoration;
import com.melritix.browser.app.helper.ScreenHelper;
import com.melritix.browser.app.model.PreDefinedQuickLink;
import com.melritix.browser.app.model.quicklink.PreDefinedQuickLinkRepo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutorialItemQuickLinkSelectFragment extends TutorialBaseFragment {

    private Unbinder unbinder;
    private TutorialQuickLinkAdapter adapter;
    /**
     * Set in onAttach and cleared in onDetach; the adapter callbacks check it for null.
     */
    private TutorialActivity activity;
    private GridSpacingDecoration itemDecoration;
    private GridLayoutManager layoutManager;

    @BindView(R.id.rvQucikLinks)
    protected RecyclerView rvQuickLinks;

    @BindView(R.id.pbProcessing)
    protected ProgressBar pbProcessing;

    /**
     * When the asset is newer than the stored version, returns its tutorial options and refills
     * the stored table with every parsed link; otherwise it returns the stored filtered links.
     * Example: with stored version 3 and asset version 4, the items are parsed, the version
     * becomes 4 and the table is replaced. A later call reads nothing new and uses the table.
     */
    public static List<PreDefinedQuickLink> loadTutorialQuickLinks() {
        JsonArray items = readQuickLinkItems();

        List<PreDefinedQuickLink> quickLinks = null;
        // check: do we have stored QuickLinks
        if (items == null) {
            quickLinks = PreDefinedQuickLinkRepo.getFiltered(true, false);
        }

        // if null or empty list or version has updated
        if (items != null || quickLinks == null || quickLinks.size() == 0) {
            // The table is empty though the stored version is current: read the asset again.
            if (items == null) {
                // Resetting the version to 0 lets any asset with a positive version count as
                // newer. Example: with stored version 3, asset version 3 and an empty table, the
                // reread returns the items, stores 3 again and rebuilds the table.
                PreDefinedQuickLinkRepo.setJsonVersion(0);
                items = readQuickLinkItems();
                // Still none (the asset could not be read): the stored links as they are.
                if (items == null) return quickLinks;
            }
            quickLinks = new ArrayList<>();
            List<PreDefinedQuickLink> allItems = new ArrayList<>();
            // allItems keeps every parsed link for the stored table, while quickLinks keeps only
            // those marked isTutorialOption. Entries for which fromJson returns null are dropped
            // from both.
            for (JsonElement item : items) {
                PreDefinedQuickLink quickLinkItem = PreDefinedQuickLinkRepo.fromJson(item.getAsJsonObject());
                if (quickLinkItem != null) allItems.add(quickLinkItem);
                if (quickLinkItem != null && quickLinkItem.isTutorialOption) quickLinks.add(quickLinkItem);
            }
            PreDefinedQuickLinkRepo.replaceAll(allItems);
        }
        return quickLinks;
    }

    /**
     * Returns the items array only when the asset's version exceeds the stored one, and stores the
     * new version at once. A second call therefore returns null until the version is reset. An
     * IOException also yields null.
     */
    private static JsonArray readQuickLinkItems() {
        JsonArray array = null;

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open("qucklinksdef.json")))) {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(reader).getAsJsonObject();
            int version = obj.get("version").getAsInt();
            if (version > PreDefinedQuickLinkRepo.getJsonVersion()) {
                array = obj.get("items").getAsJsonArray();
                PreDefinedQuickLinkRepo.setJsonVersion(version);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Hands the activity a new list of the links with defEnabled set. This becomes its starting
     * selection and sets the Next label count.
     */
    private void pushEnabledQuickLinks(List<PreDefinedQuickLink> quickLinks) {
        List<PreDefinedQuickLink> enabledQuickLinks = new ArrayList<>();
        for (PreDefinedQuickLink linkItem: quickLinks) {
            if (linkItem.defEnabled) enabledQuickLinks.add(linkItem);
        }
        activity.setQuickLinks(enabledQuickLinks);
    }

    public static TutorialItemQuickLinkSelectFragment newInstance() {
        return new TutorialItemQuickLinkSelectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TutorialActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tutorial_quicklinkselect, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The links arrive later as a QuickLinkHolder event; onEvent then hides the progress bar
        // and shows the grid.
        DbExecutor.getInstance().loadPredefinedQuickLinks();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Preloaded quick links received
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuickLinkHolder holder) {
        pbProcessing.setVisibility(View.GONE);
        rvQuickLinks.setVisibility(View.VISIBLE);

        adapter = new TutorialQuickLinkAdapter(holder.quickLinks);
        // Defaults are pushed before the listener is attached, so the activity starts from them
        // and then tracks each tap.
        pushEnabledQuickLinks(holder.quickLinks);
        adapter.setListener(new TutorialQuickLinkAdapter.QuickLinkClickListener() {
            @Override
            public void onLinkAdded(PreDefinedQuickLink quickLink) {
                if (activity != null) activity.toggleQuickLink(quickLink, true);
            }

            @Override
            public void onLinkRemoved(PreDefinedQuickLink quickLink) {
                if (activity != null) activity.toggleQuickLink(quickLink, false);
            }
        });
        rvQuickLinks.setAdapter(adapter);

        // layoutManager is built here from the current configuration, so this call must come
        // before the setLayoutManager call below.
        updateGridLayout(getContext().getResources().getConfiguration());

        rvQuickLinks.setLayoutManager(layoutManager);
        rvQuickLinks.setHasFixedSize(true);
    }

    public void updateGridLayout(Configuration newConfig) {
        // Item size is the second entry of the quick-link size array, taken as dp and converted to
        // pixels. ScreenHelper derives the column count from it and from twice the browser edge
        // padding.
        int itemSize = ScreenHelper.dpToPx(App.getContext().getResources().getIntArray(R.array.quick_link_size_array)[1]);
        int columns = ScreenHelper.getWideGridColumns(BlankWebView.edgePadding * 2, itemSize);
        layoutManager = new GridLayoutManager(getContext(), columns, GridLayoutManager.VERTICAL, false);

        // replace spacing
        if (itemDecoration != null) rvQuickLinks.removeItemDecoration(itemDecoration);
        itemDecoration = new GridSpacingDecoration(columns);
        rvQuickLinks.addItemDecoration(itemDecoration);

        rvQuickLinks.setLayoutManager(layoutManager);

    }

}
