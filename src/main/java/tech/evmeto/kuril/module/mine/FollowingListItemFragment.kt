/*
 * Shows either followed users or followers in a paged list, chosen by the navigation argument
 * type. That string sets the toolbar title, the empty-view variant, the adapter mode and what the
 * view model loads. Each paged list the view model publishes is submitted to the adapter, and
 * every emission of follow triggers a refresh.
 */
package tech.evmeto.kuril.module.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.qcloud.tim.uikit.base.BaseFragment
import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

/**
 * A fragment representing a list of Items.
 */
class FollowingListItemFragment : BaseFragment() {
    val viewModel: MineViewModel by viewModels()
    val args: FollowingListItemFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_following_list_item_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back navigation pops this fragment and records the click with the analytics helper.
        view.findViewById<Toolbar>(R.id.follow_tb).setNavigationOnClickListener {
            findNavController().popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val adapter = FollowingListItemRecyclerViewAdapter(args.type)
        view.findViewById<EmptyRecyclerView>(R.id.follow_list).adapter = adapter
        view.findViewById<EmptyRecyclerView>(R.id.follow_list).setEmptyView(view.findViewById(R.id.follow_empty_view))

        view.findViewById<Toolbar>(R.id.follow_tb).title = args.type
        // Any type other than the two constants leaves the empty view with its default type.
        when (args.type) {
            FOLLOWING -> {
                view.findViewById<EmptyView>(R.id.follow_empty_view).setTypeInfo(EmptyView.NO_FOLLOWING)
            }
            FOLLOWER -> {
                view.findViewById<EmptyView>(R.id.follow_empty_view).setTypeInfo(EmptyView.NO_FOLLOWER)
            }
        }

        viewModel.getFollowList(args.type)
        // itemPagedList is read after getFollowList(args.type). If it is still null here, the safe
        // call attaches no observer and the list stays empty.
        viewModel.itemPagedList?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

        viewModel.follow.observe(viewLifecycleOwner, Observer {
            viewModel.refresh()
        })
    }

    companion object {
        /**
         * These display strings also serve as the type keys compared above and passed to the
         * adapter and view model.
         */
        const val FOLLOWING = "我的关注"
        const val FOLLOWER = "我的粉丝"
    }
}
