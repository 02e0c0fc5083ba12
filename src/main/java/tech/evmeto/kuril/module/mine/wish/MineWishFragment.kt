/*
 * Shows the user's wish list as a four-column grid under a full-width header, filled from
 * MineWishViewModel's LiveData. The adapter's callbacks send edit toggles to the bottom action
 * bar's visibility, deletions to managerWishList and description edits to editWishListDescription.
 * getUserSettings runs on each view creation, and its result arrives through
 * wishListDescriptionData, which updates both the adapter field and any header already on screen.
 * The action bar offers WeChat sharing, a poster screen gated on storage permission, and a search
 * screen for adding items.
 */
package tech.evmeto.kuril.module.mine.wish

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

/**
 * 心愿单
 */
class MineWishFragment : BaseFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view recreation and
     * configuration changes but not the fragment itself.
     */
    private val viewModel: MineWishViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine_wish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.wish_list_toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val adapter = WishListAdapter()
        adapter.onActionClickListener = object : WishListAdapter.OnActionClickListener {
            override fun onActionClick(view: View, isEdit: Boolean) {
                // Entering edit mode hides the bottom action bar, and leaving edit mode shows it
                // again; requireView throws if the view is already destroyed.
                if (isEdit) {
                    this@MineWishFragment.requireView().findViewById<ConstraintLayout>(R.id.mine_wish_list_action_cl).gone()
                } else {
                    this@MineWishFragment.requireView().findViewById<ConstraintLayout>(R.id.mine_wish_list_action_cl).visible()
                }
            }

            override fun onDelete(view: View, position: Int, data: SpuModel) {
                // The position argument is ignored, so the item is identified only by its
                // SpuModel.
                viewModel.managerWishList(false, data)
            }

            override fun onDescriptionDone(view: View, description: String) {
                viewModel.editWishListDescription(description)
                // The toast is shown straight after the call and does not wait on any result from
                // the view model.
                Toast.makeText(requireActivity(), "已更新心愿说明", Toast.LENGTH_SHORT).show()
            }

        }
        // The span count of 4 must match the header's span in getSpanSize, or the header would not
        // fill the row.
        val manager = GridLayoutManager(context, 4)

        view.findViewById<RecyclerView>(R.id.wish_list_rv_list).layoutManager = manager
        view.findViewById<RecyclerView>(R.id.wish_list_rv_list).adapter = adapter

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        viewModel.wishListData.observe(viewLifecycleOwner, Observer { list ->
            adapter.submitList(list)
        })

        // The header spans the whole row, items take one column each
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: position 0 takes all 4 spans, positions 1 to 4 share the second row, and
            // positions 5 to 8 share the third.
            override fun getSpanSize(position: Int) = if (position == 0) 4 else 1
        }
        // The request is made before the description observer is attached, but LiveData still
        // delivers the latest value once the observer is registered and the view is started.
        viewModel.getUserSettings()
        viewModel.wishListDescriptionData.observe(viewLifecycleOwner, Observer { description ->
            adapter.wishListDescription = description
            // A holder exists only while position 0 is laid out. If the header is scrolled away,
            // the adapter field supplies the text on its next bind. The cast assumes position 0
            // always binds a HeaderViewHolder.
            if (view.findViewById<RecyclerView>(R.id.wish_list_rv_list).findViewHolderForAdapterPosition(0) != null) {
                (view.findViewById<RecyclerView>(R.id.wish_list_rv_list).findViewHolderForAdapterPosition(0)
                        as WishListAdapter.HeaderViewHolder).setDescription(description)
            }
        })

        view.findViewById<TextView>(R.id.wish_list_share_with_friends_tv).onClick {
            // Sharing stops with a toast when WeChat is missing, so minAppShare is only reached
            // with the app installed.
            if (!WeChatHelper.wechatIsInstalled()) {
                Toast.makeText(requireActivity(), "先安装微信，才能分享给好友", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val bmp = BitmapFactory.decodeResource(resources, R.drawable.pic_wechat_share)
            // The shared path is the current user's home path with source=share appended.
            WeChatHelper.minAppShare(getString(R.string.wish_list), bmp, "${KurilPath.userHome(LoginHelper.uid)}&source=share")
        }
        view.findViewById<TextView>(R.id.wish_list_post_tv).onClick {
            // Navigation to the poster screen runs only after write-storage permission is granted.
            actionWithPermission(this@MineWishFragment, listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                KurilRouter.navigate(KurilPath.POSTER)
            }
        }
        view.findViewById<ImageView>(R.id.wish_list_add_iv).onClick {
            KurilRouter.navigate(KurilPath.search(true, purpose = "search_add_wish_list"))
        }
    }

}
