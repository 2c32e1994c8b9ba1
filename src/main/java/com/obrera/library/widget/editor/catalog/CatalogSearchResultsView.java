/*
 * Shows catalog search results in a list. Each setItems call builds a new CatalogAdapter over the
 * given list, using the injected managers plus the bitmap target manager and click listener passed
 * to the constructor. Once dispose has run, setItems installs no adapter.
 */
package com.obrera.library.widget.editor.catalog;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import java.util.List;

import javax.inject.Inject;

@SuppressLint("ViewConstructor")
public class CatalogSearchResultsView extends RecyclerViewCatalog {

	@Inject protected ApplicationConfiguration configuration;
	@Inject protected HelperEditorDragItem helperEditorDragItem;
	@Inject protected ItemManager itemManager;
	@Inject protected UserManager userManager;
	@Inject protected CatalogCategoryManager catalogCategoryManager;
	@Inject protected AdsManager adsManager;

	private final BitmapTargetManager bitmapTargetManager;
	private final CatalogAdapter.OnItemClickListener listener;
	/**
	 * Set only by dispose and never cleared, so every later setItems call clears the adapter
	 * instead of building one.
	 */
	private boolean disposed = false;

	public CatalogSearchResultsView(Context context, BitmapTargetManager bitmapTargetManager, CatalogAdapter.OnItemClickListener listener) {
		super(context);

		this.bitmapTargetManager = bitmapTargetManager;
		this.listener = listener;

		// Runs after both final fields are assigned; setItems passes the injected fields to the
		// adapter, so they must be filled before the first setItems call.
		Application.getComponent().inject(this);
	}

	public void dispose() {

		disposed = true;

		setAdapter(null);
	}

	public void setItems(List items) {

		// A fresh adapter replaces the old one on each call rather than updating it. The two true
		// flags are passed unchanged.
		setAdapter(disposed ? null : CatalogAdapter.create(getContext(), configuration, items, bitmapTargetManager, helperEditorDragItem, itemManager, userManager, catalogCategoryManager, adsManager, true, true, listener));
	}
}
