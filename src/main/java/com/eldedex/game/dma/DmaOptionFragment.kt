/*
 * This fragment shows one list of DataItem rows. newInstance stores the list in the argument
 * bundle, onCreate reads it back, and onCreateView binds it to the ListView through
 * OptionListAdapter. refreshList only redraws once that adapter exists.
 */
package com.eldedex.game.dma

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.eldedex.game.R

class DmaOptionFragment : Fragment() {
    companion object {
        fun newInstance(list: ArrayList<DataItem>?): DmaOptionFragment {
            val fragment = DmaOptionFragment()
            val args = Bundle()
            args.putParcelableArrayList("data_list", list)
            fragment.arguments = args
            return fragment
        }
    }

    private var items: ArrayList<DataItem>? = null
    private var adapter: OptionListAdapter? = null

    fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A null list leaves items null, so no adapter is set and the list stays empty.
            items = it.getParcelableArrayList("data_list")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.hw_dma_fragment_option, container, false)

        val listView = rootView.findViewById<ListView>(R.id.lv_option)

        // A new adapter is made each time the view is inflated, and it replaces the one that
        // refreshList redraws.
        activity?.let { fragmentActivity ->
            items?.let {
                adapter = OptionListAdapter(fragmentActivity, it)
                listView.adapter = adapter
            }

        }

        return rootView
    }

}
