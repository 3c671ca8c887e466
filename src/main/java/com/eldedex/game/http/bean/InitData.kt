/*
 * Holds the init answer read from JSON and turns its loginTypes into the companion's login-button
 * flags when applyLoginFlags is called; before that call the backing values keep their false
 * defaults. Version, ProductConfig and regInvite hold the remaining settings, and their booleans
 * are read through BooleanTypeAdapter.
 */
package com.eldedex.game.http.bean

import com.eldedex.game.login2.BooleanFlagStore
import com.google.gson.annotations.JsonAdapter

/** The init answer: version, product config, login types, notices and agreement texts. */
class InitData {
    /**
     * Every property has a default, so a field missing from the JSON keeps it, e.g. a missing
     * productConfig leaves an empty ProductConfig with all flags false.
     */
    var version: Version = Version()
    var countryCode: String = ""
    var loginTypes: List<String> = emptyList()
    @JsonAdapter(BooleanTypeAdapter::class)
    var showDiscount: Boolean = false
    var productConfig: ProductConfig = ProductConfig()
    var notices: List<NoticeBean>? = null
    var agreement: Agreement? = null

    /** Sets the login buttons' flags from the open types the server offers. */
    fun applyLoginFlags() {
        // Each flag is a membership test on the list, e.g. ["1","8"] turns on showGuestLogin and
        // showGoogleLogin, and every other flag assigned here becomes false.
        val t = loginTypes
        showEmailLogin = "13" in t
        showGoogleLogin = "8" in t
        showFBLogin = "6" in t
        showTwitterLogin = "10" in t
        showLineLogin = "11" in t
        showAppleLogin = "16" in t
        showEpicLogin = "33" in t
        showTiktok = "27" in t
        showKaKaoLogin = "31" in t
        showTelegramLogin = "32" in t
        showNaverLogin = "9" in t
        showVKLogin = "14" in t
        showPlayGameLogin = "17" in t
        showTapTapLogin = "21" in t
        showGuestLogin = "1" in t
        showQooLogin = "24" in t
        // The CD-key flag comes from productConfig, not from loginTypes, and a missing regInvite
        // counts as closed.
        showCDKeyLogin = productConfig.regInvite?.isOpen == true
    }

    /** The login buttons shown; the game's LoginWayManager toggles, once set, override the server's choice for their six. */
    companion object {
        /**
         * These flags live in the companion, so every InitData shares them, and each
         * applyLoginFlags call overwrites the values the previous call set.
         */
        var showEmailLogin = false
            get() = BooleanFlagStore.showEmailLogin ?: field
        var showGoogleLogin = false
            get() = BooleanFlagStore.showGoogleLogin ?: field
        var showFBLogin = false
            get() = BooleanFlagStore.showFacebookLogin ?: field
        var showTwitterLogin = false
            get() = BooleanFlagStore.showTwitterLogin ?: field
        var showLineLogin = false
            get() = BooleanFlagStore.showLineLogin ?: field
        var showAppleLogin = false
        var showEpicLogin = false
        var showTiktok = false
        var showKaKaoLogin = false
        var showTelegramLogin = false
        var showNaverLogin = false
        var showCDKeyLogin = false
        var showVKLogin = false
        var showPlayGameLogin = false
        var showTapTapLogin = false
        var showGuestLogin = false
            get() = BooleanFlagStore.showGuestLogin ?: field
        var showQooLogin = false
    }
}

class Version {
    var versionName: String = ""
    @JsonAdapter(BooleanTypeAdapter::class)
    var isForceUpdate: Boolean = false
}

class ProductConfig {
    @JsonAdapter(BooleanTypeAdapter::class)
    var closeBdMailVerify: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var comoBanner: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var czPtb: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var initCZurl: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var useServiceCenter: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var guestShowBind: Boolean = false
    var trashTime: Int = 0
    @JsonAdapter(BooleanTypeAdapter::class)
    var regMailVerify: Boolean = false
    /**
     * regInvite is nullable while the other config fields are not, so readers check it with ?. as
     * applyLoginFlags does.
     */
    var regInvite: regInvite? = null
}

@Suppress("ClassName")
class regInvite {
    @JsonAdapter(BooleanTypeAdapter::class)
    var isOpen: Boolean = false
}
