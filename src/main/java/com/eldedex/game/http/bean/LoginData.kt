package com.eldedex.game.http.bean

import com.eldedex.game.innerbean.BindInfo
import com.eldedex.game.login2.IZA

/** A login answer; tips/tipsId are set while the account owes refunded orders. */
class LoginData {
    var authToken: String? = null
    var userData: UserData? = null
    var tips: String? = null
    @IZA(LongTypeAdapter::class)
    var tipsId: Long? = null
}

class UserData {
    var uid: String? = null
    var displayUid: String? = null
    var username: String? = null
    var token: String? = null
    @IZA(BooleanTypeAdapter::class)
    var isGuest: Boolean = false
    @IZA(BooleanTypeAdapter::class)
    var isNewUser: Boolean = false
    @IZA(BooleanTypeAdapter::class)
    var isPreRegister: Boolean = false
    var openType: String? = null
    var bindInfo: BindInfo? = null
    var mobile: String? = null
    @IZA(BooleanTypeAdapter::class)
    var needActive: Boolean = false
}

class UserCenterData {
    @IZA(BooleanTypeAdapter::class)
    var showWallet: Boolean = false
    var currency: String? = null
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
