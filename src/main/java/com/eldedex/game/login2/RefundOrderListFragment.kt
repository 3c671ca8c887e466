/*
 * Shows the refund orders fetched by RefundListPresenter and drives a Google Play Billing purchase
 * for a chosen order. Tapping an order opens a non-cancelable dialog. Confirming it connects
 * BillingManager and queries existing purchases, then either verifies a matching purchased item or
 * submits a bujiao order. When the presenter reports a bujiao order, the fragment loads product
 * details and launches a purchase. A verified purchase is consumed, the dialog is closed and the
 * list is fetched again. One lazily created billingManager serves both flows.
 */
package com.eldedex.game.login2

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.eldedex.game.R
import com.eldedex.game.http.bean.RefundOrderBean
import com.eldedex.game.refund.RefundRePayActivity
import com.eldedex.game.refund.presenter.RefundListPresenter

/**
 * 退款订单列表 Fragment
 */
class RefundOrderListFragment : BasePresenterFragment<RefundListPresenter.RefundListView, RefundListPresenter>(),
    RefundListPresenter.RefundListView, BillingClientHelper.BillingListener {

    companion object {
    }

    private var rootView: View? = null
    private var listView: ListView? = null
    private var orderAdapter: RefundOrderAdapter? = null
    /**
     * This same instance is passed to RefundOrderAdapter, so updates clear and refill it instead
     * of reassigning it.
     */
    private val orders = mutableListOf<RefundOrderBean>()

    /**
     * Only the most recently shown dialog is kept. Cancel and successful verification dismiss this
     * reference.
     */
    private var refundDialog: Dialog? = null
    private var billingManager: BillingManager? = null

    override fun getLayoutId(): Int {
        return R.layout.gs_refund_fragment_order_list
    }

    override fun createPresenter(): RefundListPresenter {
        return RefundListPresenter(this)
    }

    override fun initView(view: View) {
        Log.d("GSRefundListFrag", "initView")
        rootView = view.findViewById(R.id.root_view)
        listView = view.findViewById<ListView>(R.id.lv_list)
        orderAdapter = RefundOrderAdapter(
            requireContext(), orders
        ) { orderBean ->
            showRefundDialog(orderBean)
        }
        listView?.adapter = orderAdapter
    }

    override fun setupViews() {
        // This loading indicator is dismissed by showRefundOrders, showErrorToast or
        // onHideLoading.
        showLoading("")
        presenter.fetchRefundOrders()
    }

    override fun showRefundOrders(orderList: List<RefundOrderBean>) {
        dismissLoading()
        orders.clear()
        orders.addAll(orderList)
        orderAdapter?.notifyDataSetChanged()
        // An empty list clears the SessionManager tip fields and switches the host to fragment 3.
        // The cast throws ClassCastException if the host activity is not RefundRePayActivity.
        if (orderList.isEmpty()) {
            SessionManager.tipsId = 0L
            SessionManager.tips = null
            (requireActivity() as RefundRePayActivity).showFragment(3)
        }
    }

    override fun showOrderListError(error: String) {
        showErrorToast(error)
    }

    override fun showBujiaoSuccess(orderId: String, goodsId: String) {
        // Reuses an existing manager so both flows share one instance. connect is still called on
        // every request.
        if (billingManager == null) {
            billingManager = BillingManager()
        }
        billingManager?.let {
            it.connect(requireContext(), object : BillingClientHelper.BillingConnectListener {
                override fun onConnectSuccess() {
                    queryProductAndLaunch(orderId, goodsId)
                }

                override fun onConnectFailed(message: String) {
                    showErrorToast(message)
                }
            })
        }
    }

    override fun showBujiaoError(error: String) {
        showErrorToast(error)
    }

    override fun onShowError(message: String) {
        showErrorToast(message)
    }

    override fun onHideLoading() {
        dismissLoading()
    }

    /**
     * 显示退款弹窗
     */
    fun showRefundDialog(bean: RefundOrderBean) {
        val dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.gs_refund_dialog_refund_info, null)
        val btnCancel = dialogView.findViewById<Button>(R.id.btn_cancel)
        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val tvAmount = dialogView.findViewById<TextView>(R.id.tv_amount)
        val tvOrderNo = dialogView.findViewById<TextView>(R.id.tv_order_id)
        val tvGoodsName = dialogView.findViewById<TextView>(R.id.tv_goods_name)

        // 设置数据
        tvAmount?.text = "${bean.currSymbol}${bean.usdAmount}"
        tvOrderNo?.text = bean.orderNo
        tvGoodsName?.text = bean.orderSubject

        // 显示弹窗
        refundDialog = Dialog(requireActivity(), R.style.hw_activityDialog)
        refundDialog?.setContentView(dialogView)
        refundDialog?.setCancelable(false)

        // 取消按钮
        btnCancel?.setOnClickListener {
            rootView?.visibility = View.VISIBLE
            refundDialog?.dismiss()
        }

        // 确定按钮
        btnOk?.setOnClickListener {
            // Loading stays visible until verification succeeds, an error toast is shown or the
            // presenter hides it.
            showLoading("")
            connectBillingAndQuery(bean)
        }

        refundDialog?.show()
        rootView?.visibility = View.INVISIBLE
    }

    /**
     * 连接 Billing 并查询退款商品
     */
    private fun connectBillingAndQuery(orderInfo: RefundOrderBean) {
        if (billingManager == null) {
            billingManager = BillingManager()
        }
        billingManager?.let {
            it.connect(requireContext(), object : BillingClientHelper.BillingConnectListener {
                override fun onConnectSuccess() {
                    queryRefundPurchases(orderInfo)
                }

                override fun onConnectFailed(message: String) {
                    showErrorToast(message)
                }
            })
        }
    }

    /**
     * 查询退款商品信息
     */
    private fun queryRefundPurchases(orderInfo: RefundOrderBean) {
        val backgroundThread = query@{ isSuccess: Boolean, purchases: List<Purchase>, errorMsg: String ->
            if (isSuccess) {
                for (purchase in purchases) {
                    // Only the first product id of each purchase is compared. The first PURCHASED
                    // match is verified and the lambda returns early, skipping submitBujiaoOrder.
                    // For example, an order for "g1" with purchases [g2 PURCHASED, g1 PENDING] has
                    // no match, so a bujiao order is submitted. A failed query also submits one.
                    if (purchase.products[0] == orderInfo.orderGoodsId && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        presenter.verifyPurchase(purchase)
                        return@query
                    }
                }
                presenter.submitBujiaoOrder(orderInfo.orderNo)
            } else {
                presenter.submitBujiaoOrder(orderInfo.orderNo)
            }
        }
        billingManager?.queryPurchases(requireActivity(), true, backgroundThread)
    }

    /**
     * 请求商品详情
     */
    private fun queryProductAndLaunch(orderId: String, goodsId: String) {
        // An empty uid is sent when the session has no user data.
        val uid = SessionManager.userData?.uid ?: ""
        billingManager?.queryProductDetails(goodsId, true) { isSuccess, productDetails, errorMsg ->
            if (isSuccess) {
                // This fragment is passed as the BillingListener for the launched purchase.
                billingManager?.launchPurchase(requireActivity(), goodsId, uid, orderId, this)
            } else {
                showErrorToast(errorMsg)
            }
        }
    }

    /**
     * A stateless singleton for consumePurchase that only logs the result. Being an object, it
     * holds no reference to the fragment.
     */
    private object ConsumeLogCallback : (Boolean, String) -> Unit {
        override fun invoke(isSuccess: Boolean, errorMsg: String) {
            logConsumeResult(isSuccess, errorMsg)
        }

        private fun logConsumeResult(isSuccess: Boolean, errorMsg: String) {
            Log.d("GSRefundListFrag", "consumeOrAckPurchase $isSuccess $errorMsg")
        }
    }

    override fun showPurchaseVerified(purchase: Purchase, isSuccess: Boolean) {
        // 消耗商品
        billingManager?.consumePurchase(requireContext(), purchase, ConsumeLogCallback)
        dismissLoading()
        refundDialog?.dismiss()
        rootView?.visibility = View.VISIBLE

        // 刷新列表
        presenter.fetchRefundOrders()
    }

    override fun showPurchaseVerifyError(purchase: Purchase, error: ApiError) {
        // Goes through showErrorToast, which hides loading but leaves the refund dialog open.
        showErrorToast(error.message ?: "")
    }

    override fun onPurchaseQueried(purchase: Purchase) {
        presenter.verifyPurchase(purchase)
    }

    override fun onBackPressed(): Boolean {
        (requireActivity() as RefundRePayActivity).showFragment(1)
        // Switches the host to fragment 1 and returns true to mark back as handled.
        return true
    }

    /**
     * 显示错误提示
     */
    private fun showErrorToast(message: String) {
        // All error paths here end in this method, so loading is dismissed before each toast.
        dismissLoading()
        ToastHelper.showToast(requireActivity(), message)
    }

}
