/*
 * Provides the shared row layout for main list items: a title, a formatted date, a status icon, an
 * overflow menu and a whole-row click. Subclasses supply the item through their typed setItem,
 * which funnels into the protected setItem here. They also fill in the menu, click and usability
 * hooks that the constructor wires to the views.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obrera.library.R;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.util.Date;

public abstract class ListItemMainView<T> extends ListItemView {

	public abstract void setItem(@NonNull T model, boolean canMoveToFolder);

	private final TextView viewTitle;
	private final TextView viewDate;
	private final ImageView viewIcon;
	private final Formatter formatter;
	private boolean canMoveToFolder = true;
	/**
	 * Menu clicks are dropped, returning false, while isMenuUsable says no, so a stale menu cannot
	 * act on a missing item.
	 */
	private final PopupMenu.OnMenuItemClickListener menuListener = item -> isMenuUsable() && onMenuItemClicked(item.getItemId());

	public ListItemMainView(Context context, BitmapTargetManager bitmapTargetManager, Formatter formatter, boolean canRemoveFromFolder) {
		super(context, R.layout.view_list_item, bitmapTargetManager);

		this.viewTitle = findViewById(R.id.title);
		this.viewDate = findViewById(R.id.date);
		this.viewIcon = findViewById(R.id.icon_cloud);

		this.formatter = formatter;

		((ImageView)findViewById(R.id.icon_menu)).setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_menu, 0xFF767676));
		// A fresh menu is built on every tap. canMoveToFolder here is the field, read at tap time,
		// while canRemoveFromFolder is fixed by the constructor argument.
		findViewById(R.id.button_menu).setOnClickListener(view -> {
			createMenu(canRemoveFromFolder, menuListener, canMoveToFolder).show();
		});

		setOnClickListener(view -> onClickWhole());
	}

	protected void setItem(final String title, Date date, final boolean modelChanged, boolean canMoveToFolder, final @DrawableRes Integer statusIcon, final @ColorRes Integer statusIconTint) {

		this.canMoveToFolder = canMoveToFolder;

		viewTitle.setText(title);
		// With a title the date sits at the bottom; without one it is centered vertically in the
		// row.
		if (title != null && !title.isEmpty()) {
			viewDate.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		} else {
			viewDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		viewDate.setText(formatter.dateForCurrentLanguage(getContext(), date));

		// Title and date refresh on every call, but the image and status icon reload only when the
		// model changed.
		if (!modelChanged) {
			return;
		}

		final int size = (int)getResources().getDimension(R.dimen.project_view_width);

		loadImage(size);

		VectorDrawableCompat icon = statusIcon != null ? VectorDrawableCompat.create(getResources(), statusIcon, null) : null;

		// A missing tint resource falls back to a fixed default tint. A null status icon, or one
		// that cannot be created, hides the icon view.
		if (icon != null) icon.setTint(statusIconTint == null ? 0xFFFFFFFF : ContextCompat.getColor(getContext(), statusIconTint));
		viewIcon.setImageDrawable(icon);
		viewIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	abstract protected boolean isMenuUsable();
	abstract protected boolean onMenuItemClicked(int id);
	abstract protected void onClickWhole();
	abstract protected PopupMenuTinted createMenu(boolean canRemoveFromFolder, PopupMenu.OnMenuItemClickListener menuListener, boolean canMoveToFolder);
}
