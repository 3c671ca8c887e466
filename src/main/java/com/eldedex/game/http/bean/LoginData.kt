/*
 * Describes login-related server answers as JSON-mapped classes: the login itself with its token
 * and UserData, the user center's wallet, notices and refund orders. Nullable properties stay null
 * when the answer omits them, and the others keep their defaults.
 */
package com.eldedex.game.http.bean

import com.eldedex.game.innerbean.BindInfo
import com.google.gson.annotations.JsonAdapter

/** A login answer; tips/tipsId are set while the account owes refunded orders. */
class LoginData {
    var authToken: String? = null
    var userData: UserData? = null
    var tips: String? = null
    @JsonAdapter(LongTypeAdapter::class)
    var tipsId: Long? = null
}

class UserData {
    var uid: String? = null
    var displayUid: String? = null
    var username: String? = null
    var token: String? = null
    @JsonAdapter(BooleanTypeAdapter::class)
    var isGuest: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var isNewUser: Boolean = false
    @JsonAdapter(BooleanTypeAdapter::class)
    var isPreRegister: Boolean = false
    var openType: String? = null
    var bindInfo: BindInfo? = null
    var mobile: String? = null
    @JsonAdapter(BooleanTypeAdapter::class)
    var needActive: Boolean = false
}

class UserCenterData {
    @JsonAdapter(BooleanTypeAdapter::class)
    var showWallet: Boolean = false
    var currency: String? = null
    /**
     * The balance is a String, so nothing here parses or rounds it.
     */
    var amountBalance: String? = null
}

class NoticeBean {
    var title: String = ""
    var content: String = ""
}

class RefundOrderBean {
    var orderNo: String = ""
    var orderGoodsId: String = ""
    var orderSubject: String = ""
    var usdAmount: String = ""
    var currSymbol: String = ""
}
