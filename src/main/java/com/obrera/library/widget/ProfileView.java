/*
 * Shows a profile header: a blurred background image, a round profile icon, and name, email and id
 * text, with the content container pushed down by the status bar height. Every background bitmap
 * ends up in the private setImageBackground, whether it is decoded from a resource or delivered
 * through a BitmapTarget from createImageBackgroundTarget. That method blurs the bitmap off the
 * main thread and shows the result. The fields subscription, pendingTarget and pendingBitmap track
 * the one blur in flight, so a newer image can cancel it and release its source.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperUIToolbar;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.image.Image;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import rx.Subscription;

public class ProfileView extends FrameLayout {

    private Subscription subscription = null;
    private BitmapTarget pendingTarget = null;
    private Bitmap pendingBitmap = null;

    public ProfileView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_profile, this);
        HelperUIToolbar.setViewTopMarginAsStatusBar(getContext(), findViewById(R.id.content_container));
    }
    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_profile, this);
        HelperUIToolbar.setViewTopMarginAsStatusBar(getContext(), findViewById(R.id.content_container));
    }
    public ProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_profile, this);
        HelperUIToolbar.setViewTopMarginAsStatusBar(getContext(), findViewById(R.id.content_container));
    }

    /**
     * Returns a target whose callbacks pass the loaded bitmap, together with the target itself, to
     * setImageBackground. A failed load passes null, which leaves the current background
     * unchanged.
     */
    public BitmapTarget createImageBackgroundTarget(){
        return new BitmapTarget() {
            @Override
            public void onLoadFailed(Throwable exception) {
                ProfileView.this.setImageBackground(this, null);
            }
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                ProfileView.this.setImageBackground(this, bitmap);
            }
        };
    }
    public ProfileView setImageBackground(@DrawableRes int id){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded bitmap is passed with no target, so it is recycled once the blur finishes.
        options.inMutable = true;

        setImageBackground(null, BitmapFactory.decodeResource(getResources(), id, options));
        return this;
    }
    public ProfileView setImageProfile(@DrawableRes int id) {
        return setImageProfile(BitmapFactory.decodeResource(getResources(), id));
    }
    public ProfileView setNameAndEmail(String id, String name, String email) {
        ((android.widget.TextView)findViewById(R.id.profile_name)).setText(name);
        ((android.widget.TextView)findViewById(R.id.profile_email)).setText(email);
        ((android.widget.TextView)findViewById(R.id.profile_id)).setText(id);
        return this;
    }
    public ProfileView setImageProfile(Bitmap bitmap){
        ((ProfileIconView) findViewById(R.id.profile_icon_view)).setImageBitmap(
                bitmap,
                getResources().getDimension(R.dimen.profile_icon_size),
                getResources().getDimension(R.dimen.profile_icon_image_size)
        );
        return this;
    }
    /**
     * Starts a blur of bitmap and, when it completes, shows the result in the background view. It
     * then releases the source: through target.dispose() when a target supplied it, otherwise by
     * recycling the bitmap.
     */
    private void setImageBackground(BitmapTarget target, Bitmap bitmap){
        if (bitmap == null) return;
        // A blur that is still running is cancelled, and its source is released here because its
        // onNext will never run.
        if (subscription != null) {
            subscription.unsubscribe();
            if (pendingTarget != null) pendingTarget.dispose(); else pendingBitmap.recycle();
        }
        pendingTarget = target;
        pendingBitmap = bitmap;

        // The blurred image is scaled to the drawer width and keeps the source aspect ratio. For a
        // 600x400 bitmap and a width of 300, the height is 400 * 300 / 600 = 200, in integer
        // arithmetic.
        int width = ((int) getResources().getDimension(R.dimen.drawer_width));

        subscription = Image.INSTANCE.blur(
                getContext(), 25.0F, 1, bitmap,
                width, bitmap.getHeight() * width / bitmap.getWidth()
        ).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<Bitmap>(){
            @Override
            public void onErrorSafe(Throwable e) {
                // A failed blur clears the background but still releases the source bitmap through
                // onNext.
                onNext(null);
            }
            @Override
            public void onNext(Bitmap bitmap1){
                ((ImageView) ProfileView.this.findViewById(R.id.background)).setImageBitmap(bitmap1);
                // Clearing the subscription marks that no blur is pending, so the next call does
                // not release this source a second time.
                ProfileView.this.subscription = null;
                if (target != null) target.dispose(); else bitmap.recycle();
                ProfileView.this.invalidate();
            }
        });
    }

}
