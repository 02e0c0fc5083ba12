/*
 * Shows a user's homepage with a profile header, a tab strip tied to a ViewPager2, and a purchase
 * bar that totals the checked products. onViewCreated copies the navigation arguments into the
 * activity-scoped view model, decides between loading the user's own profile and loading another
 * user's, and wires up the listeners. observe then turns the view model's LiveData into view
 * updates. The pager adapter is set in setUserInfo once profile data arrives. The app bar's offset
 * drives translationView, which slides, resizes and fades the header as it collapses.
 */
package tech.evmeto.kuril.module.mine.homepage

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginStart
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.aries.ui.view.radius.RadiusTextView
import com.aries.ui.view.tab.CommonTabLayout
import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.FollowButton
import tech.evmeto.libs.AppBarStateChangeListener
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.invisible
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils
import java.util.Locale

class UserHomepageFragment : BaseFragment() {

    /**
     * The view model is scoped to the activity, so its state outlives this fragment's view. That
     * is why onViewCreated resets the checked list and userInfo before observing.
     */
    private val viewModel by activityViewModels<UserHomepageViewModel>()
    private val args: UserHomepageFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user_homepage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.userId = args.uid
        viewModel.id = args.id
        // The same id argument is stored raw in id and also parsed as a JSON string array into
        // ids.
        viewModel.ids = Gson().fromJson<ArrayList<String>>(args.id, object : TypeToken<List<String?>?>() {}.type)
        // Starts with an empty selection, so the purchase bar first shows the disabled "未选购" state
        // with a total of 0. postValue applies the value later, on the main thread.
        viewModel.productCheckedList.postValue(arrayListOf())
        // The last user shown is cleared at once, so the observer below never shows it here.
        viewModel.userInfo.value = null

        // An empty uid or the logged-in uid means this is the user's own page: meInfo is loaded
        // and follow and chat are hidden. Any other uid loads userInfo and hands the uid to the
        // follow button.
        if (args.uid == "" || args.uid == LoginHelper.uid) {
            viewModel.getMeInfo()
            requireView().findViewById<FollowButton>(R.id.fl_follow).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_chat).visibility = View.GONE
        } else {
            viewModel.getUserInfo()
            requireView().findViewById<FollowButton>(R.id.fl_follow).setDataAndRequest(args.uid)
            requireView().findViewById<FollowButton>(R.id.fl_follow).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_chat).visibility = View.VISIBLE
        }

        requireView().findViewById<MaterialToolbar>(R.id.user_home_tb).setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<AppBarLayout>(R.id.user_home_appbar).addOnOffsetChangedListener(mAppBarStateChangeListener)

        requireView().findViewById<ImageView>(R.id.iv_chat).onClick {
            KurilRouter.navigate(KurilPath.chat(args.uid))
        }

        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(viewModel.tabs)
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // Keeps the tab strip in step with swipes. The purchase bar is visible only while page 2
        // is selected.
        requireView().findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = position
                if (position == 2) {
                    requireView().findViewById<ConstraintLayout>(R.id.user_home_buy_ll).visible()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.user_home_buy_ll).gone()
                }
            }
        })

        // Passing null still marks the bar clickable, so taps on its empty area are consumed and
        // do not reach the views behind it.
        requireView().findViewById<ConstraintLayout>(R.id.user_home_buy_ll).setOnClickListener(null)
        requireView().findViewById<RadiusTextView>(R.id.user_home_buy).onClick {
            // Nothing happens when no product is checked.
            if (viewModel.productCheckedList.value!!.isEmpty()) {
                return@onClick
            }
            // The total is parsed back from the displayed text. For example, "￥10000.5" becomes
            // 10000.5 and is rejected, while exactly "￥10000.0" is allowed.
            if ((requireView().findViewById<TextView>(R.id.user_total_price).text.toString().replace("￥", "").toDouble() > 10000)) {
                Toast.makeText(requireActivity(), "商品总价不能大于 10000 元", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val tempList = viewModel.productCheckedList.value!!
            // Compares each item's source with the one before it, so all items must share one
            // source. For sources A, A, B the check fails at x = 2. A single item never enters the
            // loop.
            for (x in 1 until tempList.size) {
                if (tempList[x - 1].source != tempList[x].source) {
                    Toast.makeText(requireActivity(), "实体商品和盒机直发不可一起购买", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
            }
            // Opens order creation for this page's user and passes the checked products as JSON.
            KurilRouter.navigate(KurilPath.orderMake(viewModel.userId!!), Gson().toJson(tempList))
        }

        observe()
    }

    private fun observe() {
        // The view model is shared, so meInfo can still hold the user's own profile while another
        // user's page is open. It is drawn only on the user's own page.
        viewModel.meInfo.observe(viewLifecycleOwner) {
            if (args.uid != "" && args.uid != LoginHelper.uid) {
                return@observe
            }
            // A missing province with a present city yields just the city. A missing city leaves
            // just the province.
            var location = it.province.orEmpty()
            if (!it.city.isNullOrEmpty()) {
                location += (if (location.isEmpty()) "" else ", ") + it.city
            }
            setUserInfo(it.avatar, it.nickName, location, it.lastVisitedAt)
        }
        // A Success result is rendered with the same province and city joining as meInfo. An Error
        // result shows the exception text as a toast.
        viewModel.userInfo.observe(viewLifecycleOwner) {
            if (it is DataResult.Success) {
                var location = it.data.province.orEmpty()
                if (!it.data.city.isNullOrEmpty()) {
                    location += (if (location.isEmpty()) "" else ", ") + it.data.city
                }
                setUserInfo(it.data.avatar, it.data.nickName, location, it.data.lastVisitedAt)
            } else if (it is DataResult.Error) {
                Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.productCheckedList.observe(viewLifecycleOwner) { productList ->
            if (productList.isEmpty()) {
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).text = "未选购"
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isSelected = false
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isEnabled = false
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isClickable = false
                requireView().findViewById<TextView>(R.id.user_prd_total_count).text = "0个共计"
                requireView().findViewById<TextView>(R.id.user_total_price).text = "￥0.0"
            } else {
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).text = "购买"
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isSelected = true
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isClickable = true
                requireView().findViewById<RadiusTextView>(R.id.user_home_buy).isEnabled = true
                // Reads the same list that was passed in as productList.
                val checkedList = viewModel.productCheckedList.value!!
                var totalPrice = 0.0
                checkedList.forEach { product ->
                    totalPrice += product.priceFloat
                }
                requireView().findViewById<TextView>(R.id.user_prd_total_count).text = "${checkedList.size}个共计"
                // Locale.ROOT keeps a dot as the decimal separator, so the parse in the buy
                // handler can read the text back. For example, prices 12.34 and 5.0 give 17.34,
                // shown as "￥17.3".
                requireView().findViewById<TextView>(R.id.user_total_price).text = "￥%.1f".format(Locale.ROOT, totalPrice)
            }
        }
        viewModel.tradeSetting.observe(viewLifecycleOwner) {
            if (it is DataResult.Success) {
                // Builds the shipping note. With defaultFee "8" and productPriceForFree 99 it
                // reads "另需邮费￥8，满￥99包邮". With no fee only the free-shipping part is shown, and
                // with neither the note is empty.
                var info = if (it.data.expressStrategy?.defaultFee.isNullOrEmpty()) {
                    ""
                } else {
                    "另需邮费￥${it.data.expressStrategy?.defaultFee}"
                }
                if (it.data.expressStrategy?.productPriceForFree != null) {
                    info += (if (info.isEmpty()) "" else "，") + "满￥${it.data.expressStrategy?.productPriceForFree}包邮"
                }
                requireView().findViewById<TextView>(R.id.user_total_price_sub).text = info
            } else if (it is DataResult.Error) {
                Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * A null avatar, nickname or visit time leaves that view as it is. A null or empty location,
     * or one beginning with "null", hides the location row instead.
     */
    private fun setUserInfo(avatar: String?, nickname: String?, location: String?, visitTime: String?) {
        avatar?.let {
            ImageLoader.loadImage(requireView().findViewById<CircleImageView>(R.id.civ_avatar), it)
        }
        nickname?.let {
            requireView().findViewById<TextView>(R.id.tv_nickname).text = it
        }
        if (location.isNullOrEmpty() || location.startsWith("null")) {
            requireView().findViewById<TextView>(R.id.tv_location).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_location).text = location
        }
        visitTime?.let {
            requireView().findViewById<TextView>(R.id.tv_visit_time).text =
                TimeUtils.getSocialTime(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        }

        // Each call replaces the adapter, rebuilding the pages with this nickname and avatar, and
        // then moves to page 2. So every arrival of profile data resets the pager to the purchase
        // page.
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter =
            UserHomepagePagerAdapter(requireActivity() as BaseActivity, args.uid, nickname, avatar)
        requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(2, true)
    }

    /**
     * The toolbar title is shown only in the EXPANDED state and hidden in every other state. Every
     * offset change is passed to translationView.
     */
    private val mAppBarStateChangeListener: AppBarStateChangeListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State?) {
            if (state == State.EXPANDED) {
                //展开状态
                requireView().findViewById<TextView>(R.id.toolbar_title).visible()
            } else {
                //折叠状态
                requireView().findViewById<TextView>(R.id.toolbar_title).invisible()
            }
        }

        override fun onOffsetChanged(state: State, offset: Float) {
            translationView(offset)
        }
    }

    /**
     * Moves the header views in proportion to the avatar's start margin. With a 16px margin and an
     * offset of 0.5, translateX is 16 and translateY is 12.8. The nickname, chat and follow views
     * use 1.2 times that, 15.36. The nickname text size becomes 18sp, and the location, visit time
     * and toolbar title fade to alpha 0.5.
     */
    private fun translationView(offset: Float) {
        val translateX = requireView().findViewById<CircleImageView>(R.id.civ_avatar).marginStart * offset * 2
        val translateY = requireView().findViewById<CircleImageView>(R.id.civ_avatar).marginStart * offset * 1.6f
        requireView().findViewById<CircleImageView>(R.id.civ_avatar).translationX = translateX
        requireView().findViewById<CircleImageView>(R.id.civ_avatar).translationY = translateY
        requireView().findViewById<TextView>(R.id.tv_nickname).translationX = translateX
        requireView().findViewById<TextView>(R.id.tv_nickname).translationY = 1.2f * translateY
        requireView().findViewById<TextView>(R.id.tv_location).translationX = translateX
        requireView().findViewById<TextView>(R.id.tv_location).translationY = translateY
        requireView().findViewById<TextView>(R.id.tv_visit_time).translationX = translateX
        requireView().findViewById<TextView>(R.id.tv_visit_time).translationY = translateY
        requireView().findViewById<ImageView>(R.id.iv_chat).translationY = 1.2f * translateY
        requireView().findViewById<FollowButton>(R.id.fl_follow).translationY = 1.2f * translateY
        requireView().findViewById<TextView>(R.id.tv_visit_time).animate().alpha(1 - offset)
        requireView().findViewById<TextView>(R.id.tv_location).animate().alpha(1 - offset)
        requireView().findViewById<TextView>(R.id.tv_nickname).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 + 4 * offset)
        requireView().findViewById<TextView>(R.id.toolbar_title).animate().alpha(1 - offset)
    }
}
