package com.calnovo.mobile.android.reader.util;

import android.util.Patterns;

import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.AccountMessageHandler;
import com.calnovo.mobile.android.reader.session.ErrorMessageHandler;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.session.MessageHandler;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.session.UserCredentials;

/**
 * Starts the account requests of the sign-in screens; results arrive through the handler.
 */
public final class AccountRegistrar {

    private AccountRegistrar() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Signs in the user of a social provider, whom the service knows by the Gigya user; the service
     * creates the account on the first sign-in.
     */
    public static void register(String email, String password, GigyaUser gigyaUser, HomeMessageHandler handler) {
        SessionManager.getInstance().loginAsync(handler, email, password, gigyaUser);
    }

    /**
     * Creates an account from the registration form and signs it in. The handler gets 15 for an
     * invalid email, 16 for an empty password and 17 when the two passwords differ; otherwise the
     * service is asked, with the Gigya user when one is saved. The terms box allows mail from
     * Calnovo (internal contact), the opt-in box mail from partners (external contact).
     */
    public static void register(String email, String password, String confirmPassword, boolean optIn,
            boolean acceptTerms, AccountMessageHandler handler) {
        int error = 0;
        if (!isValidEmail(email)) {
            error = 15;
        } else if (password.length() == 0) {
            error = 16;
        } else if (!password.equals(confirmPassword)) {
            error = 17;
        }
        if (error != 0) {
            handler.sendMessage(handler.obtainMessage(error));
            return;
        }
        SessionManager.getInstance().loginWithOptionsAsync(handler, email, password, acceptTerms, optIn,
                GigyaUser.load());
    }

    public static void loginAccount(String email, String password, GigyaUser gigyaUser, HomeMessageHandler handler) {
        SessionManager.getInstance().loginAsync(handler, email, password, gigyaUser);
    }

    /**
     * Changes the signed-in user's password; the service gets the current password and the new
     * one, which then becomes the stored secret.
     */
    public static void changePassword(String oldPassword, String newPassword, String confirmPassword,
            ErrorMessageHandler handler) {
        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        if (checkNewPassword(user, oldPassword, newPassword, confirmPassword, handler)) {
            SessionManager.getInstance().verifyDeviceAsync(handler, user.getUserId(), oldPassword, newPassword);
        }
    }

    /**
     * Gives the signed-in user a password of the service's own beside the social sign-in.
     */
    public static void setAlternatePassword(String oldPassword, String newPassword, String confirmPassword,
            boolean addDevice, boolean subscribe, AccountMessageHandler handler) {
        UserCredentials user = SessionManager.getInstance().getCurrentUser();
        if (checkNewPassword(user, oldPassword, newPassword, confirmPassword, handler)) {
            SessionManager.getInstance().loginWithOptionsAsync(handler, user.getUserId(), newPassword, addDevice,
                    subscribe, GigyaUser.load());
        }
    }

    /**
     * Sends the handler the message of the first rule the new password breaks: 17 when the two
     * new fields differ, 18 when it is empty, 19 when the current password is wrong, 20 when it
     * is the current one.
     */
    private static boolean checkNewPassword(UserCredentials user, String oldPassword, String newPassword,
            String confirmPassword, MessageHandler handler) {
        int error = 0;
        if (!newPassword.equals(confirmPassword)) {
            error = 17;
        } else if (newPassword.length() == 0) {
            error = 18;
        } else if (user == null || !oldPassword.equals(user.getSecret())) {
            error = 19;
        } else if (newPassword.equals(oldPassword)) {
            error = 20;
        }
        if (error != 0) {
            handler.sendMessage(handler.obtainMessage(error));
            return false;
        }
        return true;
    }
}
