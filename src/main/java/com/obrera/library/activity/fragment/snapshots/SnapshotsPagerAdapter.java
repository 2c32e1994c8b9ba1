/*
 * Adapts a list of snapshot items to a ViewPager, creating one SnapshotView per page and tagging
 * it with its item. setList replaces the list and the bitmap target manager together and notifies
 * the pager, which then asks getItemPosition where each existing page belongs.
 */
package com.obrera.library.activity.fragment.snapshots;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.SnapshotView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One full-size SnapshotView per snapshot of the list.
 */
public class SnapshotsPagerAdapter extends PagerAdapter {

	private final SnapshotManager snapshotManager;
	private final List<SnapshotItem> list = new ArrayList<>();
	private BitmapTargetManager bitmapTargetManager;

	@Inject
	public SnapshotsPagerAdapter(SnapshotManager snapshotManager) {
		this.snapshotManager = snapshotManager;
	}

	void setList(List<SnapshotItem> list, BitmapTargetManager bitmapTargetManager) {
		this.list.clear();
		this.list.addAll(list);
		this.bitmapTargetManager = bitmapTargetManager;
		notifyDataSetChanged();
	}

	/**
	 * Returns null for positions outside the list, such as the current item of an empty pager.
	 */
	SnapshotItem getItem(int position) {
		return position < 0 || position >= list.size() ? null : list.get(position);
	}

	/**
	 * The position of the snapshot with the id and class, -1 when the list has none.
	 */
	int getPosition(long id, String className) {
		for (int i = 0; i < list.size(); i++) {
			// Matches id and runtime class name together, so items of different classes with the
			// same id stay apart.
			if (list.get(i).getId() == id && list.get(i).getClass().getName().equals(className)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A page whose tagged item is not in the list by equals reports POSITION_NONE, so the
		// pager removes it and builds a new page after notifyDataSetChanged.
		final int position = list.indexOf(((View) object).getTag());
		return position < 0 ? POSITION_NONE : position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final SnapshotView view = new SnapshotView(container.getContext());
		final SnapshotItem item = list.get(position);
		view.setTag(item);
		container.addView(view);
		// Uses the bitmap target manager given with the latest setList.
		view.setSnapshot(item, snapshotManager, bitmapTargetManager);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
