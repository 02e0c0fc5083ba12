/*
 * Shows one product's details, its seller and its category. onCreate passes the navigation
 * argument pid to the view model and starts the detail request. onViewCreated then wires the click
 * handlers and registers observers on three LiveData streams: product detail, seller info and
 * category profile. The click handlers read viewModel.userId and the current productDetailData
 * when clicked, so they act on whatever data has loaded by then.
 */
package tech.evmeto.kuril.module.topic.tag.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.aries.ui.view.radius.RadiusTextView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.ProductDetailModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.ProductStatusView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

/**
 * des:商品详情页面
 */
class ProductDetailFragment : BaseFragment() {
    val args by navArgs<ProductDetailFragmentArgs>()
    /**
     * Fragment-scoped, so the loaded data survives view recreation, such as returning from a
     * pushed screen, without a new request.
     */
    private val viewModel by viewModels<ProductDetailViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //信息传递,获取商品详细信息
        viewModel.pid = args.pid
        // This runs in onCreate rather than onViewCreated, so a recreated view reuses the loaded
        // data instead of fetching again.
        viewModel.getProductDetailInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //商品发布者个人信息页面跳转
        requireView().findViewById<RelativeLayout>(R.id.product_detail_user_rl)
            .onClick {
                // A null userId still navigates, passing an empty id to userHome.
                KurilRouter.navigate(KurilPath.userHome(viewModel.userId ?: ""))
            }

        //toolbar返回按钮跳转,视图返回
        requireView().findViewById<Toolbar>(R.id.product_detail_toolbar)
            .setNavigationOnClickListener { findNavController().navigateUp() }

        //购买按钮跳转到发布者个人信息页面
        requireView().findViewById<RadiusTextView>(R.id.product_detail_buy_rtv)
            .onClick {
                KurilRouter.navigate(KurilPath.userHome(viewModel.userId ?: ""))
            }

        //联系卖家
        requireView().findViewById<TextView>(R.id.product_detail_contact_with_seller_tv)
            .onClick {
                // Unlike the buy and profile handlers, a null userId here skips navigation
                // entirely.
                viewModel.userId?.apply { KurilRouter.navigate(KurilPath.chat(this)) }
            }

        //商品信息页面跳转
        requireView().findViewById<RelativeLayout>(R.id.product_detail_spu_info_rl)
            .onClick {
                // Does nothing until productDetailData holds a value with a non-null spuId.
                viewModel.productDetailData.value?.spuId?.apply { KurilRouter.navigate(KurilPath.spuDetail(this)) }
            }
        // Observers are registered after the click handlers, once the view exists, because every
        // callback calls requireView().
        initObserver()
    }

    /**
     * 注册本页面的livedata监听
     * 1,商品详情
     * 2,个人信息详情
     * 3,分类信息
     */
    private fun initObserver() {
        // Bound to the view lifecycle, so observers are removed when the view is destroyed and
        // added again on the next onViewCreated.
        val owner = viewLifecycleOwner
        viewModel.productDetailData.observe(owner, object : Observer<ProductDetailModel> {
            override fun onChanged(model: ProductDetailModel) {
                // The price is converted to Double and then truncated to Int, so a price of 12.9
                // shows as "¥12", with no decimals or rounding.
                requireView().findViewById<TextView>(R.id.product_detail_price_tv).text =
                    StringBuilder()
                        .append(
                            "¥"
                        )
                        .append(
                            model.price?.toDouble()?.toInt().toString()
                        ).toString()

                //商品描述
                if (model.remark?.isEmpty() == true) {
                    requireView().findViewById<TextView>(R.id.product_detail_intro_tv).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.product_detail_intro_tv).visible()
                    requireView().findViewById<TextView>(R.id.product_detail_intro_tv).text =
                        model.remark
                }

                //商品名称,商品图片
                model.spu?.apply {
                    requireView().findViewById<TextView>(R.id.product_detail_product_name_tv).text =
                        this.name
                    // Images must be non-null and non-empty; only the first image is shown.
                    if (this.images?.isEmpty() == false) {
                        ImageLoader.loadImage(
                            requireView().findViewById(R.id.product_detail_image_iv),
                            this.images!![0])
                    }
                }
                //售卖状态
                when (model.specValues?.getOrNull(0)?.id) {
                    1 -> model.specValues?.getOrNull(1)?.id?.let {
                        requireView().findViewById<ProductStatusView>(R.id.product_status_view)
                            .setStatus(it)
                    }
                    2 -> requireView().findViewById<ProductStatusView>(R.id.product_status_view)
                        .setStatus(2)
                }
            }

        })


        viewModel.userInfoData.observe(owner, object : Observer<UserInfoModel> {
            override fun onChanged(model: UserInfoModel) {
                //用户昵称
                requireView().findViewById<TextView>(R.id.product_detail_nickname_tv).text =
                    model.nickName
                ImageLoader.loadImage(
                    requireView().findViewById(R.id.product_detail_avatar_civ),
                    model.avatar,
                    true)

                //地区
                var userInfoLocation = ""
                // A null or empty province adds nothing, so the city is added without a leading
                // separator.
                userInfoLocation += if (model.province.isNullOrEmpty()) "" else model.province
                //省市用，隔开
                userInfoLocation += if (model.city.isNullOrEmpty()) "" else (if (userInfoLocation.isEmpty()) "" else ", ") + model.city
                // The view hides when neither part is present, or when the text begins with the
                // literal "null". Province "A" with city "B" gives "A, B". A city alone gives "B".
                if (userInfoLocation.isEmpty() || userInfoLocation.startsWith("null")) {
                    requireView().findViewById<TextView>(R.id.product_detail_city_tv).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.product_detail_city_tv).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.product_detail_city_tv).text =
                        userInfoLocation
                }

                //用户最后一次访问的时间
                model.lastVisitedAt?.let {
                    requireView().findViewById<TextView>(R.id.product_detail_visit_time_tv).text =
                        TimeUtils.getSocialTime(
                            it,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                }
            }

        })

        viewModel.categoryProfileInfo.observe(owner,object :
            Observer<CategoryProfileModel> {
            override fun onChanged(model: CategoryProfileModel) {
                //分类封面与分类名称
                if(model.profile?.coverImages?.isNotEmpty() == true)
                ImageLoader.loadImage(
                    requireView().findViewById(R.id.product_detail_product_avatar_iv),
                    model.profile?.coverImages?.get(0))
                requireView().findViewById<TextView>(R.id.product_detail_category_name_tv).text = model.name
            }

        })
    }


}
