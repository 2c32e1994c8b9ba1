/*
 * VK provider. The constructor initializes the VK SDK with the app id from resources, and Login or
 * Link events start VKSdk.login asking for email. onActivityResult passes each result to the SDK,
 * whose callback reports the user id and access token to HelperAuth.loginSuccess or reports a
 * loginError with no message. Logout events and clear both log out of the SDK.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Context;
import android.content.Intent;

import com.obrera.library.R;
import com.obrera.library.services.Events.AuthExternal;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class HelperAuthVkontakte implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;

    HelperAuthVkontakte(HelperAuth helper) {
        this.helper = helper;

        final Context context = helper.getActivity().getApplicationContext();

        // A non-numeric app id resource skips initialization instead of failing construction.
        try {
            VKSdk.customInitialize(context, Integer.valueOf(context.getString(R.string.vkontakte_app_id)), "5.21");
        } catch (NumberFormatException e) {
            //ignored
        }
    }

    @Override
    public void clear() {
        VKSdk.logout();
    }

    @Override
    public AuthExternal.Service getService() {
        return AuthExternal.Service.Vkontakte;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the SDK, which decides whether it is a VK login
        // result.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onError(VKError error) {
                helper.loginError(HelperAuthVkontakte.this, null);
            }

            @Override
            public void onResult(VKAccessToken res) {
                // The VK access token is passed as the id token, and no user name is given.
                helper.loginSuccess(HelperAuthVkontakte.this, res.userId, res.accessToken, null);
            }
        });
    }

    @Override
    public void onAuthExternalEvent(AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        if (event.type == AuthExternal.Type.Login || event.type == AuthExternal.Type.Link) {
            VKSdk.login(helper.getActivity(), "email");
        } else if (event.type == AuthExternal.Type.Logout) {
            VKSdk.logout();
        }
    }

    @Override
    public void onResume() {

    }
}
