/*
 * Shows one Folder as a list tile. setFolder stores the model, shows its title and hides the menu
 * button for dynamic folder types. A tap on the tile sends a new content request for the fragment
 * class of MenuManager's active request, with the folder's Bundle as arguments and that active
 * request as the previous one. The menu button launches FolderEdit with the same Bundle. Both
 * handlers read the model field when tapped, so a reused tile acts on the folder set last.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.widget.drawable.DrawableUtils;

import javax.inject.Inject;

/**
 * Folder tile of a list. A tap opens the folder on the screen now shown; the button of a stored
 * folder opens FolderEdit to rename or delete it. Dynamic folders have no button.
 */
public class ListItemFolderView extends FrameLayout {

	@Inject
	protected FolderManager folderManager;
	@Inject
	protected DialogLauncher dialogLauncher;
	@Inject
	protected MenuManager menuManager;
	@Inject
	protected StatisticsManager statisticsManager;

	private final TextView viewTitle;
	private final View viewMenu;
	private Folder model = null;

	public ListItemFolderView(Context context) {
		super(context);
		// Injection runs first so the managers are set before any handler can run.
		Application.getComponent().inject(this);
		inflate(context, R.layout.view_list_item_folder, this);

		viewTitle = findViewById(R.id.title);
		viewMenu = findViewById(R.id.button_menu);
		((ImageView) findViewById(R.id.icon)).setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_folder, 0xFF616161));
		((ImageView) findViewById(R.id.icon_menu)).setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_menu, 0xFF767676));

		viewMenu.setOnClickListener(view -> {
			// Both conditions are checked at tap time: the model is null until setFolder, and the
			// type check matches the button being hidden for dynamic folders.
			if (model != null && !Folder.isTypeDynamic(model.type)) {
				final Bundle arguments = model.toBundle();
				dialogLauncher.create(FolderEdit.class).setArguments(arguments).launch();
			}
		});

		setOnClickListener(view -> {
			final ContentRequest active = menuManager.getActiveEvent();
			// Nothing is requested without an active screen. The new request reuses the active
			// request's fragment class and keeps that request as its previous one.
			if (model != null && active != null) {
				new ContentRequestBuilder(active.getFragmentClass(), model.toBundle())
						.setPrevious(active)
						.request();
			}
		});
	}

	public void setFolder(@NonNull Folder model) {
		this.model = model;
		viewTitle.setText(model.title);
		viewMenu.setVisibility(Folder.isTypeDynamic(model.type) ? View.GONE : View.VISIBLE);
	}
}
