/*
 * Toggles which of six login options are shown by writing boolean flags on the shared
 * BooleanFlagStore.INSTANCE, with one show/hide pair per option slot.
 */
package com.eldedex.game;

import com.eldedex.game.login2.BooleanFlagStore;

public class LoginWayManager {

    //一号位是Twitter登录
    public static void showTwitterLogin(){
        // Every method here writes exactly one flag and returns nothing; the other slots' flags
        // are not touched.
        BooleanFlagStore.INSTANCE.setShowTwitterLogin(true);
    }

    /**
     * Passes false for the same Twitter flag that showTwitterLogin sets to true.
     */
    public static void hideLTwitterLogin(){
        BooleanFlagStore.INSTANCE.setShowTwitterLogin(false);
    }

    //二号位是邮箱登录
    public static void showEmailLogin(){
        BooleanFlagStore.INSTANCE.setShowEmailLogin(true);
    }

    public static void hideEmailLogin(){
        BooleanFlagStore.INSTANCE.setShowEmailLogin(false);
    }

    //三号位是Line登录
    public static void showLineLogin(){
        BooleanFlagStore.INSTANCE.setShowLineLogin(true);
    }

    public static void hideLineLogin(){
        BooleanFlagStore.INSTANCE.setShowLineLogin(false);
    }

    //四号位是Facebook登录
    public static void showFacebookLogin(){
        BooleanFlagStore.INSTANCE.setShowFacebookLogin(true);
    }

    public static void hideFacebookLogin(){
        BooleanFlagStore.INSTANCE.setShowFacebookLogin(false);
    }

    //五号位是游客登录
    public static void showGuestLogin(){
        // Guest login is the fifth slot, and changing its flag leaves the other slots as they are.
        BooleanFlagStore.INSTANCE.setShowGuestLogin(true);
    }

    public static void hideGuestLogin(){
        BooleanFlagStore.INSTANCE.setShowGuestLogin(false);
    }

    //六号位是Google登录
    public static void showGoogleLogin(){
        // Google is the sixth and last slot; like the others it is set on its own, so any mix of
        // shown options is possible.
        BooleanFlagStore.INSTANCE.setShowGoogleLogin(true);
    }

    public static void hideGoogleLogin(){
        BooleanFlagStore.INSTANCE.setShowGoogleLogin(false);
    }

}
