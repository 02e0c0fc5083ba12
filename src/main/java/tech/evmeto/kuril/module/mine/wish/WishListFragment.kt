/*
 * Hosts the wish list screen. It inflates fragment_wish_list and holds a MineWishViewModel scoped
 * to the fragment, while onViewCreated only calls through to super.
 */
package tech.evmeto.kuril.module.mine.wish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class WishListFragment : BaseFragment() {

    companion object {
        /**
         * Attaches an empty arguments Bundle, so nothing is passed in when the fragment is
         * created.
         */
        fun newInstance(): WishListFragment {
            val args = Bundle()

            val fragment = WishListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created lazily on first access and kept for the lifetime of this fragment.
     */
    private val viewModel: MineWishViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wish_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
