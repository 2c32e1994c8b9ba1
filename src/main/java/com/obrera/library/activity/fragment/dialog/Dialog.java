/*
 * Base class for the app's fragment dialogs. A subclass supplies a content view, which is added to
 * the shared layout's content container, and reports a result through sendResultOnce to the
 * listener given in setup. setup must be called before the dialog is shown; otherwise the dialog
 * dismisses itself once its activity is created. A static weak reference guarded by a lock allows
 * only one active dialog: a dialog created while another holds the slot dismisses itself, and the
 * slot is freed on dismissal or destruction. Dependency injection runs through the initialize hook
 * while the object is being constructed.
 */
package com.obrera.library.activity.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.services.Keyboard;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public abstract class Dialog<T> extends DialogFragment {

    /**
     * Maps each optional dialog button to its view id in the dialog layout; getButton looks that
     * id up in the current view.
     */
    enum ButtonId {
        Cancel(R.id.button_cancel),
        Middle(R.id.button_middle),
        Save(R.id.button_save);

        @IdRes
        private final int id;

        ButtonId(@IdRes int id) {
            this.id = id;
        }
    }

    private final static Object lock = new Object();
    /**
     * Slot for the currently active dialog. It is weak so the static field does not keep a
     * finished fragment alive; once the fragment is collected, get returns null and the slot is
     * free.
     */
    private static WeakReference<Dialog> activeDialog = new WeakReference<>(null);

    private Object data = null;
    private TextView viewTitle = null;
    private Dialog.OnDialogResultListener<T> listener = null;
    /**
     * Guards sendResultOnce so the listener receives at most one result.
     */
    private boolean resultSent = false;
    /**
     * Makes onDismissInternal request dismissal at most once.
     */
    private boolean dismissed = false;
    /**
     * Set only by setup. A dialog the framework recreates on its own keeps it false and is
     * dismissed in onActivityCreated.
     */
    private boolean setupComplete = false;

    private final PreloaderContainer preloader = new PreloaderContainer();

    /**
     * Unchecked cast: the caller's K must match what was passed to setup, or a ClassCastException
     * appears where the value is used.
     */
    protected <K> K getCustomData() {
        //noinspection unchecked
        return (K) data;
    }

    protected abstract View createContentView(ViewGroup viewGroup, Bundle savedInstanceState);

    protected int getLayout() {
        return R.layout.dialog_layout;
    }

    /**
     * Returns null before the view exists, and assumes the view with that id is a Button.
     */
    private Button getButton(ButtonId buttonId) {
        View v = getView();
        return v == null ? null : ((Button) v.findViewById(buttonId.id));
    }

    protected PreloaderContainer getPreloader() {
        return preloader;
    }

    protected void hideProgress() {
        preloader.set(getView()).hide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without setup there is no listener or data, so the dialog closes instead of showing.
        if (!setupComplete) {
            dismiss();
        } else {
            ViewGroup view = (ViewGroup) getView();
            if (view != null) {
                final View content;
                // Clears any progress overlay before the subclass content is built.
                hideProgress();
                // A null content view leaves the content container empty; the layout must contain
                // R.id.content as a ViewGroup.
                if ((content = createContentView(view, savedInstanceState)) != null) {
                    ((ViewGroup) view.findViewById(R.id.content)).addView(content);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // only one dialog may be active at a time
        synchronized (lock) {
            // The first dialog created takes the slot; a later one dismisses itself at once and
            // leaves the existing dialog showing.
            if (activeDialog.get() == null) {
                activeDialog = new WeakReference<>(this);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        // Back presses go to the subclass hook first; the platform's default back handling, which
        // cancels the dialog, runs only when the hook returns false.
        final android.app.Dialog result = new android.app.Dialog(context, this.getTheme()) {
            @Override
            public void onBackPressed() {
                if (!Dialog.this.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        };
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the host activity's soft keyboard when the dialog opens.
        Keyboard.setVisible(getActivity(), false);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View viewInflated = inflater.inflate(getLayout(), container, false);

        viewTitle = viewInflated.findViewById(R.id.title);

        {
            final View buttonCancel = viewInflated.findViewById(R.id.button_cancel);
            if (buttonCancel != null) {
                // dismiss throws IllegalStateException once the host state has been saved; the
                // click is then ignored.
                buttonCancel.setOnClickListener(v -> {
                    try {
                        dismiss();
                    } catch (IllegalStateException ignored) {

                    }
                });
            }
        }

        return viewInflated;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both teardown paths free the active slot. allowLoss is false because the dialog is
        // already going away.
        onDismissInternal(false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface di) {
        onDismissInternal(false);
        super.onDismiss(di);
    }

    /**
     * Frees the slot only if this dialog owns it, so a self-dismissed duplicate cannot clear the
     * active one. With allowLoss true, the first call also dismisses with state loss allowed;
     * later calls only touch the slot.
     */
    private void onDismissInternal(boolean allowLoss) {
        synchronized (lock) {
            if (activeDialog.get() == this) {
                activeDialog = new WeakReference<Dialog>(null);
            }
        }
        if (!dismissed) {
            dismissed = true;
            if (allowLoss) {
                dismissAllowingStateLoss();
            }
        }
    }

    private void onResult(T result) {
        if (listener != null) {
            listener.onDialogResult(result);
        }
    }

    /**
     * Attempts dismissal on every call, but the listener runs only the first time. Example: OK
     * sends true, the dismissal then triggers a subclass onDismiss that sends false, and that
     * second result is dropped.
     */
    protected void sendResultOnce(T result) {
        if (!resultSent) {
            resultSent = true;
            onResult(result);
        }
        onDismissInternal(true);
    }

    /**
     * A null textId keeps the layout's text, and the button is made visible. Does nothing before
     * the view exists.
     */
    protected void setButton(ButtonId buttonId, @StringRes Integer textId, View.OnClickListener listener) {
        final Button button = getButton(buttonId);
        if (button != null) {
            if (textId != null) {
                button.setText(textId);
            }
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
    }

    protected void setButtonEnabled(ButtonId buttonId, boolean enabled) {
        final Button button = getButton(buttonId);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    protected void setProgress(final String text) {
        preloader.set(getView()).show(text, false);
    }

    /**
     * Hook for subclasses: returning true consumes the back press and skips the default handling.
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected void setTitle(@StringRes int textResId, final Integer resIdDrawable, final Integer drawableColor) {
        setTitle(getString(textResId), resIdDrawable, drawableColor);
    }

    /**
     * Must run before the dialog is shown. A PurchaseDialog takes neither a listener nor data and
     * throws if given either; its arguments are still applied.
     */
    public void setup(Bundle arguments, Dialog.OnDialogResultListener<T> listener, final Object customData) {
        if (arguments != null) {
            setArguments(arguments);
        }
        if (this instanceof PurchaseDialog) {
            if (listener != null || customData != null) {
                throw new RuntimeException("AutoSetup dialog cannot have data or listener");
            }
        } else {
            this.listener = listener;
            this.data = customData;
        }
        setupComplete = true;
    }

    protected void setTitle(final CharSequence title, final Integer resIdDrawable, final Integer drawableColor) {
        setTitle(title, resIdDrawable, drawableColor, false);
    }

    /**
     * Needs the view from onCreateView, since viewTitle is null before then. The optional vector
     * drawable, tinted with drawableColor, goes at the start or the end of the title.
     */
    protected void setTitle(final CharSequence title, final Integer resIdDrawable, final Integer drawableColor, final boolean atStart) {
        final Drawable drawable = resIdDrawable == null ? null : DrawableUtils.INSTANCE.vector(getActivity(), resIdDrawable, drawableColor);

        viewTitle.setText(title);
        viewTitle.setVisibility(View.VISIBLE);

        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(viewTitle, atStart ? drawable : null, null, atStart ? null : drawable, null);
    }

    /**
     * Hook for subclasses to inject their dependencies; empty by default.
     */
    protected void initialize(@NonNull ApplicationComponent component) {
    }

    public interface OnDialogResultListener<T> {
        void onDialogResult(T result);
    }

    {
        // Runs inside the base constructor, before subclass field initializers, so a subclass
        // field with an initializer would overwrite what initialize injected.
        initialize(Application.getComponent());
    }

}
