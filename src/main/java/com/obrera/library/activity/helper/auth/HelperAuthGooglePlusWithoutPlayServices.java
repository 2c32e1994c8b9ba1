/*
 * Google provider for devices without Play Services, handing the flow to a GooglePlusAuthAppAuth
 * instance. Login or Link events start its signIn; each emitted result's id, token and name go to
 * HelperAuth.loginSuccess, and any error becomes loginError with no message. Activity results and
 * resumes are forwarded to it so that it can finish the flow.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Intent;

import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuth;
import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthAppAuth;
import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthResult;
import com.obrera.library.services.Events.AuthExternal;
import com.obrera.library.services.rx.RxSubscriberSafe;

public class HelperAuthGooglePlusWithoutPlayServices implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;
    private final GooglePlusAuth auth = new GooglePlusAuthAppAuth();

    HelperAuthGooglePlusWithoutPlayServices(HelperAuth helper) {
        this.helper = helper;
    }

    @Override
    public AuthExternal.Service getService() {
        return AuthExternal.Service.Google;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        auth.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthExternalEvent(AuthExternal event) {
        // Logout and other types pass the shared filter but are ignored here.
        if (!helper.cannotProcessEvent(event, this)) {
            if (event.type == AuthExternal.Type.Login || event.type == AuthExternal.Type.Link) {
                auth.signIn(helper.getActivity()).subscribe(new RxSubscriberSafe<GooglePlusAuthResult>() {

                    @Override
                    public void onErrorSafe(Throwable e) {
                        helper.loginError(HelperAuthGooglePlusWithoutPlayServices.this, null);
                    }

                    @Override
                    public void onNext(GooglePlusAuthResult result) {
                        // Each emitted result leads to its own loginSuccess call.
                        helper.loginSuccess(HelperAuthGooglePlusWithoutPlayServices.this, result.id, result.token, result.name);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        auth.onResume();
    }

    /**
     * Holds no session of its own to sign out of.
     */
    @Override
    public void clear() {

    }
}
