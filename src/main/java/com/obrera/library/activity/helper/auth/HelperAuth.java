/*
 * Coordinates external sign-in for one activity through a set of provider helpers. The constructor
 * builds the providers: Facebook only when the configuration enables it, then one Google provider,
 * then VK. When the activity is a LifecycleOwner, it also subscribes to the shared
 * Events.authExternal stream and passes each event to every provider, and each provider filters
 * events through cannotProcessEvent. Providers report back through loginSuccess, loginError and
 * loginNetworkError, which post Success, Error or ErrorNetwork events to that same stream. The
 * host activity must forward onActivityResult and resume so providers can finish their flows.
 */
package com.obrera.library.activity.helper.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.services.Events;
import com.obrera.library.services.Events.AuthExternal;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * One instance per activity, with providers bound to it by the back reference they receive in
 * their constructors.
 */
public class HelperAuth {

    /**
     * Lets resume reach the providers once per pause/resume cycle; pause only clears it.
     */
    private boolean resumed = false;
    /**
     * Holds whether the latest Login or Link request was a link, so loginSuccess can choose
     * between linking and logging in; it starts as Login, and Success, error and Logout events
     * leave it unchanged.
     */
    private Events.AuthExternal.Type activeLoginOrLink = Events.AuthExternal.Type.Login;

    private final UserManager userManager;
    private final UserSocial userSocial;
    private final Activity activity;

    private final HelperAuthService[] helpers;

    public HelperAuth(final Activity activity, final UserManager userManager, final UserSocial userSocial, final ApplicationConfiguration configuration) {
        // Events are observed only when the activity can act as a LifecycleOwner; otherwise the
        // instance still forwards activity results but never reacts to posted requests.
        this(activity, userManager, userSocial, configuration, activity instanceof LifecycleOwner);
    }

    /**
     * With observeEvents false the providers are built only so they can be cleared, which is how
     * the static clear uses it.
     */
    private HelperAuth(
            final Activity activity,
            final UserManager userManager,
            final UserSocial userSocial,
            final ApplicationConfiguration configuration,
            boolean observeEvents) {

        this.activity = activity;
        this.userManager = userManager;
        this.userSocial = userSocial;

        final List<HelperAuthService> items = new ArrayList<>();

        // With Facebook disabled, no Facebook callback is registered and Facebook events reach no
        // provider.
        if (configuration.enableFacebook()) {
            items.add(new HelperAuthFacebook(this));
        }

        // Exactly one Google provider is added, picked by whether Play Services is available.
        items.add(createAuthGooglePlus(activity));

        items.add(new HelperAuthVkontakte(this));

        // Set before observing: a started activity gets the last event at once.
        helpers = items.toArray(new HelperAuthService[0]);

        if (observeEvents) {
            Events.authExternal.observe((LifecycleOwner) activity, this::onAuthExternalEvent);
        }
    }

    /**
     * Signs out of every provider in list order.
     */
    private void clear() {
        for (HelperAuthService helper : helpers) {
            helper.clear();
        }
    }

    /**
     * With Play Services present the Google Sign-In API is used; otherwise the flow goes through
     * the AppAuth-based provider.
     */
    private HelperAuthService createAuthGooglePlus(Activity activity) {
        return SystemUtils.isGooglePlayServicesAvailable(activity)
                ? new HelperAuthGooglePlus(this)
                : new HelperAuthGooglePlusWithoutPlayServices(this);
    }

    /**
     * The mode is updated before the providers see the event, so a login that a provider starts
     * here reads the new mode when it finishes.
     */
    private void onAuthExternalEvent(Events.AuthExternal event) {
        if (event.type == Events.AuthExternal.Type.Login ||
                event.type == Events.AuthExternal.Type.Link) {
            activeLoginOrLink = event.type;
        }
        for (HelperAuthService service : helpers) {
            service.onAuthExternalEvent(event);
        }
    }

    /**
     * Returns true when a provider should skip the event: it names another service, it is an
     * Error, or the device is offline. The offline case posts ErrorNetwork for the matching
     * provider unless the event is already ErrorNetwork; that reposted ErrorNetwork comes back
     * through here and passes, so the offline check does not repeat. Example: a Google Logout
     * reaching the VK helper returns true at the first check.
     */
    boolean cannotProcessEvent(Events.AuthExternal event, HelperAuthService helper) {
        if (!helper.getService().equals(event.getService())) {
            return true;
        }
        if (event.type == Events.AuthExternal.Type.Error) {
            return true;
        }
        if (event.type != Events.AuthExternal.Type.ErrorNetwork && !SystemUtils.isOnline(getActivity())) {
            loginNetworkError(helper);
            return true;
        }
        return false;
    }

    Activity getActivity() {
        return activity;
    }

    /**
     * Called from SDK callbacks and worker threads; the post is scheduled on the main thread. A
     * null exception means there is no server message.
     */
    void loginError(HelperAuthService helper, ErrorMessageException exception) {
        RxUtils
                .fromRunnableVoid(() -> Events.authExternal.postValue(new Events.AuthExternal(
                        AuthExternal.Type.Error,
                        helper.getService(),
                        exception)))
                .subscribeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Same as loginError but posts ErrorNetwork, which cannotProcessEvent lets through rather than
     * reposting.
     */
    void loginNetworkError(HelperAuthService helper) {
        RxUtils
                .fromRunnableVoid(() -> Events.authExternal.postValue(new Events.AuthExternal(
                        AuthExternal.Type.ErrorNetwork,
                        helper.getService())))
                .subscribeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Finishes a provider sign-in with the provider's user id, token and optional display name
     * (Facebook and VK pass null). In Link mode the credentials are linked to the logged-in user;
     * otherwise a login is made with Projects as the class passed to login. Both paths post
     * Success or Error from the main thread.
     */
    void loginSuccess(HelperAuthService helper, String id, String idToken, String userName) {
        if (activeLoginOrLink == Events.AuthExternal.Type.Link) {
            userSocial
                    .link(
                            userManager.getLoggedIn(),
                            helper.getService(),
                            id,
                            idToken,
                            userName)
                    .observeOn(RxSchedulers.mainThread)
                    .subscribe(new RxSubscriberSafe<Unit>() {
                        @Override
                        public void onCompleted() {
                            Events.authExternal.postValue(new Events.AuthExternal(
                                    AuthExternal.Type.Success,
                                    helper.getService()));
                        }

                        @Override
                        public void onErrorSafe(@Nullable Throwable e) {
                            // Link failures are posted directly, not through loginError; a cause
                            // other than ErrorMessageException is posted with a null exception.
                            Events.authExternal.postValue(new Events.AuthExternal(
                                    AuthExternal.Type.Error,
                                    helper.getService(),
                                    e instanceof ErrorMessageException ? (ErrorMessageException) e : null));
                        }
                    });
        } else {
            // Any login failure is posted as Error, carrying the server message when there is one.
            userManager
                    .login(helper.getService(), id, idToken, userName, Projects.class)
                    .observeOn(RxSchedulers.mainThread)
                    .subscribe(user -> Events.authExternal.postValue(new Events.AuthExternal(
                                    AuthExternal.Type.Success,
                                    helper.getService())),
                            e -> loginError(helper, e instanceof ErrorMessageException ? (ErrorMessageException) e : null));
        }
    }

    /**
     * Every provider receives every result and picks out its own by request code or through its
     * SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (HelperAuthService helper : helpers) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only clears the flag, so that the next resume reaches the providers again.
     */
    public void pause() {
        if (this.resumed) {
            this.resumed = false;
        }
    }

    /**
     * Repeated resume calls without a pause in between do not reach the providers.
     */
    public void resume() {
        if (!this.resumed) {
            this.resumed = true;

            for (HelperAuthService helper : helpers) {
                helper.onResume();
            }
        }
    }

    /**
     * Contract for one provider: getService is matched against event services, clear signs out,
     * and HelperAuth drives the remaining callbacks.
     */
    interface HelperAuthService {

        void clear();

        AuthExternal.Service getService();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onAuthExternalEvent(AuthExternal event);

        void onResume();
    }

    /**
     * Building the instance still runs each provider's constructor setup, such as the Facebook
     * callback registration and the Google client connect, before signing out of all of them.
     */
    public static void clear(
            final Activity activity,
            final UserManager userManager,
            final UserSocial userSocial,
            final ApplicationConfiguration configuration) {
        new HelperAuth(
                activity,
                userManager,
                userSocial,
                configuration,
                false
        ).clear();
    }
}
