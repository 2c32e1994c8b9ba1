/*
 * Pager adapter over a fixed array of already-built views, with titles and optional icons. Each
 * page's key is its position as an Integer: instantiateItem adds the view and returns the
 * position, and isViewFromObject matches a view by looking that position up. onPageSelected is a
 * hook for the owner to call; it notifies the page view if that view implements
 * ViewOnPageSelected.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewsPagerAdapter extends PagerAdapter {

	public static class TabConfig {
		public final View content;
		public final String title;

		public TabConfig(Context context, @StringRes int title, View content) {
			this(context.getString(title), content);
		}
		public TabConfig(String title, View content) {
			this.title = title;
			this.content = content;
		}
	}

    public interface ViewOnPageSelected {
        void onPageSelected();
    }

	private String[] titles = null;
	private View[] views = null;
	private Drawable[] icons = null;

	public ViewsPagerAdapter(View[] views, String[] titles) {
        setup(views, titles);
    }
    public ViewsPagerAdapter(List<TabConfig> tabConfigs){
        this(tabConfigs.toArray(new TabConfig[0]));
    }
	/**
	 * Splits the configs into parallel view and title arrays with matching indexes.
	 */
	public ViewsPagerAdapter(TabConfig[] tabConfigs) {
		View[] views = new View[tabConfigs.length];
		String[] titles = new String[tabConfigs.length];

		for (int i = 0; i < tabConfigs.length; i++) {
			TabConfig tabConfig = tabConfigs[i];
			views[i] = tabConfig.content;
			titles[i] = tabConfig.title;
		}

		setup(views, titles);
	}
    /**
     * Leaves the arrays null, so a subclass must call setup before the pager queries the count.
     */
    protected ViewsPagerAdapter() {

    }
	protected void setup(View[] views, String[] titles) {
		setup(views, titles, null);
	}
	/**
	 * The arrays are kept by reference. titles must be at least as long as views, and icons may be
	 * null to mean no icons.
	 */
	protected void setup(View[] views, String[] titles, Drawable[] icons){
		this.views = views;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount(){
		return views.length;
	}
	@Override
	public boolean isViewFromObject(View view, Object object){
		// The object is the Integer position returned by instantiateItem.
		return views[(Integer) object] == view;
	}
	@Override
	public CharSequence getPageTitle(int position){
		return titles[position];
	}
	public Drawable getPageIcon(int position){
		return icons == null ? null : icons[position];
	}
    protected View getView(int position){
        return views[position];
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position]);
		return position;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are only detached, not discarded, so the same instance is added again when the
		// page returns.
		container.removeView(views[position]);
	}

    public void onPageSelected(int position) {
        View view = getView(position);
        if (view instanceof ViewOnPageSelected)
            ((ViewOnPageSelected) view).onPageSelected();
    }
}
