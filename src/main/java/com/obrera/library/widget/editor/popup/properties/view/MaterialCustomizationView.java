/*
 * Builds a scrollable properties panel from an inflated layout: a color picker, rows of color
 * groups, and texture rotation and scale inputs, each of which reports changes as an Observable.
 * Color changes from the picker and from taps on group swatches are merged into one stream. The
 * picker can turn off this container's scrolling through a callback, so drags on it are not taken
 * as scrolls. Color group rows are created on demand and then reused by index on later calls.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.widget.NestedScrollView;

import com.obrera.library.R;
import com.obrera.library.model.Color;
import com.obrera.library.model.ColorGroup;
import com.obrera.library.model.Texture;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.colorpicker.ColorPickerView;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;
import rx.subjects.PublishSubject;

public class MaterialCustomizationView extends NestedScrollView {

    private final View viewColorPickerLabel;
    private final ColorPickerView viewColorPicker;
    private final View viewSeparator0;
    private final ViewGroup viewList;
    private final PropertiesInputView viewInputRotation;
    private final PropertiesInputView viewInputScale;

    private final List<ColorGroupView> viewsColorGroup = new LinkedList<>();

    /**
     * Set by the color picker's callback; while false, this container ignores touches so the
     * picker gets them.
     */
    private boolean scrollable = true;

    /**
     * Carries colors picked from group swatches, which are applied to the picker without
     * notifying, so they still reach changedColor listeners.
     */
    private final PublishSubject<Integer> colorChanged = PublishSubject.create();

    public MaterialCustomizationView(Context context) {
        super(context);

        inflate(context, R.layout.view_material_customization, this);

        viewColorPickerLabel = findViewById(R.id.input_color_label);
        viewColorPicker = findViewById(R.id.customization_color_picker);
        viewSeparator0 = findViewById(R.id.separator_0);
        viewList = findViewById(R.id.list);

        // Rotation is limited to -360..360 degrees, starts at 0 and also gets a seek bar; scale is
        // limited to -999..999 percent.
        viewInputRotation = createInput(R.id.input_texture_rotation, R.string.texture_rotation, "°", -360, 360, 0).setSeekBarEnabled(true);
        viewInputScale = createInput(R.id.input_texture_scale, R.string.texture_scale, "%", -999, 999, 1);

        viewColorPicker.setScrollContainer(scrollable -> MaterialCustomizationView.this.scrollable = scrollable);
    }

    private PropertiesInputView createInput(@IdRes int id, @StringRes int name, String unit, int min, int max, float value) {
        // The initial value is set without notifying, so building the inputs emits nothing.
        return ((PropertiesInputView) findViewById(id)).setRange(min, max).setValue(value, false).setLabel(getContext().getString(name), unit);
    }

    public Observable<Integer> changedColor() {
        return viewColorPicker.changed().mergeWith(colorChanged);
    }

    public Observable<Float> changedTextureRotation() {
        // A rotation of 0 or null is reported as null, meaning no rotation; for example, 45
        // becomes 45f.
        return viewInputRotation.changed().map(integer -> integer != null && integer != 0 ? (float) integer : null);
    }

    public Observable<Float> changedTextureScale() {
        // The percent value becomes a factor, so 150 becomes 1.5f, while 100 or null is reported
        // as null, meaning no scaling.
        return viewInputScale.changed().map(integer -> integer != null && integer != 100 ? integer / 100f : null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the picker has turned scrolling off, this returns false so the touch is not stolen
        // from the child.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setColor(int color, boolean notify) {
        viewColorPicker.setColor(color, color, notify);
    }

    public void setColorGroups(@Nullable List<Pair<ColorGroup, List<Color>>> colorGroups) {

        // Every existing row is hidden first; only the first colorGroups.size() rows are shown
        // again below, and a null list leaves them all hidden.
        for (View view : viewsColorGroup) {
            view.setVisibility(GONE);
        }

        if (colorGroups == null) {
            return;
        }

        for (int i = 0; i < colorGroups.size(); i++) {

            Pair<ColorGroup, List<Color>> pair = colorGroups.get(i);

            ColorGroupView view;

            if (i < viewsColorGroup.size()) {
                view = viewsColorGroup.get(i);
            } else {
                // New rows are subscribed only once, when created, so reused rows do not gain
                // duplicate subscribers on later calls.
                viewsColorGroup.add(view = new ColorGroupView(getContext()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.color_group_spacing);

                viewList.addView(view, params);

                int padding = getResources().getDimensionPixelSize(R.dimen.editor_popup_content_padding);
                view.setPadding(padding, 0, padding, 0);

                view.colorClicked().subscribe(new RxSubscriberSafe<Color>() {
                    @Override
                    public void onNext(Color color) {
                        if (color != null) {
                            // The picker is updated without notifying, and the color is then
                            // emitted once through colorChanged, so listeners do not get it twice.
                            viewColorPicker.setColor(color.getColor(), null, false);
                            colorChanged.onNext(color.getColor());
                        }
                    }
                });
            }

            view.setVisibility(VISIBLE);
            view.setTitle(pair.first.getTitle(getContext()));
            view.setColors(pair.second);
        }
    }

    public void setTextureRotationAndScale(Texture texture) {

        if (texture != null) {
            // A null scale is shown as 100 percent; a scale of 1.25 is shown as 125.
            viewInputScale.setValue((int) (texture.scale != null ? texture.scale * 100 : 100), false);
            viewInputRotation.setValue(texture.rotate == null ? 0 : texture.rotate.intValue(), false).setVisibility(VISIBLE);
        } else {
            viewInputRotation.setVisibility(GONE);
        }

        // The color label, scale input and separator follow the rotation input's visibility, so a
        // null texture hides all four.
        viewColorPickerLabel.setVisibility(viewInputRotation.getVisibility());
        viewInputScale.setVisibility(viewInputRotation.getVisibility());
        viewSeparator0.setVisibility(viewInputRotation.getVisibility());
    }
}
