/*
 * Renders the fixed new-project tile: an icon and label tinted with the toolbar background color,
 * and a click that records a project-create statistic with its source before posting a project
 * create request.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.drawable.DrawableUtils;

public class ListItemNewView extends ListItemView {

    public ListItemNewView(Context context, BitmapTargetManager bitmapTargetManager, UiState uiState) {
        super(context, R.layout.view_list_item_new, bitmapTargetManager);

        // The same toolbar color tints both the icon and the title, so the tile follows the
        // current UI state.
        final int background = uiState.colorToolbarBackground;
        ((ImageView)findViewById(R.id.image)).setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_new_project_big, background));

        final TextView view = findViewById(R.id.title);
        view.setText(R.string.new_project);
        view.setTextColor(background);

        setOnClickListener(view1 -> {
            StatisticsEventProjects.INSTANCE.projectCreate(StatisticsEventProjects.ProjectCreateSource.projects_new_project);
            Events.projectCreateRequest.post();
        });
    }

    /**
     * There is no fallback and no load info; the tile's image is the vector set in the
     * constructor, not a loaded bitmap.
     */
    @Override
    protected boolean hasImageFallback() {
        return false;
    }

    @Override
    protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget bitmapTarget, int size) {
        return null;
    }
}
