/*
 * Adapts a settings array for a ListView that shows headers, links, link buttons and checkboxes.
 * The constructor builds an expanded copy that adds a separator entry between neighbouring link or
 * checkbox entries, and all positions refer to that copy. getItemViewType and getView test the
 * same interfaces, so a recycled view always comes back for the same kind of entry. A checkbox
 * change is written back to its setting and then refreshes the list.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectSettingsAdapter extends BaseAdapter {

    /**
     * An entry that implements none of the sub-interfaces is drawn as a header showing its title.
     */
    public interface ProjectSetting {
        String getTitle();
    }

    public interface ProjectSettingLink extends ProjectSetting {
        String getValue();
        void onClick();
    }

    /**
     * Marks a link drawn without the forward arrow. It gets its own view type, so arrowed and
     * plain link views are never swapped by recycling.
     */
    public interface ProjectSettingLinkButton extends ProjectSettingLink {
    }

    public interface ProjectSettingCheckbox extends ProjectSetting {
        boolean isChecked();
        void setChecked(boolean checked);
    }

    private final ProjectSetting[] list;

    /**
     * Headers break a run, so separators only fall between link or checkbox pairs. For example,
     * [header, link A, checkbox B, header, link C] becomes [header, A, separator, B, header, C].
     * One separator instance is shared by every gap.
     */
    public ProjectSettingsAdapter(@NonNull final ProjectSetting[] list) {
        final ProjectSetting separator = new ProjectSettingSeparator();
        final List<ProjectSetting> settings = new ArrayList<>();
        ProjectSetting projectSettingOld = null;
        for (ProjectSetting projectSetting : list) {
            if ((projectSetting instanceof ProjectSettingLink || projectSetting instanceof ProjectSettingCheckbox)
                    && (projectSettingOld instanceof ProjectSettingLink || projectSettingOld instanceof ProjectSettingCheckbox))
                settings.add(separator);
            settings.add(projectSetting);
            projectSettingOld = projectSetting;
        }
        this.list = settings.toArray(new ProjectSetting[0]);
    }

    private View getViewCheckbox(ProjectSettingCheckbox settingCheckbox, View view, final ViewGroup parent) {
        ProjectSettingCheckboxView settingView;
        if(view == null) {
            final ProjectSettingCheckboxView settingViewNew = new ProjectSettingCheckboxView(parent.getContext());
            // Attached only when the view is created. It reads the setting from the tag, so a
            // recycled view updates whichever setting it is bound to now.
            settingViewNew.setOnCheckedChangeListener((compoundButton, checked) -> {
                ((ProjectSettingCheckbox) settingViewNew.getTag()).setChecked(checked);
                notifyDataSetChanged();
            });
            settingView = settingViewNew;
        } else
            settingView = (ProjectSettingCheckboxView) view;

        // The tag is updated before setChecked, so any listener call caused by that state change
        // writes to this entry rather than the view's previous one.
        settingView.setTag(settingCheckbox);
        settingView.setTitle(settingCheckbox.getTitle());
        settingView.setChecked(settingCheckbox.isChecked());

        return settingView;
    }

    private View getViewHeader(ProjectSetting setting, View view, final ViewGroup parent) {
        if(view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_header, parent, false);

        ((TextView) view).setText(setting.getTitle());
        return view;
    }

    private View getViewLink(ProjectSettingLink linkSetting, View view, final ViewGroup parent) {
        if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_link, parent, false);
            // The arrow is added only when the view is inflated. This holds up because link
            // buttons have a separate view type and never reuse an arrowed view.
            if(!(linkSetting instanceof ProjectSettingLinkButton))
                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds((TextView) view.findViewById(R.id.value), null, null,
                        DrawableUtils.INSTANCE.vector(parent.getContext(),
                                R.drawable.icon_forward,
                                R.drawable.icon_back,
                                0xFF838384), null);
        }

        ((TextView) view.findViewById(R.id.value)).setText(linkSetting.getValue());
        ((TextView) view.findViewById(R.id.title)).setText(linkSetting.getTitle());

        // Set on every bind because a recycled view would otherwise invoke the previous entry's
        // onClick.
        view.setOnClickListener(view1 -> linkSetting.onClick());

        return view;
    }

    private View getViewSeparator(View view, final ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_project_setting_separator, parent, false);
        return view;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public int getItemViewType(int position) {
        final ProjectSetting item = getItem(position);
        // The button check must come before the link check because ProjectSettingLinkButton is
        // also a ProjectSettingLink. The returned values 0 to 4 must stay below getViewTypeCount.
        if (item instanceof ProjectSettingLinkButton)
            return 4;
        if (item instanceof ProjectSettingCheckbox)
            return 3;
        else if (item instanceof ProjectSettingLink)
            return 2;
        else if (item instanceof ProjectSettingSeparator)
            return 1;
        return 0;
    }

    @Override
    public View getView(int i, final View view, ViewGroup viewGroup) {
        final ProjectSetting item = getItem(i);
        // Checkboxes are tested before links, and link buttons take the link branch. The separator
        // and any other ProjectSetting fall through to the final branches.
        if (item instanceof ProjectSettingCheckbox)
            return getViewCheckbox((ProjectSettingCheckbox) item, view, viewGroup);
        else if (item instanceof ProjectSettingLink)
            return getViewLink((ProjectSettingLink) item, view, viewGroup);
        else if (item instanceof ProjectSettingSeparator)
            return getViewSeparator(view, viewGroup);
        return getViewHeader(item, view, viewGroup);
    }

    @Override
    public ProjectSetting getItem(int i) {
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay greater than the highest value getItemViewType returns, which is 4.
        return 5;
    }

    /**
     * Private, so separators can only come from the constructor. Its null title is never shown,
     * because getView does not treat it as a header.
     */
    private static class ProjectSettingSeparator implements ProjectSetting {
        @Override
        public String getTitle() {
            return null;
        }
    }
}
