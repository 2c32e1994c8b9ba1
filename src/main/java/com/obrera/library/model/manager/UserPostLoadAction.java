/*
 * A stateless Func1 singleton that casts its argument to User, passes it to
 * UserManager.access$7200, and returns that same User.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.User;

import rx.functions.Func1;

public final class UserPostLoadAction implements Func1 {
    public static final UserPostLoadAction INSTANCE = new UserPostLoadAction();

    private UserPostLoadAction() {
    }

    @Override
    public final Object call(Object obj) {
        User user = (User) obj;
        UserManager.access$7200(user);
        return user;
    }
}
