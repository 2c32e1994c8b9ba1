/*
 * Profile settings screen for the current user: name, email, an optional password change and a
 * profile image. For a guest (user == null) the fields, save and change-user controls are hidden
 * and a signup button is shown. The constructor wires fields, validators and buttons, refreshes
 * the user through userManager, and loads the current icon through a registered BitmapTarget. A
 * chosen image is kept in bitmapNew and sent with the save call. A server rejection of the old
 * password is remembered in invalidPassword, so the old-password validator flags that same text.
 */
package com.obrera.library.activity.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.menu.MainMenuItemClickListener;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.model.Menu;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Keyboard;
import com.obrera.library.services.Validator;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.ProfileIconView;
import com.obrera.library.widget.TextInputEditTextCompat;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

public class FormSettingsProfile extends Form {
    /**
     * Each construction replaces this static weak reference. Image-chooser callbacks resolve the
     * form through it, so they reach the newest instance without holding it strongly.
     */
    private static WeakReference<FormSettingsProfile> instance = new WeakReference<>(null);
    private final ProfileIconView profileIconView;
    private final TextInputEditTextCompat inputName;
    private final TextInputEditTextCompat inputEmail;
    private final TextInputEditTextCompat inputPassword;
    private final TextInputEditTextCompat inputPasswordOld;
    /**
     * Holds all four inputs in order name, email, new password, old password; isValid validates
     * every entry.
     */
    private final TextInputEditTextCompat[] fields;
    private final User user;
    private final Provider<Activity> activity;
    private final UserManager userManager;
    private final MessageManager messageManager;
    private final View buttonSave;
    private final HelperImageChooser helperImageChooser;
    private final PreloaderContainer preloaderProfileIcon;
    private final int profileImageSize;
    /**
     * Target of the initial icon load; it is set to null when that load finishes, and disposed if
     * the user picks an image first so a late load cannot replace the chosen one.
     */
    private BitmapTarget initialImageTarget;
    /**
     * Old-password text that the server rejected; it is cleared at each submit and at the start of
     * each failure handling.
     */
    private String invalidPassword = null;
    /**
     * Stays null until an image is chosen; it is passed to save either way.
     */
    private Bitmap bitmapNew = null;
    /**
     * Set false by updateData when the user has no email, which lets the email field stay empty.
     */
    private boolean emailRequired = true;

    public FormSettingsProfile(View viewMain, PreloaderContainer preloader, PreloaderContainer preloaderProfileIcon,
                               Provider<Activity> activity, HelperImageChooser helperImageChooser,
                               BitmapTargetManager targetManager, MessageManager messageManager,
                               UserManager userManager, User user, MainMenuItemClickListener onMenuItemClickListener) {
        super(preloader, R.string.saving_profile);

        // getDimension returns pixels as a float; the cast truncates it.
        profileImageSize = (int) activity.get().getResources().getDimension(R.dimen.profile_icon_settings_image_size);

        instance = new WeakReference<>(this);

        this.activity = activity;
        this.messageManager = messageManager;
        this.userManager = userManager;
        this.user = user;
        this.helperImageChooser = helperImageChooser;

        profileIconView = (ProfileIconView) viewMain.findViewById(R.id.icon_profile);

        this.preloaderProfileIcon = preloaderProfileIcon;

        // The fields are assigned inside the array initializer, so the array and the individual
        // fields refer to the same views.
        fields = new TextInputEditTextCompat[]{
                inputName = (TextInputEditTextCompat) viewMain.findViewById(R.id.input_name),
                inputEmail = (TextInputEditTextCompat) viewMain.findViewById(R.id.input_email),
                inputPassword = (TextInputEditTextCompat) viewMain.findViewById(R.id.input_password),
                inputPasswordOld = (TextInputEditTextCompat) viewMain.findViewById(R.id.input_password_old),
        };

        inputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        inputPasswordOld.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        for (TextInputEditTextCompat field : fields) {
            setupEditText(field);
            // For a guest, each field's whole input layout is hidden.
            if (user == null) {
                field.getTextInputLayout().setVisibility(View.GONE);
            }
        }

        // Both password fields start hidden; the change-password button reveals them.
        setVisible(inputPassword, false);
        setVisible(inputPasswordOld, false);

        setupValidators(activity.get());

        buttonSave = viewMain.findViewById(R.id.button_save);

        setupButtonSubmit(buttonSave);

        updateData();

        View buttonChangePasswordContainer = viewMain.findViewById(R.id.button_change_password_container);
        View buttonChangePassword = viewMain.findViewById(R.id.button_change_password);
        View buttonChangeUser = viewMain.findViewById(R.id.button_change_user);
        View buttonIconProfile = viewMain.findViewById(R.id.button_icon_profile);
        View buttonSignup = viewMain.findViewById(R.id.button_signup);

        // Save is disabled as soon as the password fields appear; it is re-enabled only when a
        // later isValid run, such as after typing, finds every field valid.
        buttonChangePassword.setOnClickListener(view -> {
            buttonChangePasswordContainer.setVisibility(View.GONE);

            setVisible(inputPassword, true);
            setVisible(inputPasswordOld, true);

            buttonSave.setEnabled(false);

            inputPassword.requestFocus();
        });

        if (user != null) {
            profileIconView.setOnClickListener(view -> requestImageChooser());
            buttonIconProfile.setOnClickListener(view -> requestImageChooser());
        } else {
            buttonIconProfile.setVisibility(View.GONE);
            buttonSignup.setVisibility(View.VISIBLE);
            buttonSave.setVisibility(View.GONE);
            buttonChangeUser.setVisibility(View.GONE);
            buttonChangePasswordContainer.setVisibility(View.GONE);
        }

        (user == null ? buttonSignup : buttonChangeUser).setOnClickListener(view -> onMenuItemClickListener.onItemClickMenu(new Menu(Login.class, 0, 0)));

        preloaderProfileIcon.get().show(R.string.loading_profile_icon, true);

        preloader.get().show(R.string.loading_info, true);

        // Each emitted user triggers updateData, which refills name and email from the user field.
        // An error is handled like completion, so the loading preloader is always hidden.
        userManager.refreshUser(user)
                .subscribe(new RxSubscriberSafe<User>() {
                    @Override
                    public void onErrorSafe(Throwable error) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(User user) {
                        updateData();
                    }

                    @Override
                    public void onCompleted() {
                        preloader.get().hide();
                    }
                });

        // Loads the icon of userManager.getLoggedIn() at the settings image size. Success and
        // failure both hide the icon preloader and clear initialImageTarget.
        userManager.getIcon(userManager.getLoggedIn(), profileImageSize, initialImageTarget = targetManager.register(new BitmapTarget() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                setProfileImage(bitmap);
                onComplete();
            }

            @Override
            public void onLoadFailed(Throwable exception) {
                // A null bitmap makes setProfileImage show the placeholder drawable.
                setProfileImage(null);
                onComplete();
            }

            private void onComplete() {
                preloaderProfileIcon.get().hide();

                initialImageTarget = null;
            }
        }));

        // The initial validation sets whether the save button starts enabled.
        isValid();
    }

    /**
     * Shows the chosen image, keeps it for the next save, and stops any pending initial icon load
     * from overwriting it.
     */
    private void onImageChosen(Bitmap bitmap) {
        setProfileImage(bitmap);

        bitmapNew = bitmap;

        if (initialImageTarget != null) {
            initialImageTarget.dispose();
        }
    }

    private void requestImageChooser() {
        // The chooser is used only when the current activity is Main; otherwise nothing happens
        // and no preloader is shown.
        if (!(activity.get() instanceof Main)) {
            return;
        }

        preloaderProfileIcon.get().show(R.string.preparing_image, true);

        // The chosen image is passed through prepareImageForProfile and then delivered on the main
        // thread. An error only hides the preloader through onCompleted, without showing a
        // message.
        helperImageChooser.request()
                .flatMap(userManager::prepareImageForProfile)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Bitmap>() {
                    @Override
                    public void onErrorSafe(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // The form is looked up through the static weak reference; if it has been
                        // collected, the result is dropped.
                        FormSettingsProfile instance = FormSettingsProfile.instance.get();
                        if (instance != null) {
                            instance.onImageChosen(bitmap);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        FormSettingsProfile instance = FormSettingsProfile.instance.get();
                        if (instance != null) {
                            instance.preloaderProfileIcon.get().hide();
                        }
                    }
                });
    }

    private void setProfileImage(Bitmap bitmap) {
        // Skips any view update when the activity provider returns null.
        if (activity.get() == null) {
            return;
        }
        if (bitmap == null) {
            profileIconView.setImageBitmap(R.drawable.placeholder_profile_big_rectangle, profileImageSize);
        } else {
            profileIconView.setImageBitmap(bitmap, profileImageSize);
        }
    }

    private void setVisible(TextInputEditTextCompat view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        LinearLayout inputLayout = view.getTextInputLayout();
        if (inputLayout != null) {
            // The wrapping layout, when present, is given the same visibility as the field.
            inputLayout.setVisibility(view.getVisibility());
        }
    }

    private void setupValidators(Context context) {

        Validator.ValidatorV2 validationRequired = new Validator.ValidatorRequired(context);

        inputName.addValidator(validationRequired);

        // When an email is required, the required-field error takes priority; otherwise only the
        // email validator runs on the input.
        inputEmail.addValidator(new Validator.ValidatorV2<String>() {

            final Validator.ValidatorV2<String> email = new Validator.ValidatorEmail(context);

            @Nullable
            @Override
            public String validate(String input) {
                if (emailRequired) {
                    String error = validationRequired.validate(input);
                    if (error != null) return error;
                }
                return email.validate(input);
            }
        });

        // The new password is required only while its field is visible.
        inputPassword.addValidator(new Validator.ValidatorIfVisible<>(inputPassword, validationRequired));
        // This rule applies while the new-password field is visible. It reports an
        // invalid-password error when the old-password text equals the one the server rejected,
        // and clears once the text changes.
        inputPasswordOld.addValidator(new Validator.ValidatorIfVisible<>(inputPassword, password -> {
            if (invalidPassword != null && invalidPassword.equals(password)) {
                return activity.get().getString(R.string.error_invalid_password);
            } else {
                return null;
            }
        }));
    }

    private void updateData() {
        if (user == null) return;

        inputName.setText(user.name);
        inputEmail.setText(user.email);

        // A null or empty email gives false, so the field may be left blank.
        emailRequired = !(user.email == null || user.email.isEmpty());
    }

    @Override
    protected void handleSubmitFailed(Throwable error) {
        invalidPassword = null;

        // Only ErrorMessageException errors are handled here. A rejected password is recorded
        // instead of queued, so it appears as a field error on the old-password input.
        if (error instanceof ErrorMessageException) {
            if (ErrorMessageException.isWithCode(error, R.string.error_invalid_password)) {
                invalidPassword = inputPasswordOld.getTextAsString();
            } else {
                messageManager.queue(error);
            }

            // Revalidating shows the old-password error right away and updates the save button.
            isValid();
        }
    }

    @Override
    protected void handleSubmitSuccess() {
        updateData();
        showSuccessMessage(R.string.settings_form_success);
    }

    @Override
    protected boolean isValid() {
        // A guest's form is never valid. Every field is validated, without stopping at the first
        // failure, so each invalid field shows its own error.
        boolean valid = false;
        if (user == null) {
            valid = false;
        } else {
            valid = true;
            for (TextInputEditTextCompat field : fields) {
                if (!field.validate()) {
                    valid = false;
                }
            }
        }
        buttonSave.setEnabled(valid);
        return valid;
    }

    @Override
    protected Observable<?> submit() {
        Keyboard.setVisible(activity.get(), false);

        // The new password is sent only while its field is visible. The old password is sent only
        // if its field is visible and non-empty.
        String password = inputPassword.getVisibility() == View.VISIBLE ? inputPassword.getTextAsString() : null;
        String passwordOld = inputPasswordOld.getVisibility() == View.VISIBLE && inputPasswordOld.getTextAsString().length() > 0 ? inputPasswordOld.getTextAsString() : null;

        // If the password fields were opened but the new password is empty, both values are sent
        // as null.
        if (password == null || password.isEmpty()) {
            passwordOld = password = null;
        }
        // Cleared so an earlier rejection does not keep flagging the old-password field.
        invalidPassword = null;
        return userManager.save(inputName.getTextAsString(), inputEmail.getTextAsString(), password, passwordOld, bitmapNew, activity.get());
    }
}
