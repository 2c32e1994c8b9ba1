/*
 * Supplies one inflated view per TutorialPage for a ViewPager. Each view's boxed position tag is
 * the key object the pager uses to match pages to views. Page views are added in instantiateItem
 * and removed, after recycling where they support it, in destroyItem.
 */
package com.obrera.library.activity.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obrera.library.R;
import com.obrera.library.model.TutorialPage;
import com.obrera.library.widget.Recyclable;
import com.obrera.library.widget.drawable.DrawableUtils;

class TutorialPagerAdapter extends PagerAdapter {

	private final TutorialPage[] list;

	TutorialPagerAdapter(final TutorialPage[] list) {
		this.list = list;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object o) {
		// Scans every child, because only the tag tells which view belongs to the key being
		// destroyed.
		for (int index = 0; index < container.getChildCount(); index++) {
			final View view = container.getChildAt(index);
			if (isViewFromObject(view, o)) {
				if (view instanceof Recyclable) {
					((Recyclable) view).recycle();
				}
				container.removeView(view);
			}
		}
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return String.valueOf(position);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final TutorialPage data = list[position];
		final Context context = container.getContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		// A non-positive image id leaves the image view empty instead of loading a vector
		// drawable.
		final View view = inflater.inflate(R.layout.view_tutorial_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(data.title);
		((TextView) view.findViewById(R.id.content)).setText(data.content);
		((ImageView) view.findViewById(R.id.image)).setImageDrawable(data.image > 0 ? DrawableUtils.INSTANCE.vector(context, data.image, null) : null);
		view.setBackgroundColor(data.color);
		view.setTag(position);
		container.addView(view);
		// Returns the exact Integer object stored as the tag, so the identity check in
		// isViewFromObject matches this view only.
		return view.getTag();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object o) {
		return view.getTag() == o;
	}

	@Override
	public int getItemPosition(final Object object) {
		// Pages are never moved or dropped after a data change, so the pager keeps its existing
		// views.
		return POSITION_UNCHANGED;
	}
}
