/*
 * Shows one auction's details, seller, related product and bid records, and routes the user to
 * other screens from them. The auction id from the navigation arguments is handed to
 * AuctionDetailViewModel, which is then asked to load the details. Each LiveData it exposes is
 * observed against the view lifecycle and fills its own section of the layout. Clicks open the
 * seller's pages, chat, sharing, a WeChat mini program or the full record list. The view model's
 * countdown timer is cancelled when the fragment is destroyed.
 */
package tech.evmeto.kuril.module.trade.auction

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_auction_detail.*
import kotlinx.android.synthetic.main.fragment_auction_detail.view.*

import org.jetbrains.anko.dip

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.share.showShareDialog
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class AuctionDetailFragment : Fragment() {
    private val viewModel: AuctionDetailViewModel by viewModels()
    private val args: AuctionDetailFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auction_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.auction_detail_toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        // The id must be set before getDetailInfo runs, because the request reads it from the view
        // model.
        viewModel.auctionId = args.auctionId
        viewModel.getDetailInfo()
        // Each emission rebuilds this section and replaces its click listeners, so a repeated
        // emission does not stack handlers.
        viewModel.auctionDetailData.observe(viewLifecycleOwner) {
            it.data?.run {
                view.auction_detail_image_viewpager.setAttachments(TopicDetailPostModel(attachments = medias))

                auction_detail_name_tv.text = this.description

                // A current price of exactly 0.0 falls back to the starting price, e.g.
                // starting_price 100 and current_price 0.0 show the 100 figure.
                if (current_price == 0.0) {
                    view.auction_detail_price_tv.text = "￥$starting_price"
                } else {
                    view.auction_detail_price_tv.text = "￥$current_price"
                }

                current_bidders_tv.text = current_bidders.toString()
                increments_amount_tv.text = "￥$increments_amount"
                // Only these two deposit types set the label; any other value, null included,
                // leaves its previous text.
                when (deposit_type) {
                    "no_deposit" -> {
                        view.deposit_type_tv.text = "￥$premium_price"
                    }

                    "single_deposit" -> {
                        view.deposit_type_tv.text = "单次保证金"
                    }
                }
                // finish_time is in seconds and scaled to milliseconds for TimeUtils; it must be
                // non-null, or the !! throws.
                finish_time_tv.text = TimeUtils.millis2String(finish_time!! * 1000)
                // A has_reserve_price of null is treated like false, and above_reserve_price is
                // read only when a reserve exists.
                reserve_price_tv.text = if (has_reserve_price == true) {
                    if (above_reserve_price == true) "（超过保留价）" else "（未超过保留价）"
                } else {
                    "无保留价"
                }

                // The chips are cleared first, so a repeated emission replaces them rather than
                // appending duplicates.
                requireView().status_view_ll.removeAllViews()
                spec_values?.forEach {
                    requireView().status_view_ll.addView(ProductStatusView(requireContext()).apply {
                        // A spec value without an id is shown with status 0.
                        setStatus(it.id ?: 0)
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            leftMargin = context.dip(8)
                        }
                    })
                }

                // The click reads auctionId from the view model at click time, not from the loaded
                // data.
                view.auction_detail_buy_rtv.setOnClickListener {
                    WeChatHelper.openMiniProgram(
                        "YOUR_WECHAT_MINI_PROGRAM_ID",
                        KurilPath.auctionDetailShare(
                            viewModel.auctionId
                        )
                    )
                }

                // With no seller, the seller row and contact button keep whatever listeners an
                // earlier emission set, or none.
                seller?.run {
                    showSellerInfo(this)
                    view.auction_detail_user_rl.setOnClickListener {
                        KurilRouter.navigate(
                            KurilPath.userHome(this.id)
                        )
                    }
                    view.auction_detail_contact_with_seller_tv.setOnClickListener {
                        KurilRouter.navigate(KurilPath.chat(this.id))
                    }
                }

                view.auction_detail_share.setOnClickListener {
                    // Sharing does nothing until the auction has a non-empty id; the title falls
                    // back to a fixed text when description is null.
                    if (!this.auction_id.isNullOrEmpty()) {
                        it.context.showShareDialog(
                            this.description ?: "拍卖详情",
                            KurilPath.auctionDetailShare(this.auction_id!!)
                        )
                    }
                }

            }
        }

        val adapter = AuctionRecordAdapter(3)
        view.auction_detail_records_list_rv.layoutManager =
            LinearLayoutManager(requireContext())
        view.auction_detail_records_list_rv.adapter = adapter
        // The list gives up its own nested scrolling, so it does not handle nested-scroll gestures
        // itself.
        view.auction_detail_records_list_rv.isNestedScrollingEnabled = false
        viewModel.auctionRecordListData.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
        }

        viewModel.spuProfileData.observe(viewLifecycleOwner) {
            // An empty or null id hides the whole product block; otherwise it is shown and filled.
            if (it.id.isNullOrEmpty()) {
                view.auction_detail_spu_info_rl.gone()
            } else {
                view.product_detail_product_name_tv.text = it.name
                view.auction_detail_category_name_tv.text = it.mainTag?.name

                view.auction_detail_spu_info_rl.visible()
                view.auction_detail_spu_info_rl.onClick { _ ->
                    KurilRouter.navigate(KurilPath.spuDetail(it.id.toString()))
                }

                // Only the first image is loaded; with no images the avatar view keeps its current
                // content.
                if (!it.images.isNullOrEmpty()) {
                    ImageLoader.loadImage(
                        view.auction_detail_product_avatar_iv,
                        it.images!![0]
                    )
                }
            }
        }

        viewModel.countDownTime.observe(viewLifecycleOwner) {
            requireView().auction_detail_countdown_tv.text = it
        }

        // Opens the full record list for the same auction id.
        view.auction_detail_all_tv.onClick {
            findNavController().navigate(
                AuctionDetailFragmentDirections.toAuctionRecordAllFragment(
                    viewModel.auctionId
                )
            )
        }
    }

    /**
     * The countdown timer is cancelled when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled in onDestroy rather than onDestroyView, so it also survives view
        // recreation; a null timer is skipped.
        viewModel.timer?.cancel()
    }

    @SuppressLint("SetTextI18n")
    private fun showSellerInfo(user: UserInfoModel) {
        requireView().auction_detail_nickname_tv.text = user.nickName
        ImageLoader.loadImage(requireView().auction_detail_avatar_civ, user.avatar)
        // Province and city are joined with a comma only when both exist, e.g. province "A" and
        // city "B" give "A, B", city alone gives "B", and neither hides the label.
        var loc = user.province.orEmpty()
        if (user.city.isNullOrEmpty().not()) {
            loc += (if (loc.isEmpty()) "" else ", ") + user.city
        }

        if (loc.isEmpty()) {
            requireView().auction_detail_city_tv.gone()
        } else {
            requireView().auction_detail_city_tv.visible()
            requireView().auction_detail_city_tv.text = loc
        }

        // lastVisitedAt is in seconds and scaled to milliseconds; when it is null the label keeps
        // its previous text.
        user.lastVisitedAt?.let {
            requireView().auction_detail_visit_time_tv.text =
                TimeUtils.getFriendlyTimeSpanByNow(it.toLong() * 1000) + "来过"
        }
    }
}
