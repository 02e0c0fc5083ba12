/*
 * Shows a detail screen for a tag or a category, with a header, a tab strip and a paged list of
 * content. The id and type come from navigation arguments and are written into an activity-scoped
 * view model. The tab pager is built from that view model, and then a profile load is started
 * whose result drives one of two header observers. As the app bar scrolls, its offset is fed into
 * translationView, which slides, fades and resizes the header views together. Taps on feeds and
 * topics in the child lists come back through the listener interface and are turned into router
 * paths.
 */
package tech.evmeto.kuril.module.topic.tag

import android.os.Bundle
import android.transition.TransitionInflater
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.marginStart
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.aries.ui.view.radius.RadiusTextView
import com.aries.ui.view.tab.CommonTabLayout
import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.luck.picture.lib.tools.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.TagProfileInfoModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.FollowButton
import tech.evmeto.libs.AppBarStateChangeListener
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

class TagDetailFragment : BaseFragment(), OnTopicListFragmentListener {

    /**
     * Scoped to the activity, so the id and type written in onViewCreated are shared with any
     * other fragment of that activity using the same view model class.
     */
    private val viewModel: TagDetailViewModel by activityViewModels()
    private val args: TagDetailFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Postponed here and released only at the end of onViewCreated, so the shared-element move
        // runs once listeners, pager and observers are in place.
        postponeEnterTransition()
        sharedElementEnterTransition = TransitionInflater.from(context)
            .inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before setupTabPager and getProfileInfo, because both the tab data and the
        // pager adapter read id and type.
        viewModel.id = args.id.toLong()
        viewModel.type = args.type

        // Only the exact type "category" shows the match-more button; any other value, including
        // "tag", hides it.
        if (viewModel.type == "category") {
            requireView().findViewById<RadiusTextView>(R.id.category_search_more_tv).visible()
        } else {
            requireView().findViewById<RadiusTextView>(R.id.category_search_more_tv).gone()
        }

        requireView().findViewById<MaterialToolbar>(R.id.tag_detail_toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<RadiusTextView>(R.id.tag_detail_search_iv).setOnClickListener {
            KurilRouter.navigate(KurilPath.search())
        }

        // Every offset change of the app bar reaches translationView through this listener;
        // without it the header stays in its expanded layout.
        requireView().findViewById<AppBarLayout>(R.id.tag_detail_appbar)
            .addOnOffsetChangedListener(mAppBarStateChangeListener)

        setupTabPager()

        // The request is started before the observers attach, but LiveData hands its latest value
        // to an observer once it becomes active, so a result that arrives first is not lost.
        viewModel.getProfileInfo()

        viewModel.tagProfileInfo.observe(viewLifecycleOwner, object : Observer<TagProfileInfoModel> {
            override fun onChanged(model: TagProfileInfoModel) {
                requireView().findViewById<TextView>(R.id.tag_detail_name_tv).text = model.name

                // A missing description still shows the intro view; only an empty one hides it
                if (model.description?.isEmpty() == true) {
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).visible()
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).text =
                        model.description
                }

                model.images?.let {
                    it.logo?.let { logo ->
                        ImageLoader.loadCornerImage(
                            requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar),
                            logo,
                            isCircle = true
                        )
                    }
                }

                requireView().findViewById<TextView>(R.id.tag_detail_follower_tv).text =
                    "${model.followerCount ?: 0} 人关注"

                // A null followed flag counts as not followed; id and type are set so the button
                // knows what it acts on.
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow)
                    .isFollow = model.followed == true
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow)
                    .mId = viewModel.id.toString()
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow).mType = "tag"
            }

        })

        viewModel.categoryProfileInfo.observe(viewLifecycleOwner, object : Observer<CategoryProfileModel> {
            override fun onChanged(model: CategoryProfileModel) {
                requireView().findViewById<TextView>(R.id.tag_detail_name_tv).text = model.name

                // Same visibility rule as the tag observer: only a non-null empty description
                // hides the intro view.
                if (model.description?.isEmpty() == true) {
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).gone()
                } else {
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).visible()
                    requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).text =
                        model.description
                }

                model.profile?.let {
                    it.coverImages?.apply {
                        if (this.isNotEmpty()) {
                            // The cast requires the avatar's parent to be a RelativeLayout. A
                            // category with at least one cover image gets a 96dp avatar using the
                            // first image, which matches the category maximum in
                            // getTranslationWidth.
                            val params = requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).layoutParams as RelativeLayout.LayoutParams
                            params.width = ScreenUtils.dip2px(requireContext(), 96f)
                            params.height = ScreenUtils.dip2px(requireContext(), 96f)

                            requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).layoutParams = params

                            ImageLoader.loadCornerImage(
                                requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar),
                                this[0],
                                isCircle = true
                            )
                        }
                    }
                }

                // This replaces whatever description was just written with the product and wish
                // counts. The view keeps the visibility chosen above, so an empty description
                // still leaves it hidden.
                requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).text =
                    "${model.productCount}人在卖，${model.wishCount}人想要"

                // Hidden for categories, but its id and type are still set.
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow).gone()
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow)
                    .mId = viewModel.id.toString()
                requireView().findViewById<FollowButton>(R.id.tag_fl_follow).mType = "category"
            }
        })

        requireView().findViewById<RadiusTextView>(R.id.category_search_more_tv).onClick {
            KurilRouter.navigate(KurilPath.categoryMatchMore(viewModel.id.toString()))
        }

        startPostponedEnterTransition()
    }

    private fun setupTabPager() {
        val mTabLayoutWithoutProducts = requireView().findViewById<CommonTabLayout>(R.id.tab_layout)
        // Type "tag" gets the full tab list; every other type gets the list without products.
        mTabLayoutWithoutProducts.setTabData(
            if (viewModel.type == "tag") viewModel.tabs else viewModel.tabsWithoutProducts
        )

        requireView().findViewById<ViewPager2>(R.id.view_pager).apply {
            adapter =
                TagDetailPagerAdapter(this@TagDetailFragment, viewModel.id, viewModel.type)
            // -1 is the ViewPager2 default limit, leaving offscreen page retention to
            // RecyclerView's own caching.
            offscreenPageLimit = -1
        }

        // The tab listener moves the pager without animation, and the page callback below moves
        // the tab indicator, so a swipe or a tap keeps both in step.
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        requireView().findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<CommonTabLayout>(R.id.tab_layout).currentTab = position
            }
        })

        // Opens on page index 3 without a scroll animation; the page callback then selects the
        // matching tab.
        requireView().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(3, false)
    }

    override fun onFeedsItemClick(item: FeedModel) {
        // A feed of feedType "topic" uses its own id as the topic, while any other feed uses its
        // topicId. For example, feedType "post", type "post", id "9" and topicId "4" give topicId
        // 4 and postId 9. A type other than "post" sends an empty postId.
        val postTopicId = if (item.feedType == "topic") item.id else item.topicId
        val postId = if (item.type == "post") item.id else ""

        // Nothing happens if the topic id or type is null.
        if (postTopicId != null && item.type != null) {
            KurilRouter.navigate(
                "/pages-community/post/list"
                    .addQueryParameter("topicId", postTopicId)
                    .addQueryParameter("type", item.type!!)
                    .addQueryParameter("source", "tag详情页")
                    .addQueryParameter("postId", postId)
            )
        }
    }

    /**
     * Unlike feed clicks, no postId is added, and a null type throws at the non-null assertion.
     */
    override fun onTopicListFragmentInteraction(item: CircleTopicModel) {
        KurilRouter.navigate(
            "/pages-community/post/list"
                .addQueryParameter("topicId", item.id)
                .addQueryParameter("type", item.type!!)
                .addQueryParameter("source", "tag详情页")
        )
    }

    /**
     * Offset scales every shift linearly from 0 to its full value. With marginStart 16px and
     * offset 0.5, X is 8 × 2 = 16px and the base Y is 8 × 1.6 = 12.8px. The avatar then moves
     * 11.52px down, the name 15.36px, and the intro and follower text 12.8px.
     */
    private fun translationView(offset: Float) {
        val translationScaleX =
            offset * requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).marginStart * 2
        val translationScaleY =
            offset * requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).marginStart * 1.6f

        requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).translationX =
            translationScaleX
        requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).translationY =
            translationScaleY * 0.9f

        requireView().findViewById<TextView>(R.id.tag_detail_name_tv).translationX =
            translationScaleX
        requireView().findViewById<TextView>(R.id.tag_detail_name_tv).translationY =
            translationScaleY * 1.2f

        requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).translationX =
            translationScaleX
        requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).translationY =
            translationScaleY

        requireView().findViewById<TextView>(R.id.tag_detail_follower_tv).translationX =
            translationScaleX
        requireView().findViewById<TextView>(R.id.tag_detail_follower_tv).translationY =
            translationScaleY

        requireView().findViewById<FollowButton>(R.id.tag_fl_follow).translationY =
            translationScaleY * 1.2f

        // Each call starts a new alpha animation toward 1 − offset, so these two views are opaque
        // at offset 0 and transparent at offset 1.
        requireView().findViewById<TextView>(R.id.tag_detail_follower_tv).animate().alpha(1f - offset)
        requireView().findViewById<TextView>(R.id.tag_detail_intro_tv).animate().alpha(1f - offset)

        // Name text grows from 16sp at offset 0 to 20sp at offset 1, for example 18sp at 0.5.
        requireView().findViewById<TextView>(R.id.tag_detail_name_tv)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, (16 + 4 * offset))

        // The avatar size is rewritten on every offset change, which overrides the 96dp set by the
        // category observer for any offset above 0.
        val params: RelativeLayout.LayoutParams =
            requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).layoutParams as RelativeLayout.LayoutParams
        params.width = getTranslationWidth(offset)
        params.height = getTranslationWidth(offset)
        requireView().findViewById<ImageView>(R.id.tag_detail_civ_avatar).layoutParams = params
    }

    /**
     * Interpolates linearly from the type's maximum down to 40dp. For a tag at density 2, the
     * maximum is 112px and the minimum 80px, so offset 0.5 gives 112 − 32 × 0.5 = 96px, and the
     * result is truncated to an Int.
     */
    private fun getTranslationWidth(offset: Float): Int {
        var maxSize =
            if (viewModel.type == "category") ScreenUtils.dip2px(requireContext(), 96f) else ScreenUtils.dip2px(
                requireContext(), 56f
            )
        var minSize = maxSize - (maxSize - ScreenUtils.dip2px(requireContext(), 40f)) * offset
        return minSize.toInt()
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onViewCreated
     * registers it. Of its two callbacks, only onOffsetChanged changes any view.
     */
    private val mAppBarStateChangeListener: AppBarStateChangeListener =
        object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                when (state) {
                    State.EXPANDED -> {
                    }
                    else -> {
                    }
                }
            }

            override fun onOffsetChanged(state: State?, percent: Float) {
                translationView(percent)
            }
        }
}
