/*
 * Posts the delete request with no parameters and reports to the view, when there is one, either
 * success or the error's code and display message.
 */
package com.eldedex.game.login2

import com.eldedex.game.http.SDKHttpUtils
import org.json.JSONObject

/** Deletes the logged-in account on the server. */
class TrashAccountPresenter(view: TrashAccountView?) : BasePresenter<TrashAccountPresenter.TrashAccountView?>(view) {

    fun trashAccount() = SDKHttpUtils.post("/v1/auth/trashAccount", null, object : ApiCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            view?.onTrashSuccess()
        }

        override fun onFailed(error: ApiError) {
            view?.onTrashFailed(error.code, error.displayMessage())
        }
    })

    interface TrashAccountView {
        fun onTrashSuccess()
        fun onTrashFailed(code: Int, msg: String)
    }
}
