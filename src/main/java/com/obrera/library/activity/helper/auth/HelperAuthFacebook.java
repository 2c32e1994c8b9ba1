/*
 * Facebook provider. On a Login or Link event it either uses the current access token or asks
 * LoginManager for the email read permission. It then reads the user id with a blocking Graph "me"
 * request on a worker thread and passes the id and token to HelperAuth.loginSuccess. The callback
 * registered in the constructor receives results that onActivityResult feeds through
 * callbackManager. Cancel, a missing permission and lookup failures are reported as Error, and
 * other SDK errors as ErrorNetwork. requestInProgress marks a pending permission request so that a
 * result delivery that throws can still be reported once.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obrera.library.R;
import com.obrera.library.services.Events.AuthExternal;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.ReflectionUtils;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperAuthFacebook implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;
    private final CallbackManager callbackManager;

    private boolean requestInProgress = false;

    HelperAuthFacebook(HelperAuth helper) {
        this.helper = helper;
        this.callbackManager = CallbackManager.Factory.create();

        // LoginManager is a singleton, so each new instance sets the shared login behavior again
        // and registers this callback on its own callbackManager; only results passed through this
        // instance's onActivityResult reach it.
        LoginManager
                .getInstance()
                .setLoginBehavior(getLoginBehavior(helper.getActivity()))
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        HelperAuthFacebook.this.requestInProgress = false;
                        HelperAuthFacebook.this.helper.loginError(HelperAuthFacebook.this, null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        HelperAuthFacebook.this.requestInProgress = false;
                        // A cancellation reported as an exception is handled like onCancel; any
                        // other SDK error counts as a network error.
                        if (e instanceof FacebookOperationCanceledException) {
                            HelperAuthFacebook.this.helper.loginError(HelperAuthFacebook.this, null);
                        } else {
                            HelperAuthFacebook.this.helper.loginNetworkError(HelperAuthFacebook.this);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        HelperAuthFacebook.this.requestInProgress = false;
                        // The user can finish the login while declining email; without the email
                        // permission the login counts as failed.
                        if (hasReadPermission()) {
                            loginSuccess();
                        } else {
                            HelperAuthFacebook.this.helper.loginError(HelperAuthFacebook.this, null);
                        }
                    }
                });
    }

    /**
     * Defaults to native login with fallback. When the login protocol scheme resource is empty,
     * custom-tab auth is turned off by setting the enum's allowsCustomTabAuth field through
     * reflection; that changes the shared enum constant for the whole process. If the reflection
     * throws, web-view-only login is used instead.
     */
    private LoginBehavior getLoginBehavior(Context context) {
        LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
        if (context.getString(R.string.facebook_app_login_protocol_scheme).isEmpty()) {
            try {
                ReflectionUtils.setFieldValue(loginBehavior, LoginBehavior.class, "allowsCustomTabAuth", false);
            } catch (Throwable e) {
                loginBehavior = LoginBehavior.WEB_VIEW_ONLY;
            }
        }
        return loginBehavior;
    }

    private boolean hasReadPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token means no Facebook session, which also counts as no permission.
        return accessToken != null && accessToken.getPermissions().contains("email");
    }

    /**
     * Runs on the thread pool because executeAndWait blocks. Success needs no Graph error and a
     * JSON body with an id, and the Facebook token is passed as the id token with no user name. A
     * missing token, a Graph error, a missing id or a JSONException each end in one loginError.
     */
    private void loginSuccess() {
        RxUtils
                .fromRunnableVoid(() -> {
                    boolean success = false;

                    final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        final GraphResponse response = GraphRequest.newMeRequest(accessToken, null).executeAndWait();
                        try {
                            if (response.getError() == null) {
                                final JSONObject json = response.getJSONObject();
                                if (json != null && json.has("id")) {
                                    helper.loginSuccess(HelperAuthFacebook.this, json.getString("id"), accessToken.getToken(), null);
                                    success = true;
                                }
                            }
                        } catch (JSONException e) {
                            //ignored
                        }
                    }

                    if (!success) {
                        helper.loginError(HelperAuthFacebook.this, null);
                    }
                })
                .subscribeOn(RxSchedulers.threadPool)
                .subscribe(new RxSubscriberSafe<>());
    }

    private void requestReadPermission() {
        // Set before the SDK flow starts so that onActivityResult can report a crash during
        // delivery; every callback path clears it again.
        this.requestInProgress = true;
        LoginManager.getInstance().logInWithReadPermissions(helper.getActivity(), Collections.singletonList("email"));
    }

    @Override
    public void clear() {
        // Drops the SDK's current token, so a later Login has to request the email permission
        // again.
        LoginManager.getInstance().logOut();
    }

    @Override
    public AuthExternal.Service getService() {
        return AuthExternal.Service.Facebook;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            if (requestInProgress) {
                requestInProgress = false;
                helper.loginError(HelperAuthFacebook.this, null);
            }
        }
    }

    @Override
    public void onAuthExternalEvent(AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        // With email already granted, the Graph lookup runs at once; otherwise the SDK login flow
        // starts and continues in the registered callback. Other event types are ignored.
        if (event.type == AuthExternal.Type.Login || event.type == AuthExternal.Type.Link) {
            if (hasReadPermission()) {
                loginSuccess();
            } else {
                requestReadPermission();
            }
        } else if (event.type == AuthExternal.Type.Logout) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onResume() {

    }
}
