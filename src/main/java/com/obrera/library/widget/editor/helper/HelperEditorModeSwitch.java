/*
 * Drives a floating button that shows the current 3D navigation mode and, when tapped, opens a
 * popup with one button for each other allowed mode. The constructor filters the modes by
 * configuration and adds a title text, the popup view and an empty view to the given container. It
 * then starts closed on the mode from the view options, or on the first allowed mode, with the
 * button hidden as if loading. Opening and closing run as Observables on the main thread, and
 * closing also applies a picked mode, which relabels the popup buttons. A static field tracks the
 * latest instance, so dispose hides the shared button only if no newer instance has taken it over.
 */
package com.obrera.library.widget.editor.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.services.Fonts;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.CloseCover;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.EditorModeSwitchView;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;

/** mode switch is a floating button with a popup of buttons for the other allowed 3D navigation modes
 *  (standard, isometric and first person) */
public class HelperEditorModeSwitch {

    /**
     * Sizes, font and colours read once from resources; used for the title text and also handed to
     * EditorModeSwitchView.
     */
    public static class Design {

        /**
         * Title text is white with a black shadow one pixel down and of radius three, as applied
         * in setupButtonText.
         */
        public final @ColorInt int color_2 = 0xFFFFFFFF;
        public final @ColorInt int shadowColor = 0xFF000000;
        public final int shadowDy = 1;
        public final int shadowRadius = 3;

        public final @ColorInt int buttonColor;
        /**
         * Normal floating action button size; it gives the title text its height and forms part of
         * the title's start offset in createLayoutParams.
         */
        public final int buttonSize;
        public final int padding;
        public final Typeface textFont;
        public final int textSize;

        private Design(Context context) {
            final Resources resources = context.getResources();

            buttonSize = resources.getDimensionPixelSize(com.google.android.material.R.dimen.design_fab_size_normal);
            padding = resources.getDimensionPixelSize(R.dimen.mode_switch_button_background_padding_left_right);
            textFont = Fonts.INSTANCE.getDefault();
            textSize = resources.getDimensionPixelSize(R.dimen.font_size_normal);
            buttonColor = ResourcesCompat.getColor(resources, R.color.floating_action_button_secondary, null);
        }
    }

    /**
     * Ties one navigation value to the icon shown on the floating button and the title shown while
     * the popup is open.
     */
    private static class Mode {
        private final @StringRes int title;
        private final @DrawableRes int icon;
        private final Editor3DNavigation.Navigation mode;
        private Mode(final Editor3DNavigation.Navigation mode, final @DrawableRes int icon, final @StringRes int title) {
            this.mode = mode;
            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * Latest constructed instance; dispose clears it and hides the button only when the disposing
     * instance is still this one.
     */
    private static HelperEditorModeSwitch active;

    private final Design design;

    private boolean disposed = false;
    private CloseCover cover;
    private final FloatingActionButton button;
    private final EditorModeSwitchView modeSwitch;
    private final TextView buttonText;
    private final WeakReference<HelperEditor> helper;
    /**
     * Empty view added to the container in the constructor and removed again in dispose.
     */
    private final View hack;
    /**
     * Allowed modes in the fixed order of createNavigationModes; the constructor reads index 0, so
     * at least one mode must be allowed.
     */
    private final Mode[] modes;
    /**
     * Current mode; null only until the constructor's first close applies a mode.
     */
    private Mode mode = null;

    HelperEditorModeSwitch(final HelperEditor helper, final FloatingActionButton button, final FrameLayout view, final ApplicationConfiguration applicationConfiguration) {
        HelperEditorModeSwitch.active = this;

        final Context context = view.getContext();

        this.modes = createNavigationModes(applicationConfiguration.getNavigationModes());

        // Tapping the cover closes the popup with animation and keeps the current mode, because
        // close gets null and setMode ignores null.
        cover = new CloseCover(view, 0, () -> close(true, null).subscribe(new RxSubscriberSafe<>()));

        design = new Design(context);
        this.helper = new WeakReference<>(helper);
        this.button = button;
        // The toggle asks the popup view for its own open state, so the button always flips
        // whatever state the popup reports.
        this.button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            HelperEditorModeSwitch.this.setOpen(!modeSwitch.isOpen(), true, null).subscribe(new RxSubscriberSafe<Void>());
        }});
        this.buttonText = setupButtonText(context, view);
        // modes must already be set here, since setupModeSwitch adds one popup button per inactive
        // mode.
        this.modeSwitch = setupModeSwitch(context, view);
        this.hack = new View(view.getContext());
        view.addView(hack);

        Mode mode = getFromViewOptions();
        // Starts closed without animation; this.mode is still null, so setMode stores the mode
        // without calling setNavigationMode3D.
        setOpen(false, false, mode != null ? mode : this.modes[0]).subscribe(new RxSubscriberSafe<>());
        // The button stays hidden until setLoading(false) is called, as HelperEditorPreloader does
        // once loading ends.
        setLoading(true);
    }

    private Observable<Void> close(final boolean animation, final Mode mode) {
        // concat subscribes to the second step only after the popup step completes, so the text is
        // hidden and the mode applied after the close has run.
        return Observable.concat(
            Observable.<Void>create(subscriber -> {
                cover.setEnabled(false);
                modeSwitch.openClose(subscriber, !animation, false);
            }).subscribeOn(RxSchedulers.mainThread),
            RxUtils.<Void>fromRunnableVoid(() -> {
                buttonText.setText(null);
                buttonText.setVisibility(View.INVISIBLE);

                setMode(mode);
                helper.get().invalidateOptionsMenu();

            }).subscribeOn(RxSchedulers.mainThread)
        );
    }

    @NonNull
    private FrameLayout.LayoutParams createLayoutParams(final Context context, final boolean hasBackground) {
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.editor_popup_margin);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                hasBackground ? design.buttonSize : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        final Rect contentRect = new Rect();
        final boolean rtl = SystemUtils.isRTL(context);
        // If the button reports no content rect, its left and top padding are used for the offsets
        // instead.
        if (!button.getContentRect(contentRect)) {
            contentRect.set(button.getPaddingLeft(), button.getPaddingTop(), button.getPaddingRight(), 0);
        }
        final int offset = hasBackground ? design.buttonSize + design.padding : 0;
        // In RTL layouts the same start distance goes into the right margin and the left margin is
        // zero; the bottom margin always clears the button's top inset.
        params.setMargins(
                rtl ? 0 : margin + contentRect.left + offset,
                0,
                rtl ? margin + contentRect.left + offset : 0,
                margin + contentRect.top);
        return params;
    }

    /**
     * The result keeps the fixed order Spherical, FirstPerson, Isometric whatever the order of
     * allowed, and duplicates in allowed add nothing.
     */
    private Mode[] createNavigationModes(final Editor3DNavigation.Navigation[] allowed) {
        final List<Mode> modes = new LinkedList<>();
        Collections.addAll(modes,
            new Mode(Editor3DNavigation.Navigation.Spherical, R.drawable.icon_3d_mode_standard, R.string.navigation_3d_standard),
            new Mode(Editor3DNavigation.Navigation.FirstPerson, R.drawable.icon_3d_mode_fps, R.string.navigation_3d_first_person),
            new Mode(Editor3DNavigation.Navigation.Isometric, R.drawable.icon_3d_mode_isometric, R.string.navigation_3d_isometric));

        // Removal goes through the iterator so entries can be deleted while the loop is walking
        // the list.
        for (final Iterator<Mode> iterator = modes.iterator(); iterator.hasNext(); ) {
            final Mode item = iterator.next();
            boolean found = false;

            for (Editor3DNavigation.Navigation filter: allowed) {
                if (filter == item.mode) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                iterator.remove();
            }
        }

        return modes.toArray(new Mode[0]);
    }

    @Nullable
    private Mode getFromViewOptions() {
        // Returns null when there are no view options or their navigation is not among the allowed
        // modes.
        final ViewOptions options = helper.get().getViewOptions();
        if (options != null) {
            for (Mode mode: modes) {
                if (mode.mode == options.navigation3D) {
                    return mode;
                }
            }
        }
        return null;
    }

    @NonNull
    private Mode[] getModesInactive() {
        final List<Mode> modes = new ArrayList<>();
        for (Mode mode: this.modes) {
            if (this.mode != mode) {
                modes.add(mode);
            }
        }
        return modes.toArray(new Mode[0]);
    }

    private Observable<Void> open(final boolean animation) {
        return Observable.<Void>create(subscriber -> {
            // The title of the current mode is shown next to the button only while the popup is
            // open.
            buttonText.setText(mode == null ? 0 : mode.title);
            buttonText.setVisibility(View.VISIBLE);

            cover.setEnabled(true);
            modeSwitch.openClose(subscriber, !animation, true);
            helper.get().invalidateOptionsMenu();

        }).subscribeOn(RxSchedulers.mainThread);
    }

    /**
     * A null mode or the current one leaves everything unchanged; otherwise the icon turns white
     * and the popup buttons are relabelled.
     */
    private void setMode(@Nullable final Mode mode) {
        if (mode != null && this.mode != mode) {
            if (this.mode != null) {
                // Skipped while no mode is set yet, so the constructor's initial mode is not sent
                // back to the editor.
                helper.get().setNavigationMode3D(mode.mode);
            }

            this.mode = mode;

            button.setImageDrawable(DrawableUtils.INSTANCE.vector(button.getContext(), mode.icon, Color.WHITE));

            final Mode[] positions = getModesInactive();

            // Popup button i gets the i-th inactive mode; e.g. with Spherical, FirstPerson and
            // Isometric and FirstPerson current, button 0 shows Spherical and button 1 Isometric.
            for (int position = 0; position < positions.length; position++) {
                modeSwitch.setButtonIconAndTitle(position, positions[position].icon, positions[position].title);
            }
        }
    }

    private Observable<Void> setOpen(final boolean open, final boolean animation, final Mode mode) {
        // After dispose every open or close request completes at once without touching the views.
        if (disposed) {
            return Observable.empty();
        }
        return open ? open(animation) : close(animation, mode);
    }

    private TextView setupButtonText(final Context context, final ViewGroup container) {
        final TextView buttonText = new TextView(context);
        buttonText.setVisibility(View.INVISIBLE);
        buttonText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        buttonText.setTypeface(design.textFont);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.textSize);
        buttonText.setTextColor(design.color_2);
        buttonText.setShadowLayer(design.shadowRadius, 0, design.shadowDy, design.shadowColor);
        container.addView(buttonText, createLayoutParams(context, true));
        return buttonText;
    }

    private EditorModeSwitchView setupModeSwitch(final Context context, final ViewGroup container) {
        final EditorModeSwitchView modes = new EditorModeSwitchView(context, design);
        // Index 0 puts the popup beneath the views already in the container.
        container.addView(modes, 0, createLayoutParams(context, false));

        // Starts at 1 so there is one button per inactive mode, modes.length - 1 in total.
        for (int position = 1; position < this.modes.length; position ++) {
            final int index = modes.addButton();
            modes.setButtonListener(index, view -> {
                // Looked up on each click, so a button always follows the relabelling done by
                // setMode.
                final Mode[] positions = getModesInactive();
                if (index < positions.length) {
                    close(true, positions[index]).subscribe(new RxSubscriberSafe<>());
                }
            });
        }

        return modes;
    }

    public Observable<Void> dispose() {
        // The close and the view removal are merged, so they are not ordered against each other;
        // both run on the main thread once subscribed.
        final Observable<Void> onDispose = setOpen(false, true, null).mergeWith(RxUtils.<Void>fromRunnableVoid(() -> {
            cover.setEnabled(false);
            final ViewGroup container = (ViewGroup) modeSwitch.getParent();
            container.removeView(modeSwitch);
            container.removeView(buttonText);
            container.removeView(hack);
            if (active == this) {
                button.setVisibility(View.INVISIBLE);
                HelperEditorModeSwitch.active = null;
            }
        }).subscribeOn(RxSchedulers.mainThread));
        // Set after the close observable is built, so that observable still closes the popup while
        // any later setOpen returns empty.
        disposed = true;
        return onDispose;
    }

    boolean isOpen() {
        return modeSwitch.isOpen();
    }

    void reset() {
        // Rereads the saved navigation; when none matches, setMode gets null and the current mode
        // stays.
        setMode(getFromViewOptions());
    }

    public void setLoading(final boolean loading) {
        // While loading, the button is hidden and the popup view is told to show its loading
        // state.
        button.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        modeSwitch.setLoading(loading);
    }
}
