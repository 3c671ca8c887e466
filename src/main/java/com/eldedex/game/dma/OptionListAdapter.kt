/*
 * Displays list rows for an option screen. Each row shows an item's title and description, a
 * checkbox tied to a static value on DMAOptionUI2ConfigActivity, and an optional expandable
 * sub-description. getView either inflates a new row or reuses a recycled one, keeping the child
 * views in a ViewHolder stored in the row's tag, and then binds the item. The companion functions
 * handle checkbox changes and arrow clicks.
 */
package com.eldedex.game.dma

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.eldedex.game.R

/**
 * Every row binds its checkbox to the single shared dmaOption, so all rows always show
 * the same checked state.
 */
class OptionListAdapter(private val context: Context, private val dataSource: ArrayList<DataItem>) :
    BaseAdapter() {

    /**
     * The type is nullable, but init assigns it once from the application context, and the !! in
     * getView relies on that assignment.
     */
    private val inflater: LayoutInflater?


    init {
        this.inflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Row ids are plain positions, so they do not stay stable if dataSource is reordered.
        return position.toLong()
    }

    /**
     * Holds the looked-up child views so that a recycled row skips findViewById. A field stays
     * null if the layout has no view with that id.
     */
    private class ViewHolder {
        var titleView: TextView? = null
        var descView: TextView? = null
        var descView2: TextView? = null
        var moreIcon: ImageView? = null
        var checkBox: CheckBox? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        val rowView: View

        // A null convertView means there is no row to recycle, so a new row is inflated with
        // attachToRoot false and the list attaches it itself.
        if (convertView == null) {
            rowView = inflater!!.inflate(R.layout.hw_dma_option_list_item, parent, false)
            holder = ViewHolder()
            holder.titleView = rowView.findViewById(R.id.tv_title)
            holder.descView = rowView.findViewById(R.id.tv_desc)
            holder.descView2 = rowView.findViewById(R.id.tv_desc2)
            holder.moreIcon = rowView.findViewById(R.id.iv_more)
            holder.checkBox = rowView.findViewById(R.id.cb_option)

            rowView.tag = holder
        } else {
            rowView = convertView
            holder = convertView.tag as ViewHolder
        }

        var item = getItem(position) as DataItem
        holder.titleView?.text = item.title
        holder.descView?.text = item.description
        // The checked state comes from the shared value, not from the item. A value of 1 checks
        // the box and any other value clears it.
        holder.checkBox?.isChecked = DMAOptionUI2ConfigActivity.dmaOption == 1
        holder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOptionChecked(buttonView, isChecked)
        }
        // A null or empty subDescription hides both the arrow and the second description view.
        if (TextUtils.isEmpty(item.subDescription)) {
            holder.moreIcon?.visibility = View.GONE
            holder.descView2?.visibility = View.GONE
        } else {
            holder.moreIcon?.visibility = View.VISIBLE
            // The click handler captures this row's holder and item, and descView2 gets its text
            // only when the row is expanded.
            holder.moreIcon?.setOnClickListener {
                toggleDescription(holder, item, it)
            }
        }


        return rowView
    }


    companion object {

        private fun onOptionChecked(button: CompoundButton, isChecked: Boolean) {
            // Stores the state as 1 or 0, and getView reads it back to set every row's checkbox on
            // the next bind.
            DMAOptionUI2ConfigActivity.dmaOption = if (isChecked) 1 else 0
        }

        /**
         * Flips descView2 according to its current visibility and swaps the arrow to match. For
         * example, a hidden view becomes visible, gets subDescription as its text and shows the up
         * arrow, while a visible one is hidden and shows the down arrow.
         */
        private fun toggleDescription(holder: ViewHolder, dataItem: DataItem, view: View) {
            if (holder.descView2?.visibility == View.VISIBLE) {
                holder.descView2?.visibility = View.GONE
                holder.moreIcon?.setImageResource(R.drawable.dma_arrow_down)
            } else {
                holder.descView2?.visibility = View.VISIBLE
                holder.descView2?.text = dataItem.subDescription
                holder.moreIcon?.setImageResource(R.drawable.dma_arrow_up)
            }
        }
    }
}
