/*
 * Google provider built on Play Services sign-in. The constructor builds and connects a
 * GoogleApiClient that asks for email, profile, id and an id token for the web client id from
 * resources. A Login or Link event launches the sign-in intent with request code 2.
 * onActivityResult turns the matching result into a HelperAuth.loginSuccess call on a worker
 * thread, or into loginError if anything needed is missing.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.obrera.library.R;
import com.obrera.library.services.Events.AuthExternal;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

public class HelperAuthGooglePlus implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;
    private final GoogleApiClient apiClient;

    HelperAuthGooglePlus(HelperAuth helper) {
        this.helper = helper;

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("email"), new Scope("profile"))
                .requestIdToken(helper.getActivity().getString(R.string.google_web_client_id))
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        apiClient = new GoogleApiClient.Builder(helper.getActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
        // Connecting here lets the client be ready by the time a Login event arrives; until then
        // onAuthExternalEvent starts no sign-in.
        apiClient.connect();
    }

    /**
     * Only a successful result whose account has both an email and an id token is accepted, and
     * the display name may be null. A null result, a failed result or a throw inside loginSuccess
     * each lead to loginError.
     */
    private void loginSuccess(final GoogleSignInResult data) {
        RxUtils
                .fromRunnableVoid(() -> {

                    boolean success = false;

                    final GoogleSignInAccount account = data != null
                            ? data.getSignInAccount()
                            : null;

                    if (data != null &&
                            data.isSuccess() &&
                            account != null &&
                            account.getEmail() != null &&
                            account.getIdToken() != null) {
                        try {
                            helper.loginSuccess(
                                    HelperAuthGooglePlus.this,
                                    account.getId(),
                                    account.getIdToken(),
                                    account.getDisplayName());
                            success = true;
                        } catch (Throwable e) {
                            //ignored
                        }
                    }

                    if (!success) {
                        helper.loginError(HelperAuthGooglePlus.this, null);
                    }
                })
                .subscribeOn(RxSchedulers.threadPool)
                .subscribe(new RxSubscriberSafe<>());
    }

    @Override
    public void clear() {
        try {
            // await blocks until sign-out finishes; an IllegalStateException is ignored so that
            // clearing does not fail.
            Auth.GoogleSignInApi.signOut(apiClient).await();
        } catch (IllegalStateException e) {
            //ignored
        }
    }

    @Override
    public AuthExternal.Service getService() {
        return AuthExternal.Service.Google;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must match the request code passed to startActivityForResult below; other codes belong
        // to other providers.
        if (requestCode == 2) {
            loginSuccess(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    @Override
    public void onAuthExternalEvent(AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        if (event.type == AuthExternal.Type.Login || event.type == AuthExternal.Type.Link) {
            // No sign-in starts while the client is still connecting, so a Login or Link arriving
            // then has no effect.
            if (!apiClient.isConnecting()) {
                helper.getActivity().startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 2);
            }
        } else if (event.type == AuthExternal.Type.Logout) {
            // Logout clears the default account only on a connected client; otherwise nothing
            // happens.
            if (apiClient.isConnected()) {
                apiClient.clearDefaultAccountAndReconnect();
            }
        }
    }

    @Override
    public void onResume() {

    }
}
