/*
 * Shows a user's wish list with a header row for trade info above the items. The user id from the
 * newInstance arguments goes into the activity-scoped UserHomepageViewModel when the view is
 * created. Once the view exists, the fragment asks the view model to load the list and feeds the
 * paged list into the adapter. It also watches trade info, refreshing the header on success or
 * showing a toast on error.
 */
package tech.evmeto.kuril.module.mine.homepage.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_user_wish_list.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.homepage.UserHomepageViewModel
import tech.evmeto.kuril.module.mine.homepage.products.HeaderProductHolder
import tech.evmeto.kuril.network.DataResult

class UserWishFragment : BaseFragment() {

    companion object {
        /**
         * Stores the id under USER_ID, which onCreateView reads back.
         */
        fun newInstance(id: String): UserWishFragment {
            return UserWishFragment().apply {
                this.arguments = Bundle().apply {
                    putString(USER_ID, id)
                }
            }
        }

        const val USER_ID: String = "user_id"
    }

    /**
     * Scoped to the hosting activity, so this instance outlives the fragment's view and is shared
     * with anything else using the same activity.
     */
    private val viewModel by activityViewModels<UserHomepageViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs before onViewCreated calls getWishList, so the id is set when loading starts;
        // a missing argument becomes an empty string.
        viewModel.userId = arguments?.getString(UserWishFragment.USER_ID) ?: ""


        return inflater.inflate(R.layout.fragment_user_wish_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wishListAdapter = UserWishRecyclerViewAdapter()
        requireView().user_wish_list.adapter = wishListAdapter
        requireView().user_wish_list.setEmptyView(requireView().empty_view)

        viewModel.getWishList()
        // wishList is read only after getWishList has run; the safe call skips observing while it
        // is still null.
        viewModel.wishList?.observe(viewLifecycleOwner, Observer(wishListAdapter::submitList))


        viewModel.tradeInfo.observe(viewLifecycleOwner, Observer {
            when (it) {
                is DataResult.Success -> {
                    // Kept on the adapter so the header uses this data whenever it is created or
                    // bound again later, for example after scrolling back to the top.
                    wishListAdapter.getTradeInfoModel = it.data
                    // The header is only rebound when it is currently laid out
                    if (requireView().user_wish_list.findViewHolderForAdapterPosition(0) != null) {
                        (requireView().user_wish_list.findViewHolderForAdapterPosition(0) as HeaderProductHolder).bind(
                            it.data,
                            "wish"
                        )
                    }
                }
                is DataResult.Error -> {
                    // Error results show a short toast and leave the list and header as they are.
                    Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }
}
