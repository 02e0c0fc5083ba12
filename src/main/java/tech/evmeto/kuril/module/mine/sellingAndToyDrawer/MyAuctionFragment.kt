/*
 * Shows the user's auctions in a vertical list with an empty-state view, fed by two LiveData
 * streams from a view model scoped to this fragment. List data goes straight to the adapter's
 * submitList. Ad data is stored on the adapter and also pushed into the header holder at position
 * 0 when that holder is currently laid out. getAds is called between registering the two
 * observers, and LiveData still delivers its latest value to an observer attached afterwards.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

class MyAuctionFragment : BaseFragment() {

    companion object {
        /**
         * The bundle stays empty, so the fragment reads no arguments.
         */
        fun newInstance(): MyAuctionFragment {
            val bundle = Bundle()
            val fragment = MyAuctionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel:SellingBoardViewModel by viewModels() // fragment 的viewModels需要添加库
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_auction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mListAdatper = MyAuctionAdapter()
        requireView().findViewById<EmptyRecyclerView>(R.id.my_auction_list_rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<EmptyRecyclerView>(R.id.my_auction_list_rv).adapter = mListAdatper
        requireView().findViewById<EmptyRecyclerView>(R.id.my_auction_list_rv).setEmptyView(requireView().findViewById<EmptyView>(R.id.my_auction_empty_view))
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, and avoids
        // stacking extra observers when the view is recreated.
        viewModel.myAuctionsListData.observe(viewLifecycleOwner, Observer {
            mListAdatper.submitList(it)
        })
        viewModel.getAds()
        //广告图
        viewModel.adsData.observe(viewLifecycleOwner, Observer {
            // The adapter keeps the ads for each later bind of the header. A header holder that is
            // already laid out is filled at once.
            mListAdatper.ad = it
            // This returns null when position 0 is scrolled away or not yet laid out; in that case
            // only the stored ad is used.
            val viewHolder = requireView().findViewById<EmptyRecyclerView>(R.id.my_auction_list_rv).findViewHolderForAdapterPosition(0)
            // The type check guards against a different holder type at position 0 and smart-casts
            // the holder for setData.
            if (viewHolder != null && viewHolder is MyAuctionAdapter.HeaderViewHolder) {
                    viewHolder.setData(ad = it)
            }
        })
    }
}
