/*
 * Shows the settings screen: managed file downloads, the logged-in user's profile and promo code
 * forms, and the personal data removal and ads consent form. onCreateView inflates the layout and
 * tints the preloader, and then onActivityCreated wires the view to the injected managers,
 * building each form only once per view. The forms, the preloader and the bitmap target manager
 * are state shared across these callbacks. onDestroyView releases the bitmap targets and drops the
 * forms so that the next view gets new ones, and back presses go to the data removal form first.
 */
package com.obrera.library.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.form.FormDataRemoval;
import com.obrera.library.activity.form.FormPromoCodes;
import com.obrera.library.activity.form.FormSettings;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.Application;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.managedfiles.DownloadManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.widget.ManagedFilesSettings;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;
import com.obrera.library.widget.openlink.OpenLink;
import com.obrera.library.widget.preloader.PreloaderContainer;

import javax.inject.Inject;

public class Settings extends FragmentController implements HasUiState {

    /**
     * Injected fields are filled by Settings$$InjectAdapter, or by Application.inject in
     * onActivityCreated if that has not happened yet.
     */
    @Inject
    protected UserManager userManager;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected HelperImageChooser helperImageChooser;
    @Inject
    protected OpenLink openLink;
    @Inject
    protected AdsManager adsManager;
    @Inject
    protected ManagedFileManager managedFileManager;
    @Inject
    protected DownloadManager downloadManager;

    /**
     * The forms hold references into the current view, so they are created lazily in
     * onActivityCreated and cleared in onDestroyView.
     */
    private FormPromoCodes formPromoCodes = null;
    private FormSettings formSettings = null;
    private FormDataRemoval formDataRemoval = null;
    /**
     * Passed to every form so that they all use the same loading overlay found in this view.
     */
    protected final PreloaderContainer preloader = new PreloaderContainer();

    /**
     * Passed to FormSettings and destroyed together with the view.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The overlay takes the toolbar background colour from this fragment's UiState, so it
        // matches the screen's toolbar.
        preloader.get(view.findViewById(R.id.preloader)).setBackgroundColor(
                getUiState(container.getContext()).colorToolbarBackground
        );

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null helperImageChooser is taken to mean the fields were never injected, so injection
        // runs here; it must come before any manager below is used.
        if (helperImageChooser == null) {
            Application.inject(this);
        }

        final View view = getView();
        // getView is null when onCreateView returned no view, and then there is nothing to wire.
        if (view == null) {
            return;
        }

        final User user = userManager.getLoggedIn();
        final ManagedFilesSettings managedFiles = view.findViewById(R.id.managed_files_settings);

        // download managed files
        managedFileManager.validate();
        // Observing with the view's lifecycle owner means updates stop reaching the widget once
        // its view is destroyed.
        managedFileManager.getStateLive().observe(getViewLifecycleOwner(), managedFiles::update);
        managedFiles.setDownloadListeners(v -> {
            // Each listener sets the download priority before it acts: 2 when downloads are
            // started and 0 when they are stopped.
            managedFileManager.setDownloadPriority(2);
            managedFileManager.startDownload(false);
        }, v -> {
            managedFileManager.setDownloadPriority(0);
            managedFileManager.stopDownload();
        });

        // form fields
        preloader.get().hide();

        // The profile and promo code forms need a logged-in user; without one, their separators
        // are hidden as well.
        if (user != null) {
            // The null checks stop a second onActivityCreated on the same view from building the
            // forms again.
            if (formSettings == null) {
                formSettings = new FormSettings(view, preloader, this, helperImageChooser,
                    bitmapTargetManager, userManager, user
                );
            }
            if (formPromoCodes == null) {
                formPromoCodes = new FormPromoCodes(view, preloader, userManager);
            }
        } else {
            view.findViewById(R.id.separator_promo).setVisibility(View.GONE);
            view.findViewById(R.id.separator_profile).setVisibility(View.GONE);
        }

        // The data removal form is built with or without a user, so user may be null here.
        if (formDataRemoval == null) {
            final TextView textPersonalDataLabel = view.findViewById(R.id.request_personal_data_removal_form_title);
            final View textPersonalData = view.findViewById(R.id.request_personal_data_removal);
            final View textPersonalDataInputLabel = view.findViewById(R.id.input_personal_data_removal_label);
            final View textPersonalDataInput = view.findViewById(R.id.input_personal_data_removal);
            final View buttonPersonalDataContainer = view.findViewById(R.id.button_personal_data_container);
            final View personalizedAdsConsentLabel = view.findViewById(R.id.personalized_ads_consent_title);
            final ProjectSettingCheckboxView personalizedAdsConsent = view.findViewById(R.id.personalized_ads_consent);

            formDataRemoval = new FormDataRemoval(
                getActivity(), view, preloader, userManager, user, adsManager, openLink,
                view.findViewById(R.id.button_personal_data_remove),
                view.findViewById(R.id.button_personal_data_download),
                textPersonalDataLabel, personalizedAdsConsentLabel, personalizedAdsConsent,
                () -> {
                    // When this runs, the activity is finished and started again with its own
                    // intent, which rebuilds the screen; if the fragment has no activity, nothing
                    // happens.
                    final Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = activity.getIntent();
                        activity.finish();
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                }
            );

            final View viewList[] = {
                textPersonalDataLabel, textPersonalData, textPersonalDataInputLabel,
                textPersonalDataInput, buttonPersonalDataContainer
            };

            // The removal request fields start hidden; tapping the button hides the button itself,
            // shows these views and tells the form it is now visible.
            setVisibility(viewList, View.GONE);
            view.findViewById(R.id.button_personal_data).setOnClickListener(v -> {
                v.setVisibility(View.GONE);
                setVisibility(viewList, View.VISIBLE);
                formDataRemoval.onShow();
            });
        }

        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("downloadNotification")) {
            // Posting defers the scroll until after layout, when getTop of the managed files
            // widget holds its real position; this runs only when the arguments carry
            // downloadNotification.
            view.post(() -> view.findViewById(R.id.scroll_view).scrollTo(0, managedFiles.getTop()));
        }
    }

    private void setVisibility(final View[] viewList, final int visibilityPersonalize) {
        for (final View v : viewList) {
            v.setVisibility(visibilityPersonalize);
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean onBackPressed() {
        // The form gets the first chance to consume back, and the base class handles it only when
        // the form returns false.
        return (formDataRemoval != null && formDataRemoval.onBackPressed()) || super.onBackPressed();
    }

    @Override
    public UiState getUiState(final Context context) {
        // A new UiState is built from the given context on each call.
        return new UiState(
            context,
            2,
            R.color.ui_settings_toolbar_background,
            false
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bitmap targets, then nulls the forms so that onActivityCreated builds fresh
        // ones bound to the next view.
        this.bitmapTargetManager.destroy();
        formSettings = null;
        formPromoCodes = null;
        formDataRemoval = null;
    }
}
