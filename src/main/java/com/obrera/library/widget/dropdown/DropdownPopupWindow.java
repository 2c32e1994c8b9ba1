/*
 * Shows DropdownItem entries in an anchored ListPopupWindow and reports the user's choice through
 * an Observable. The constructor wires a DropdownAdapter into the popup, and setSelected forwards
 * a key to that adapter for highlighting. show anchors and opens the popup and returns one shared
 * PublishSubject. A click on any row other than a separator emits that item, completes the subject
 * and dismisses the popup.
 */
package com.obrera.library.widget.dropdown;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DropdownPopupWindow {

    private final ListPopupWindow popupMenu;
    private final DropdownAdapter adapter;
    /**
     * Created once per window. As a PublishSubject it does not replay, so only subscribers present
     * at click time receive the chosen item.
     */
    private final PublishSubject<DropdownItem> subject = PublishSubject.create();

    public DropdownPopupWindow(Activity activity, String[] options, int colorSelected, int colorSelectedBackground) {
        this(activity, toOptions(options), colorSelected, colorSelectedBackground);
    }

    public DropdownPopupWindow(Context context, DropdownItem[] options, int colorSelected, int colorSelectedBackground) {
        popupMenu = new ListPopupWindow(context);
        popupMenu.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background));

        adapter = new DropdownAdapter(options, colorSelected, colorSelectedBackground);
        popupMenu.setAdapter(adapter);
        popupMenu.setOnItemClickListener((adapterView, view, i, l) -> {
            final DropdownItem item = adapter.getItem(i);

            if (item != DropdownItem.DROPDOWN_SEPARATOR) {
                subject.onNext(item);
                subject.onCompleted();

                popupMenu.dismiss();
            }
        });

        popupMenu.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.dropdown_popup_width));
    }

    /**
     * Keys each label by its index as a string, e.g. {"Wall", "Door"} becomes ("0", "Wall") and
     * ("1", "Door"), which is what setSelected(int) matches against.
     */
    private static DropdownItem[] toOptions(String[] options) {
        final DropdownItem[] result = new DropdownItem[options.length];
        for (int i = 0; i < options.length; i ++) {
            result[i] = new DropdownItem(String.valueOf(i), options[i]);
        }
        return result;
    }

    public DropdownPopupWindow setSelected(int option) {
        return setSelected(String.valueOf(option));
    }

    /**
     * A null activity, or an id with no view, reaches show(View) as null, which returns an empty
     * Observable without opening the popup.
     */
    public Observable<DropdownItem> show(Activity activity, @IdRes int resourceId) {
        return show(activity == null ? null : activity.findViewById(resourceId));
    }

    public Observable<DropdownItem> show(View parent) {
        if (parent == null) {
            return Observable.empty();
        }
        popupMenu.setAnchorView(parent);
        popupMenu.show();
        return subject;
    }

    public DropdownPopupWindow  setSelected(String option) {
        adapter.setSelected(option);
        adapter.notifyDataSetChanged();
        return this;
    }
}
