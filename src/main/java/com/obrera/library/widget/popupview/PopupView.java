/*
 * Abstract popup frame that inflates a shared layout with a title, back button, two extra buttons,
 * a close button, tabs, a preloader and a content slot; subclasses fill the slot once with
 * setContentView. The view is its own LifecycleOwner: LifecycleHandler watches the host activity's
 * pause and resume, and together with window attach and detach moves the registry between CREATED,
 * STARTED and RESUMED, until dispose sets DESTROYED and unregisters. The static getViewX and
 * getViewY clamp a screen position so the popup stays on screen.
 */
package com.obrera.library.widget.popupview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import com.obrera.library.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.TabLayout;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

public abstract class PopupView extends FrameLayout implements LifecycleOwner, LifecycleObserver {

    /**
     * Bound to editor_popup_preloader, with a white background and green indicator.
     */
    protected final PreloaderContainer preloader;
    private final ViewGroup content;
    private final ImageView buttonClose;

    /**
     * contentSet allows only one setContentView call, canClose gates the close listener at click
     * time, and attached decides the state LifecycleHandler sets on resume.
     */
    private boolean contentSet = false, canClose = true, attached = false;
    /**
     * Holds the popup drawable while the background is enabled and null otherwise;
     * setBackgroundColor tints this drawable.
     */
    private Drawable background = null;
    private final LifecycleHandler lifecycleHandler;

    public PopupView(FragmentActivity activity) {
        super(activity);

        // The handler registers with the activity's lifecycle at once, so the registry follows
        // pause and resume from construction on.
        lifecycleHandler = new LifecycleHandler(this, activity);

        setBackground(true);

        content = (ViewGroup) inflate(activity, R.layout.view_editor_popup, null);

        addView(content);

        buttonClose = content.findViewById(R.id.editor_button_close);
        buttonClose.setImageDrawable(DrawableUtils.INSTANCE.vector(activity, R.drawable.icon_close, ContextCompat.getColor(activity, R.color.catalog_icon)));

        // findViewById finds the preloader only because content was added to this view on the line
        // above.
        preloader = new PreloaderContainer(findViewById(R.id.editor_popup_preloader));
        preloader.get().setBackgroundColor(Color.WHITE).setColor(ContextCompat.getColor(activity, R.color.green));
    }

    /**
     * With no drawable the color is applied as usual. With a drawable, WHITE clears the tint and
     * any other color replaces the drawable's colors through SRC_IN while keeping its shape and
     * alpha.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (background == null) {
            super.setBackgroundColor(color);
        } else if (color == Color.WHITE) {
            background.clearColorFilter();
        } else {
            background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return this.lifecycleHandler.registry;
    }

    /**
     * Zero selects the first extra button and any other number selects the second.
     */
    private ImageView getButtonAdditional(int num) {
        final int id = num == 0 ? R.id.editor_button_additional_0 : R.id.editor_button_additional_1;

        return content.findViewById(id);
    }

    protected TabLayout getViewTabLayout() {
        return findViewById(R.id.editor_popup_tabs);
    }

    /**
     * A null view uses the largest screen dimension as x, which getViewX then clamps to maxRight,
     * so the popup goes to the right edge.
     */
    public static int getViewX(Context context, View view) {
        int[] location = {0, 0};

        if (view == null) {
            location[0] = SystemUtils.getScreenSizePxMax(context);
        } else {
            view.getLocationInWindow(location);
        }

        return getViewX(context, location[0]);
    }

    public static int getViewX(@NonNull Context context, int x) {
        final Resources resources = context.getResources();

        final int minLeft = 0;
        // For example, a largest dimension of 1920, a width of 600 and a margin of 16 give 1920 -
        // 600 - 32 = 1288; x = 1500 becomes 1288 and x = -10 becomes 0.
        final int maxRight = SystemUtils.getScreenSizePxMax(context) - resources.getDimensionPixelSize(R.dimen.catalog_view_width) - resources.getDimensionPixelSize(R.dimen.editor_popup_margin) * 2;

        int result = Math.min(Math.max(minLeft, x), maxRight);

        return result;
    }

    public static int getViewY(@NonNull Context context, int y) {
        final int[] size = SystemUtils.getScreenSizePx(context);

        // For example, a screen height of 1080 with a minimum popup height of 300 caps y at 780,
        // so y = 900 becomes 780.
        return Math.min(Math.max(0, y), size[1] - context.getResources().getDimensionPixelSize(R.dimen.catalog_view_min_height));
    }

    /**
     * Inserts the view right after the title in the title's parent, at full width and wrap height;
     * it does nothing when the layout has no title.
     */
    protected void addHeaderView(View view) {
        final TextView title = findViewById(R.id.editor_popup_title);

        if (title != null) {
            final ViewGroup parent = (ViewGroup) title.getParent();

            parent.addView(view, parent.indexOfChild(title) + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean getCanClose() {
        return canClose;
    }

    /**
     * Sets the registry to DESTROYED and removes the handler from the activity; until then the
     * activity's lifecycle keeps the handler, and through it this view, registered.
     */
    public void dispose() {
        this.lifecycleHandler.dispose();
    }

    protected void setButtonAdditionalVisible(int num, boolean visible) {
        getButtonAdditional(num).setVisibility(visible ? VISIBLE : GONE);
    }

    protected void setButtonCloseVisible(boolean visible) {
        buttonClose.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void setCanClose(boolean canClose) {
        this.canClose = canClose;

        setButtonCloseVisible(canClose);
    }

    /**
     * Overloads View.setBackground; the assignment inside the call also updates the field.
     * Disabling removes the drawable and clears any padding it left.
     */
    protected void setBackground(boolean enabled) {
        if (enabled) {
            setBackground(background = ContextCompat.getDrawable(getContext(), R.drawable.popup_background));
        } else {
            setBackground(background = null);
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A second call throws. The local content shadows the field and refers to the inner
     * editor_popup_content container.
     */
    protected void setContentView(@NonNull View view, boolean matchHeight) {
        if (contentSet) throw new RuntimeException("Content already set");

        contentSet = true;

        final ViewGroup container = content.findViewById(R.id.editor_popup_container);
        final ViewGroup content = container.findViewById(R.id.editor_popup_content);

        content.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, matchHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));

        getViewTabLayout().setTabGravity(0);
    }

    /**
     * The wrapper checks canClose on each click, so a later setCanClose(false) blocks the
     * listener; a null listener is ignored.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        buttonClose.setOnClickListener(v -> {
            if (canClose && listener != null) listener.onClick(v);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.attached = true;

        final FragmentActivity activity = lifecycleHandler.activity.get();

        // RESUMED only while the activity still exists and is at least resumed, otherwise CREATED.
        lifecycleHandler.registry.setCurrentState(activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) ? Lifecycle.State.RESUMED : Lifecycle.State.CREATED);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;

        super.onDetachedFromWindow();

        // The popup drops back to CREATED when it leaves the window, even while the activity stays
        // resumed.
        lifecycleHandler.registry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * The title is hidden when null or empty, and it is clickable and enabled only with a
     * listener; the back button appears with the same listener only in that case.
     */
    public void setTitle(CharSequence title, View.OnClickListener listener) {
        final TextView textview = findViewById(R.id.editor_popup_title);

        if (textview == null) return;

        final ImageView button = findViewById(R.id.editor_popup_button_back);

        textview.setText(title);
        textview.setOnClickListener(listener);
        textview.setClickable(listener != null);
        textview.setEnabled(textview.isClickable());
        textview.setTextColor(ContextCompat.getColor(getContext(), R.color.catalog_icon));
        textview.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);

        if (textview.isClickable()) {
            button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_back2, R.drawable.icon_forward2, ContextCompat.getColor(getContext(), R.color.catalog_icon)));
            button.setOnClickListener(listener);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * Tints the drawable with catalog_icon, attaches the listener and makes the button visible.
     */
    protected void setupButtonAdditional(int num, @DrawableRes int drawableId, View.OnClickListener listener) {
        final ImageView button = getButtonAdditional(num);

        button.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), drawableId, ContextCompat.getColor(getContext(), R.color.catalog_icon)));
        button.setOnClickListener(listener);

        setButtonAdditionalVisible(num, true);
    }

    /**
     * Keeps the activity only through a weak reference, so the popup does not keep a finished
     * activity alive, while it holds the popup strongly to read attached.
     */
    static class LifecycleHandler implements LifecycleObserver {

        private final PopupView popupView;

        private LifecycleRegistry registry;
        private WeakReference<FragmentActivity> activity;

        private LifecycleHandler(PopupView popupView, FragmentActivity activity) {
            this.popupView = popupView;
            this.registry = new LifecycleRegistry(popupView);
            this.activity = new WeakReference<>(activity);

            activity.getLifecycle().addObserver(this);
        }

        private void dispose() {
            this.registry.setCurrentState(Lifecycle.State.DESTROYED);

            FragmentActivity activity = this.activity.get();

            if (activity != null) {
                activity.getLifecycle().removeObserver(this);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onActivityPause() {
            this.registry.setCurrentState(Lifecycle.State.CREATED);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onActivityResume() {
            // An activity resume moves a detached popup only to STARTED; attaching to a window
            // later raises it to RESUMED.
            this.registry.setCurrentState(popupView.attached ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
        }
    }
}
