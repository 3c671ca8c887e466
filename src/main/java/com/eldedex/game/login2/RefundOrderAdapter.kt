/*
 * Shows RefundOrderBean items as list rows with the order number, goods name and amount. Each
 * row's pay button hands its item to the OnRefundPayListener given at construction. Rows are
 * recycled through a ViewHolder kept in each row view's tag.
 */
package com.eldedex.game.login2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.eldedex.game.R
import com.eldedex.game.http.bean.RefundOrderBean

/**
 * getView inflates its own row layout, so the resource id 0 passed to ArrayAdapter is not used for
 * these rows.
 */
class RefundOrderAdapter(
    context: Context,
    itemList: List<RefundOrderBean>,
    private val listener: OnRefundPayListener
) : ArrayAdapter<RefundOrderBean>(context, 0, itemList) {

    fun interface OnRefundPayListener {
        fun onPay(item: RefundOrderBean)
    }

    @SuppressLint("SetTextI18n")
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        val itemView: View?
        val viewHolder: ViewHolder
        if (view == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.gs_refund_view_list_item, viewGroup, false)
            viewHolder = ViewHolder()
            viewHolder.orderIdTv = itemView.findViewById(R.id.tv_order_id)
            viewHolder.goodsNameTv = itemView.findViewById(R.id.tv_goods_name)
            viewHolder.amountTv = itemView.findViewById(R.id.tv_amount)
            viewHolder.payBtn = itemView.findViewById(R.id.btn_to_pay)
            itemView.tag = viewHolder
        } else {
            itemView = view
            // The cast assumes every recycled view came from this adapter and carries the
            // ViewHolder set in the branch above.
            viewHolder = view.getTag() as ViewHolder
        }
        val item = getItem(i)
        viewHolder.orderIdTv.text = context.getString(R.string.gs_refund_repay_info_order_id) + item?.orderNo
        viewHolder.goodsNameTv.text = context.getString(R.string.gs_refund_repay_info_goods_name) + item?.orderSubject
        // The symbol and the amount are joined with no separator, so a symbol "$" and an amount
        // 4.99 show as "$4.99".
        viewHolder.amountTv.text = (item?.currSymbol + item?.usdAmount)
        // The click listener is replaced on every bind, so a recycled row's button always pays for
        // the item the row currently shows.
        viewHolder.payBtn.setOnClickListener {
            if (item != null) {
                listener.onPay(item)
            }
        }
        return itemView!!
    }

    private class ViewHolder {
        lateinit var orderIdTv: TextView
        lateinit var goodsNameTv: TextView
        lateinit var amountTv: TextView
        lateinit var payBtn: Button
    }
}
