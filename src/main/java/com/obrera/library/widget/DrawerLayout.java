/*
 * Extends the AndroidX drawer layout so every instance gets the same drawer elevation, start-edge
 * shadow and scrim color from library resources. Each constructor repeats this setup. It adds a
 * close helper for the start drawer that reports whether anything was closed. Both key callbacks
 * refuse the Back key, so the layout never handles Back itself.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(@NonNull Context context) {
        super(context);
        setDrawerElevation(getResources().getDimensionPixelOffset(R.dimen.elevation));
        setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        setScrimColor(ContextCompat.getColor(getContext(), R.color.drawer_scrim));
    }

    /**
     * Only the start drawer is checked. The result is true when that drawer was open and a close
     * was started, and false otherwise, so a caller can fall through to other Back handling.
     */
    public boolean closeDrawer(boolean animate) {
        if(isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START, animate);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching super, so the key stays unhandled here; every other
        // key goes to the base class.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyUp(keyCode, event);
    }

    public DrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDrawerElevation(getResources().getDimensionPixelOffset(R.dimen.elevation));
        setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        setScrimColor(ContextCompat.getColor(getContext(), R.color.drawer_scrim));
    }

    public DrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDrawerElevation(getResources().getDimensionPixelOffset(R.dimen.elevation));
        setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        setScrimColor(ContextCompat.getColor(getContext(), R.color.drawer_scrim));
    }
}
