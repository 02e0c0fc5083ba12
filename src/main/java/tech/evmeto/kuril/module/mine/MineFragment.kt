/*
 * Builds the signed-in user's profile page: name, avatar, follow and post counters, listing and
 * storage-box summaries with image rows, and entry points to the other screens. The fragment reads
 * its state from the view model held by EnvironmentHelper. onViewCreated wires the click handlers
 * and then observes that model's LiveData. When meModel reports an account with a non-empty id,
 * the fragment starts the follow, product and storage fetches, and their results fill the views.
 * An empty id resets everything through clearInfo. Most entries go through clickAction, which
 * sends signed-out users to "/login" instead of running the action.
 */
package tech.evmeto.kuril.module.mine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aries.ui.view.radius.RadiusTextView
import com.jeremyliao.liveeventbus.LiveEventBus

import org.jetbrains.anko.setTextResource

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class MineFragment : BaseFragment() {

    companion object {
        val ON_SALE = "ON_SALE"
        val OFF_SALE = "OFF_SALE"
        val DEMAND = "DEMAND"
    }

    /**
     * Read once from EnvironmentHelper when the fragment is constructed, so every observer below
     * attaches to that instance rather than to a model scoped to this fragment.
     */
    internal val viewModel = EnvironmentHelper.viewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        // Phone info is requested only while signed out; what that call fills in is decided inside
        // the view model.
        if (!LoginHelper.isLogin()) {
            viewModel.getPhoneInfo()
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The refresh spinner takes its colour from colorPrimary; the refresh handling itself is
        // delegated to MineRefreshListener, which receives this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.mine_refresh).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // The text is fixed here, but whether the view is shown is decided later by the meModel
        // observer.
        requireView().findViewById<TextView>(R.id.mine_change_account_tv).text = "退出登录"
        requireView().findViewById<SwipeRefreshLayout>(R.id.mine_refresh).setOnRefreshListener(MineRefreshListener(this))

        requireView().findViewById<RelativeLayout>(R.id.constraintLayout).onClick(mineConstraintLayoutClick())
        // The login button navigates directly instead of going through clickAction, because
        // clickAction would itself redirect signed-out users to the same "/login" route.
        requireView().findViewById<RadiusTextView>(R.id.mine_login_btn).setOnClickListener {
            Toast.makeText(requireActivity(), "登录中...", Toast.LENGTH_SHORT).show()
            KurilRouter.navigate("/login")
        }

        requireView().findViewById<FrameLayout>(R.id.mine_setting_fl).onClick {
            // Settings opens through Navigation component directions with no login check, so it is
            // reachable while signed out.
            findNavController().navigate(MineFragmentDirections.navSetting())
        }

        requireView().findViewById<FrameLayout>(R.id.mine_post).onClick(minePostClick())

        requireView().findViewById<FrameLayout>(R.id.mine_following).onClick(mineFollowingClick())

        requireView().findViewById<FrameLayout>(R.id.mine_follower).onClick(mineFollowerClick())

        // The join-us page is a full web address handed to KurilRouter through startWebActivity,
        // the same path the FAQ entry uses.
        requireView().findViewById<FrameLayout>(R.id.mine_join_us_fl).onClick {
            startWebActivity("https://pages.shop.example/h5/join-us.html")
        }
        requireView().findViewById<RelativeLayout>(R.id.mine_toys_rl).onClick {
            // ToyDrawerClick is passed as the action, so it runs only when LoginHelper reports a
            // signed-in user.
            clickAction(ToyDrawerClick)
        }
        // Both listing rows open the same selling screen and differ only in the position passed
        // along: 0 for this row, 1 for the auction row below.
        requireView().findViewById<RelativeLayout>(R.id.mine_yikoujia_rl).onClick {
            startSellingFragment(0)
        }
        requireView().findViewById<RelativeLayout>(R.id.mine_auction_rl).onClick {
            startSellingFragment(1)
        }
        requireView().findViewById<FrameLayout>(R.id.mine_wish_list).onClick {
            clickAction(WishesClickAction)
        }
        requireView().findViewById<FrameLayout>(R.id.mine_share_fl).onClick(mineShareClick())

        requireView().findViewById<FrameLayout>(R.id.mine_poster_fl).onClick(minePosterClick())

        requireView().findViewById<RelativeLayout>(R.id.mine_storage_rl).onClick {
            clickAction(ConsignmentClickAction)
        }
        requireView().findViewById<FrameLayout>(R.id.mine_bought_fl).onClick {
            clickAction(OrderBuyClickAction)
        }

        requireView().findViewById<FrameLayout>(R.id.mine_sold_fl).onClick {
            clickAction(OrderSellClickAction)
        }

        requireView().findViewById<FrameLayout>(R.id.mine_balance_fl).onClick {
            clickAction(WalletClickAction)
        }

        requireView().findViewById<FrameLayout>(R.id.mine_red_pocket_fl).onClick {
            clickAction(RedPacketClickAction)
        }

        requireView().findViewById<FrameLayout>(R.id.mine_need_help_fl).onClick {
            startWebActivity(KurilPath.FAQ)
        }

        requireView().findViewById<FrameLayout>(R.id.mine_lottery_fl).onClick(mineLotteryClick())

        requireView().findViewById<TextView>(R.id.mine_change_account_tv).onClick(mineChangeAccountClick())

        // Rating the app needs no login, so it is called directly.
        requireView().findViewById<FrameLayout>(R.id.mine_score_fl).onClick {
            score()
        }
        // The auction list is opened without clickAction, so signed-out users can reach it too.
        requireView().findViewById<LinearLayout>(R.id.mine_auction_ll).onClick{
            findNavController().navigate(MineFragmentDirections.navMyAuction())
        }

        // apply makes the view-model members usable unqualified, so the bare getProductInfo calls
        // in the bus observers below go to viewModel.
        viewModel.apply {
            // A null value is ignored. A non-empty id is treated as signed in, and an empty id as
            // signed out.
            meModel.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    if (it.id.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.mine_name_tv).text = it.nickName
                        ImageLoader.loadImage(requireView().findViewById<CircleImageView>(R.id.avatar), it.avatar)
                        requireView().findViewById<RadiusTextView>(R.id.mine_login_btn).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.mine_change_account_tv).visibility = View.VISIBLE
                        // These three fetches run on every signed-in emission of meModel, so each
                        // profile update also reloads the counters, listings and storage box.
                        viewModel.getFollowCount()
                        viewModel.getProductInfo(it.id)
                        viewModel.getStorageBoxData()
                        requireView().findViewById<TextView>(R.id.mine_personal_homepage_tv).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.mine_name_tv).setTextResource(R.string.mine_login_top_text)
                        ImageLoader.loadImage(requireView().findViewById<CircleImageView>(R.id.avatar), R.drawable.ic_login_avatar)
                        requireView().findViewById<RadiusTextView>(R.id.mine_login_btn).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.mine_change_account_tv).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.mine_personal_homepage_tv).visibility = View.GONE
                        clearInfo()
                    }
                }
            })

            // The pair holds the following count first and the follower count second.
            followCount.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.mine_following_count).text = ""
                requireView().findViewById<TextView>(R.id.mine_follower_count).text = ""

                requireView().findViewById<TextView>(R.id.mine_following_count).text = it.first.toString()
                requireView().findViewById<TextView>(R.id.mine_follower_count).text = it.second.toString()
            })

            // first is the wish-list count, second the fixed-price count and third the toys count.
            // Any nonzero part enables share and poster. For example, (2, 0, 0) shows wish count 2
            // and puts 0 with the suffix in both info texts. (0, 0, 0) blanks the info texts,
            // shows "0" and switches both buttons to their disabled look.
            productTriple.observe(viewLifecycleOwner, Observer {
                if (it.first > 0 || it.second > 0 || it.third > 0) {
                    requireView().findViewById<TextView>(R.id.mine_yikoujia_info_tv).text = "${it.second}个"
                    requireView().findViewById<TextView>(R.id.mine_toys_info_tv).text = "${it.third}个"
                    requireView().findViewById<TextView>(R.id.mine_wish_list_count).text = it.first.toString()

                    requireView().findViewById<ImageView>(R.id.mine_share_iv).setImageResource(R.drawable.ic_wechat)
                    requireView().findViewById<FrameLayout>(R.id.mine_share_fl).setBackgroundResource(R.drawable.shape_mine_bg_share)
                    requireView().findViewById<TextView>(R.id.mine_share_tv).setTextColor(Color.WHITE)

                    requireView().findViewById<ImageView>(R.id.mine_poster_iv).setImageResource(R.drawable.ic_poster)
                    requireView().findViewById<FrameLayout>(R.id.mine_poster_fl).setBackgroundResource(R.drawable.shape_mine_bg_share)
                    requireView().findViewById<TextView>(R.id.mine_poster_tv).setTextColor(Color.WHITE)
                } else {
                    requireView().findViewById<TextView>(R.id.mine_yikoujia_info_tv).text = ""
                    requireView().findViewById<TextView>(R.id.mine_toys_info_tv).text = ""
                    requireView().findViewById<TextView>(R.id.mine_wish_list_count).text = "0"

                    requireView().findViewById<ImageView>(R.id.mine_share_iv).setImageResource(R.drawable.ic_mine_share_disable)
                    requireView().findViewById<FrameLayout>(R.id.mine_share_fl).setBackgroundResource(R.drawable.shape_mine_bg_share_disable)
                    requireView().findViewById<TextView>(R.id.mine_share_tv).setTextColor(Color.parseColor("#66202426"))

                    requireView().findViewById<ImageView>(R.id.mine_poster_iv).setImageResource(R.drawable.ic_mine_poster_disable)
                    requireView().findViewById<FrameLayout>(R.id.mine_poster_fl).setBackgroundResource(R.drawable.shape_mine_bg_share_disable)
                    requireView().findViewById<TextView>(R.id.mine_poster_tv).setTextColor(Color.parseColor("#66202426"))
                }
            })

            // The auction count is shown with the same suffix used for the other listing counts.
            auctionsCountData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.mine_auction_info_tv).text = "${it}个"
            })

            postCountData.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.mine_post_count).text = it.toString()
            })

            // Only second (fixed-price images) and third (toys images) are read here. Each
            // emission builds a fresh adapter and a horizontal layout manager, and an empty list
            // hides its row instead.
            productImage.observe(viewLifecycleOwner, Observer<Triple<List<String>, List<String>, List<String>>> {
                if (it.second.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.mine_yikoujia_image_rv).visible()
                    val adapter = ProductInfoAdapter(it.second, 1)
                    requireView().findViewById<RecyclerView>(R.id.mine_yikoujia_image_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.mine_yikoujia_image_rv).adapter = adapter
                } else {
                    requireView().findViewById<RecyclerView>(R.id.mine_yikoujia_image_rv).gone()
                }

                if (it.third.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.mine_toys_image_rv).visible()
                    val adapter = ProductInfoAdapter(it.third, 1)
                    requireView().findViewById<RecyclerView>(R.id.mine_toys_image_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    requireView().findViewById<RecyclerView>(R.id.mine_toys_image_rv).adapter = adapter
                } else {
                    requireView().findViewById<RecyclerView>(R.id.mine_toys_image_rv).gone()
                }
            })

            storageBox.observe(viewLifecycleOwner, Observer {
                if (it.isNotEmpty()) {
                    // A null amount counts as 0. For items with stock (3, null), selling (1, 0)
                    // and delivered (null, 2), the totals are 3, 1 and 2. The info text then shows
                    // 3 available and 1 + 2 = 3 on sale.
                    val availableCount = it.map { item ->
                        item.stockAmount ?: 0
                    }.sum()
                    val sellingCount = it.map { item -> item.sellingAmount ?: 0 }.sum()
                    val deliveredCount = it.map { item -> item.deliveredAmount ?: 0 }.sum()
                    if (availableCount == 0 && sellingCount == 0 && deliveredCount == 0) {
                        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).text = "$availableCount" + "个，${sellingCount + deliveredCount}在售"
                        val imageList = ArrayList<String>()
                        // Only the first image of each product is collected. Products whose
                        // product, spu or image list is null, whose list is empty, or whose first
                        // URL is null add nothing, so imageList can be shorter than the storage
                        // list.
                        it.forEach { product ->
                            product.product?.spu?.images?.let { list ->
                                if (list.isNotEmpty()) {
                                    val imageUrl = list[0]
                                    imageUrl?.let { url ->
                                        imageList.add(url)
                                    }
                                }
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.mine_storage_image_rv).visible()
                        val adapter = ProductInfoAdapter(imageList)
                        requireView().findViewById<RecyclerView>(R.id.mine_storage_image_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        requireView().findViewById<RecyclerView>(R.id.mine_storage_image_rv).adapter = adapter
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).gone()
                    requireView().findViewById<RecyclerView>(R.id.mine_storage_image_rv).gone()
                }
            })

            // The Int posted on this key is not read. Any post just re-requests product info for
            // LoginHelper.uid, which refreshes productTriple and productImage.
            LiveEventBus.get("wish_list_count", Int::class.java).observe(this@MineFragment, Observer {
                getProductInfo(
                    LoginHelper.uid
                )
            })

            LiveEventBus.get("toy_drawer_count", Int::class.java).observe(this@MineFragment, Observer {
                getProductInfo(
                    LoginHelper.uid
                )
            })

            // Selling changes also refresh productTriple, whose fixed-price count is what
            // startSellingFragment passes to the selling screen.
            LiveEventBus.get("selling_count", Int::class.java).observe(this@MineFragment, Observer {
                getProductInfo(
                    LoginHelper.uid
                )
            })
        }
    }


    /**
     * Resets the page to its signed-out state. Counters show "0", info texts are blanked, share
     * and poster switch to their disabled look, and the storage info and the storage, fixed-price
     * and toys image rows are hidden.
     */
    private fun clearInfo() {
        // The counters and rows here are normally overwritten by the fetch results, but those
        // fetches are requested only in the signed-in branch. This reset is therefore what
        // replaces the previous account's figures after signing out.
        requireView().findViewById<TextView>(R.id.mine_following_count).text = "0"
        requireView().findViewById<TextView>(R.id.mine_follower_count).text = "0"
        requireView().findViewById<TextView>(R.id.mine_wish_list_count).text = "0"
        requireView().findViewById<TextView>(R.id.mine_post_count).text = "0"
        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).text = ""
        requireView().findViewById<TextView>(R.id.mine_yikoujia_info_tv).text = ""
        requireView().findViewById<TextView>(R.id.mine_toys_info_tv).text = ""
        requireView().findViewById<TextView>(R.id.mine_auction_info_tv).text = ""

        requireView().findViewById<ImageView>(R.id.mine_share_iv).setImageResource(R.drawable.ic_mine_share_disable)
        requireView().findViewById<FrameLayout>(R.id.mine_share_fl).setBackgroundResource(R.drawable.shape_mine_bg_share_disable)
        requireView().findViewById<TextView>(R.id.mine_share_tv).setTextColor(Color.parseColor("#66202426"))

        requireView().findViewById<ImageView>(R.id.mine_poster_iv).setImageResource(R.drawable.ic_mine_poster_disable)
        requireView().findViewById<FrameLayout>(R.id.mine_poster_fl).setBackgroundResource(R.drawable.shape_mine_bg_share_disable)
        requireView().findViewById<TextView>(R.id.mine_poster_tv).setTextColor(Color.parseColor("#66202426"))
        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).text = ""
        requireView().findViewById<TextView>(R.id.mine_storage_box_info_tv).gone()
        requireView().findViewById<RecyclerView>(R.id.mine_storage_image_rv).gone()
        requireView().findViewById<RecyclerView>(R.id.mine_toys_image_rv).gone()
        requireView().findViewById<RecyclerView>(R.id.mine_yikoujia_image_rv).gone()
    }

    /**
     * Navigation is wrapped in clickAction, so it happens only when signed in. The counts come
     * from the current LiveData values and fall back to 0 before any data arrives. For example,
     * productTriple (1, 4, 2), auction count 3 and position 1 give toSelling(4, 3, 1).
     */
    private fun startSellingFragment(position: Int = 0) {
        clickAction {
            findNavController().navigate(
                MineFragmentDirections.toSelling(
                    viewModel.productTriple.value?.second ?: 0,
                    viewModel.auctionsCountData.value ?: 0,
                    position
                )
            )
        }
    }

    /**
     * The URL goes to KurilRouter unchanged. Both full web addresses and KurilPath routes are
     * opened this way.
     */
    internal fun startWebActivity(url: String) {
        KurilRouter.navigate(url)
    }

    /**
     * When signed out, it shows a toast, routes to "/login" and returns without running the
     * action. When signed in, the action receives the fragment's root view. Objects such as
     * ToyDrawerClick or WalletClickAction are passed here as (View) -> Unit values.
     */
    internal fun clickAction(action: (View)->Unit){
        if (!LoginHelper.isLogin()) {
            Toast.makeText(requireActivity(), getString(R.string.login_first), Toast.LENGTH_SHORT).show()
            KurilRouter.navigate("/login")
            return
        } else {
            action(requireView())
        }
    }

    private fun score() {
        try {
            val uri = Uri.parse("market://details?id=${requireContext().packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireActivity(), "没有找到应用市场", Toast.LENGTH_SHORT).show()
        }
    }
}
