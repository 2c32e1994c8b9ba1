/*
 * Runs catalog searches typed into the search field and switches a shared FrameLayout between
 * results, recent queries and an empty message, with a preloader overlay shown during a search.
 * The field's listener feeds query strings into search(String), which records the latest query and
 * starts a search only when none is already running. When a search finishes, search() runs again,
 * so the newest pending query is processed next. Enabling the component shows the field and the
 * recents or empty view, and the last finished query and its result count are reported to
 * statistics when the search closes.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderCoverView;

class CatalogSearch {
    interface OnSearchListener {
        void onSearch(String query);
    }

    private final SearchManager manager;

    private final CatalogSearchFieldView viewSearch;
    private final CatalogSearchResultsView viewResults;
    private final CatalogSearchRecentsView viewRecents;
    private final View viewEmpty;
    private final PreloaderContainer preloader;
    private final CatalogLoader loader;
    /**
     * Guards nextQuery and searchInProgress, which the field listener and the search completion
     * callbacks both touch.
     */
    private final Object lock = new Object();
    private final HelperEditorStatistics helperStatistics;

    /**
     * Only the newest pending query is kept. Typing "a", "ab", "abc" during a running search
     * leaves only "abc" to run next.
     */
    private String nextQuery = null;
    private boolean searchInProgress = false;
    /**
     * Query text and its total hit count from the last successful result, reported once by
     * onSearchClosed and then cleared.
     */
    private Pair<String, Integer> lastQuery = null;

    CatalogSearch(SearchManager manager, CatalogSearchFieldView viewSearch, FrameLayout parent, BitmapTargetManager targetManager, CatalogLoader loader, CatalogAdapter.OnItemClickListener onDragStartListener, HelperEditorStatistics helperStatistics){
        this.loader = loader;
        this.manager = manager;
        this.viewSearch = viewSearch;
        this.helperStatistics = helperStatistics;

        Context context = viewSearch.getContext();

        // Added in this order to the FrameLayout, so the recents view sits above the empty view
        // and the results, and the preloader added afterwards covers them all.
        viewResults = addView(parent, new CatalogSearchResultsView(context, targetManager, onDragStartListener));
        viewEmpty = addView(parent, createEmptyView(context));
        viewRecents = addView(parent, new CatalogSearchRecentsView(context));

        preloader = createPreloader(context, parent);

        // Tapping a recent query writes it into the field, and the field's text watcher then
        // starts the search.
        viewRecents.setOnSearchListener(viewSearch::setQuery);

        // The component starts hidden, with no listener attached, until setEnabled(true) is
        // called.
        setEnabled(false);
    }

    private <T extends View> T addView(FrameLayout parent, T view){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(params);

        parent.addView(view);

        return view;
    }

    private View createEmptyView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_catalog_search_empty, null);

        TextView viewText = view.findViewById(R.id.text);

        viewText.setText(SpanUtils.fromHtml(context, R.string.search_empty));

        return view;
    }

    private PreloaderContainer createPreloader(Context context, FrameLayout parent){
        PreloaderContainer preloader = new PreloaderContainer(addView(parent, new PreloaderCoverView(context)));

        int margin = context.getResources().getDimensionPixelSize(R.dimen.catalog_search_preloader_margin_sides);

        preloader.get()
                .setLogoVisible(false)
                .setBackgroundColor(Color.WHITE)
                .setColor(ContextCompat.getColor(context, R.color.catalog_icon))
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setMargins(margin, 0, margin, 0)
                .hide();

        return preloader;
    }

    /**
     * Shown both when the search opens and when a search returns no hits or fails: the recent
     * query list if there is one, otherwise the empty message.
     */
    private void onSearchEmpty() {
        String[] recentQueries = manager.getRecentQueries();

        if (recentQueries.length > 0) {
            viewRecents.setList(recentQueries);

            showView(viewRecents);
        } else {
            showView(viewEmpty);
        }
    }

    /**
     * Clears the busy flag before calling search(), so a query that arrived meanwhile can start.
     */
    private void onSearchFinished() {
        synchronized (lock) {
            searchInProgress = false;
        }

        preloader.get().hide();

        search();
    }

    private void search(String query) {
        synchronized (lock) {
            nextQuery = query;
        }

        search();
    }

    private void showView(View view) {
        viewRecents.setVisibility(View.GONE);
        viewResults.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.GONE);

        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    public void dispose() {
        viewResults.dispose();
    }

    boolean isEnabled(){
        // The field's visibility doubles as the enabled flag, so results arriving after
        // setEnabled(false) are discarded.
        return viewSearch.getVisibility() == View.VISIBLE;
    }

    /**
     * Reported only while still enabled, and cleared in every case, so a query is never reported
     * twice.
     */
    public void onSearchClosed() {
        Pair<String, Integer> query = lastQuery;

        lastQuery = null;

        if (query != null && isEnabled())
            helperStatistics.editorCatalogSearch(query.first, query.second);
    }

    void setEnabled(boolean enable) {
        viewSearch.setVisibility(enable ? View.VISIBLE : View.GONE);

        if (enable) {
            onSearchEmpty();
        } else {
            showView(null);
        }

        // Passing null detaches the field, which also clears its text and hides the keyboard.
        viewSearch.setOnSearchListener(enable ? this::search : null);
    }

    private void search() {
        String query;

        synchronized (lock) {
            // Nothing to do when no query is pending, or when a running search's completion will
            // call back here.
            if (nextQuery == null || searchInProgress)
                return;

            query = nextQuery;
            nextQuery = null;
            searchInProgress = true;
        }

        preloader.get().show(viewEmpty.getContext().getString(R.string.search_progress, query), true);

        // The three callbacks handle a result, an error and completion. Both the error path and
        // the completion path call onSearchFinished, which clears the busy flag and drains any
        // pending query.
        manager.search(query).subscribe(searchResults -> {
                    if (!isEnabled())
                        return;

                    if (searchResults.getTotal() > 0) {
                        showView(viewResults);

                        viewResults.setItems(loader.loadSearchResults(searchResults));
                    } else {
                        onSearchEmpty();
                    }

                    lastQuery = new Pair<>(query, searchResults.getTotal());
                },
                e -> {
                    if (isEnabled())
                        onSearchEmpty();
                    onSearchFinished();
                },
                this::onSearchFinished);
    }
}
