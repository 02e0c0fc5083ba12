/*
 * Shows the full bid history of one auction. The auction id from the navigation arguments is
 * handed to AuctionRecordAllViewModel, whose PagedList LiveData is observed and fed into an
 * uncapped AuctionRecordAdapter. The toolbar's navigation icon goes back. The remaining lifecycle
 * overrides call the base implementation first and then report the event to
 * SensorsDataAutoTrackHelper for analytics.
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R

class AuctionRecordAllFragment : Fragment() {
    private val viewModel by viewModels<AuctionRecordAllViewModel>()
    private val args by navArgs<AuctionRecordAllFragmentArgs>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auction_record_all, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The id is assigned before auctionRecordListData is observed below. Reading args throws
        // if the bundle lacks a non-null auctionId.
        viewModel.auctionId = args.auctionId
        // Back navigation runs first, and then the click is reported to analytics with the clicked
        // view.
        requireView().findViewById<Toolbar>(R.id.auction_record_all_toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // No maxCount is passed, so every loaded record is shown rather than a capped preview.
        val adapter = AuctionRecordAdapter()
        requireView().findViewById<RecyclerView>(R.id.auction_record_all_list_rv).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.auction_record_all_list_rv).adapter = adapter
        // Observing with viewLifecycleOwner stops delivery once the fragment's view is destroyed.
        // Each emitted PagedList replaces the adapter's list through submitList, which diffs it
        // against the previous one.
        viewModel.auctionRecordListData.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


}
