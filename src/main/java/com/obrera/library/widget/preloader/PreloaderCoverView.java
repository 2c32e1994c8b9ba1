/*
 * Full-area cover that shows one of three contents: a message with an optional progress bar, a
 * message with OK and Cancel buttons, or a countdown with its own dismiss button. A generation
 * counter guarded by a lock ties the parts together. cancel() and each showWithCountdown bump it,
 * and a countdown loop or a queued UI update carrying an older value stops or is discarded.
 * setContent and cancel hop to the main thread through post, so the countdown loop can drive the
 * UI from outside it.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

import rx.Observable;
import rx.Subscriber;

public class PreloaderCoverView extends FrameLayout {
    /**
     * Generation counter, read and written only under lock. A countdown keeps the value it was
     * started with as its token and counts as canceled once this field moves on.
     */
    private int inProgress = 0;
    private final TextView viewTitle;
    private final TextView viewTimerTitle;
    private final TextView viewTimerTitleMultiline;
    private final TextView viewTimer;
    private final Button viewTimerButton;
    private final Button viewButtonOk;
    private final Button viewButtonCancel;
    private final View viewContainerTimer;
    private final View viewContainerMain;
    private final PreloaderBarView viewProgressBar;
    private final View viewLayout;
    private final LinearLayout viewContainer;
    private final ImageView viewIcon;
    private final Drawable icon;

    /**
     * Guards inProgress and dismissTimerEarlier, which are touched both by click handlers and by
     * the countdown loop.
     */
    private final Object lock = new Object();
    /**
     * Set by the timer button and polled by the countdown loop about every 100 ms. Each
     * showWithCountdown resets it, so an earlier press does not end a new countdown.
     */
    private boolean dismissTimerEarlier = false;

    /**
     * Set only by the button variant of show. The other contents hide both buttons, so a listener
     * left over from before cannot be clicked there.
     */
    private View.OnClickListener buttonCloseListener = null;
    private View.OnClickListener buttonOkListener = null;

    /**
     * Inflates the cover layout into this view, binds its children and wires the three buttons.
     */
    public PreloaderCoverView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        this.viewTitle = findViewById(R.id.preloader_cover_text);
        this.viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        this.viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        this.viewTimer = findViewById(R.id.preloader_cover_timer);
        this.viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        this.viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        this.viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        this.viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        this.viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        this.viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        this.viewLayout = findViewById(R.id.preloader_cover_layout);
        this.viewContainer = findViewById(R.id.preloader_conver_container);
        this.viewIcon = findViewById(R.id.preloader_cover_image);

        // The white icon is kept so that setMainColor can tint from this base drawable each time.
        this.icon = DrawableUtils.INSTANCE.vector(this.getContext(), R.drawable.logo_preloader, Color.WHITE);
        this.viewIcon.setImageDrawable(this.icon);

        // The multiline timer title may carry spans with links, and the link movement method makes
        // those links respond to taps.
        this.viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        this.viewTimerTitleMultiline.setLinksClickable(true);

        // This does not cancel directly. The loop sees the flag, leaves early and completes
        // normally, so the subscriber gets onCompleted rather than the "Canceled" error.
        this.viewTimerButton.setOnClickListener(view -> {
            synchronized (lock) {
                dismissTimerEarlier = true;
            }
        });

        // The caller's listener runs first, and the cover is then hidden and the generation bumped
        // whatever that listener does.
        this.viewButtonCancel.setOnClickListener(view -> {
            if (this.buttonCloseListener != null) {
                this.buttonCloseListener.onClick(view);
            }
            this.cancel();
        });

        this.viewButtonOk.setOnClickListener(view -> {
            if (this.buttonOkListener != null) {
                this.buttonOkListener.onClick(view);
            }
            this.cancel();
        });
    }

    /**
     * Same setup as the single-argument constructor; attrs only reach FrameLayout.
     */
    public PreloaderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        this.viewTitle = findViewById(R.id.preloader_cover_text);
        this.viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        this.viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        this.viewTimer = findViewById(R.id.preloader_cover_timer);
        this.viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        this.viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        this.viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        this.viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        this.viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        this.viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        this.viewLayout = findViewById(R.id.preloader_cover_layout);
        this.viewContainer = findViewById(R.id.preloader_conver_container);
        this.viewIcon = findViewById(R.id.preloader_cover_image);

        this.icon = DrawableUtils.INSTANCE.vector(this.getContext(), R.drawable.logo_preloader, Color.WHITE);
        this.viewIcon.setImageDrawable(this.icon);

        this.viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        this.viewTimerTitleMultiline.setLinksClickable(true);

        this.viewTimerButton.setOnClickListener(view -> {
            synchronized (lock) {
                dismissTimerEarlier = true;
            }
        });

        this.viewButtonCancel.setOnClickListener(view -> {
            if (this.buttonCloseListener != null) {
                this.buttonCloseListener.onClick(view);
            }
            this.cancel();
        });

        this.viewButtonOk.setOnClickListener(view -> {
            if (this.buttonOkListener != null) {
                this.buttonOkListener.onClick(view);
            }
            this.cancel();
        });
    }

    /**
     * Same setup again; attrs and defStyleAttr only reach FrameLayout.
     */
    public PreloaderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_preloader_cover, this);

        this.viewTitle = findViewById(R.id.preloader_cover_text);
        this.viewTimerTitle = findViewById(R.id.preloader_cover_timer_title);
        this.viewTimerTitleMultiline = findViewById(R.id.preloader_cover_timer_title_multiline);
        this.viewTimer = findViewById(R.id.preloader_cover_timer);
        this.viewTimerButton = findViewById(R.id.preloader_cover_timer_button);
        this.viewButtonOk = findViewById(R.id.preloader_cover_button_ok);
        this.viewButtonCancel = findViewById(R.id.preloader_cover_button_cancel);
        this.viewContainerTimer = findViewById(R.id.preloader_cover_container_timer);
        this.viewContainerMain = findViewById(R.id.preloader_cover_container_main);
        this.viewProgressBar = findViewById(R.id.preloader_cover_progressbar);
        this.viewLayout = findViewById(R.id.preloader_cover_layout);
        this.viewContainer = findViewById(R.id.preloader_conver_container);
        this.viewIcon = findViewById(R.id.preloader_cover_image);

        this.icon = DrawableUtils.INSTANCE.vector(this.getContext(), R.drawable.logo_preloader, Color.WHITE);
        this.viewIcon.setImageDrawable(this.icon);

        this.viewTimerTitleMultiline.setMovementMethod(LinkMovementMethod.getInstance());
        this.viewTimerTitleMultiline.setLinksClickable(true);

        this.viewTimerButton.setOnClickListener(view -> {
            synchronized (lock) {
                dismissTimerEarlier = true;
            }
        });

        this.viewButtonCancel.setOnClickListener(view -> {
            if (this.buttonCloseListener != null) {
                this.buttonCloseListener.onClick(view);
            }
            this.cancel();
        });

        this.viewButtonOk.setOnClickListener(view -> {
            if (this.buttonOkListener != null) {
                this.buttonOkListener.onClick(view);
            }
            this.cancel();
        });
    }

    /**
     * cancel() runs first so that a running countdown stops and its queued updates are dropped.
     * The OK button then gets the buttonRes text, and Cancel becomes visible with it.
     */
    void show(@StringRes int titleRes, @StringRes int buttonRes, View.OnClickListener buttonOkListener, View.OnClickListener buttonCloseListener) {
        this.cancel();
        this.setContent(null, this.getContext().getString(titleRes), false, null, this.getContext().getString(buttonRes), false);
        this.buttonOkListener = buttonOkListener;
        this.buttonCloseListener = buttonCloseListener;
    }

    /**
     * A new message also ends any countdown. The progress bar is shown only when showProgressBar
     * is true.
     */
    void show(String title, boolean showProgressBar) {
        this.cancel();
        this.setContent(null, title, showProgressBar, null, null, false);
    }

    /**
     * Shows the count at once and returns an Observable whose loop redraws it once per elapsed
     * second. The Observable completes when time runs out or the timer button is pressed, and
     * fails with "Canceled" if cancel() or a later countdown moves the generation first. Unlike
     * the show methods, this does not call cancel(); taking a fresh token is what invalidates an
     * older countdown.
     */
    Observable<Void> showWithCountdown(final long counter, final CharSequence text, final boolean isMultiline) {
        final int inProgress;

        synchronized (lock) { // Reset cancel request
            // The local inProgress shadows the field and holds this countdown's token. For
            // example, with the field at 3 this becomes 4, and any later cancel() makes it 5.
            inProgress = ++this.inProgress;
            this.dismissTimerEarlier = false;
        }

        // Passing the token means this first frame is dropped if a cancel slips in before a posted
        // update runs.
        this.setContent(counter, text, false, inProgress, null, isMultiline);

        return RxUtils.background(new Observable.OnSubscribe<Void>() {
            // True once the shared counter no longer equals this countdown's token.
            private boolean isCanceled() {
                synchronized (lock) {
                    return inProgress != PreloaderCoverView.this.inProgress;
                }
            }

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                final long timeStart = System.currentTimeMillis();
                long timeDone = 0;

                do {
                    // Whole seconds elapsed, rounded down. For example, at 2350 ms it is 2, so
                    // with counter 5 the screen shows 3.
                    long timePassed = (long) Math.floor((System.currentTimeMillis() - timeStart) / 1000f);

                    // The loop polls every 100 ms but redraws only when the whole-second count
                    // changes, which is about once per second.
                    if (timeDone != timePassed) {
                        timeDone = timePassed;
                        setContent(counter - timeDone, text, false, inProgress, null, isMultiline);
                    }

                    // Checked before sleeping, so a counter of 0 or less ends on the first pass,
                    // and the cover then hides and completes at once.
                    if (timeDone >= counter) {
                        break;
                    }

                    // Sets how quickly the timer, the dismiss flag and cancellation are noticed,
                    // which is within roughly 100 ms.
                    SystemUtils.sleepQuiet(100);

                    synchronized (lock) {
                        if (dismissTimerEarlier) {
                            break;
                        }
                    }
                } while (!isCanceled());

                // Checked again after the loop because the breaks skip the while test, so a cancel
                // during the last sleep still ends in an error.
                if (isCanceled()) {
                    subscriber.onError(new Exception("Canceled"));
                    return;
                }

                // Hides the cover and bumps the generation so that updates this loop queued and
                // not yet run are discarded.
                cancel();
                subscriber.onCompleted();
            }
        });
    }

    /**
     * A null seconds value selects the message content, and a value selects the timer content. A
     * null inProgress always applies, while a token applies only if it is still current. A null
     * buttonsText hides both buttons. In timer mode, textOnly picks the multiline, link-capable
     * title.
     */
    private void setContent(Long seconds, CharSequence text, boolean progress, Integer inProgress, String buttonsText, boolean textOnly) {
        if (!SystemUtils.getIsMainThread()) {
            // Re-posts itself with the same arguments, and the stale-token check runs after the
            // hop. A cancel made between posting and running therefore still wins.
            this.post(() -> setContent(seconds, text, progress, inProgress, buttonsText, textOnly));
            return;
        }

        if (inProgress != null) {
            synchronized (lock) {
                if (inProgress != this.inProgress)
                    return;
            }
        }

        this.setVisibility(VISIBLE);
        this.viewButtonOk.setVisibility(buttonsText == null ? GONE : VISIBLE);
        this.viewButtonOk.setText(buttonsText);
        // Cancel always mirrors OK, so both buttons appear or disappear together.
        this.viewButtonCancel.setVisibility(this.viewButtonOk.getVisibility());

        if (seconds == null) {
            this.viewTitle.setText(text);
            this.viewProgressBar.setVisibility(progress ? VISIBLE : GONE);
            this.viewContainerMain.setVisibility(VISIBLE);
            this.viewContainerTimer.setVisibility(GONE);
        } else {
            this.viewContainerMain.setVisibility(GONE);
            this.viewContainerTimer.setVisibility(VISIBLE);

            if (textOnly) {
                this.viewTimerTitleMultiline.setVisibility(VISIBLE);
                this.viewTimerTitleMultiline.setText(text);
                this.viewTimerTitle.setVisibility(GONE);
            } else {
                this.viewTimerTitleMultiline.setVisibility(GONE);
                this.viewTimerTitle.setVisibility(VISIBLE);
                this.viewTimerTitle.setText(text);
            }

            // The remaining seconds are formatted into R.string.closing_message_in_some_time, and
            // the result is parsed as HTML so that the string can carry markup.
            this.viewTimer.setText(SpanUtils.fromHtml(
                    getContext().getString(R.string.closing_message_in_some_time, String.valueOf(seconds))));
        }
    }

    /**
     * Hides the cover and bumps the generation. This ends a running countdown with an error and
     * drops its queued updates. Updates posted without a token, from the show methods, are not
     * dropped.
     */
    void cancel() {
        if (!SystemUtils.getIsMainThread()) {
            this.post(this::cancel);
            return;
        }

        // Visibility is changed only on the main thread, which is why calls from elsewhere are
        // re-posted.
        this.setVisibility(GONE);

        synchronized (lock) {
            this.inProgress++;
        }
    }

    void setMargins(int left, int top, int right, int bottom) {
        // The cast requires the container's layout params to be FrameLayout.LayoutParams. Setting
        // them back is what applies the new margins.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        viewContainer.setLayoutParams(layoutParams);
    }

    void setGravity(int gravity) {
        // Same cast and reassignment as setMargins, but only the container's gravity within this
        // cover changes.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        viewContainer.setLayoutParams(layoutParams);
    }

    void setLogoVisible(boolean visible) {
        this.viewIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    void setMainBackgroundColor(Integer color) {
        if (color == null) {
            // A null color falls back to R.color.ui_toolbar_background.
            color = ContextCompat.getColor(this.getContext(), R.color.ui_toolbar_background);
        }
        this.viewLayout.setBackgroundColor(color);
    }

    void setMainColor(Integer color) {
        if (color == null) {
            // A null color means white, which matches the defaults set up in the constructors.
            color = Color.WHITE;
        }

        this.viewTitle.setTextColor(color);
        this.viewTimerTitle.setTextColor(color);
        this.viewTimerTitleMultiline.setTextColor(color);
        this.viewTimer.setTextColor(color);
        this.viewTimerButton.setTextColor(color);
        this.viewButtonOk.setTextColor(color);
        this.viewButtonCancel.setTextColor(color);
        // The bar builds a new drawable for this color rather than tinting the old one.
        this.viewProgressBar.setColor(color);
        // Tints from the stored white icon, so repeated calls do not compound earlier tints.
        this.viewIcon.setImageDrawable(DrawableUtils.INSTANCE.tint(this.icon, color));
    }
}
