/*
 * Shows a two-page pager with two tab labels and keeps the labels' selected state matched to the
 * visible page, whether the user swipes or taps a label. A red dot beside each label is shown or
 * removed from layout by the flags in userFeedInfoData. Tapping a label while its dot is showing
 * calls createLastClick. New feed info is requested only for a logged-in user, so otherwise the
 * dots keep the visibility set in the layout.
 */
package tech.evmeto.kuril.module.topic.list.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.aries.ui.view.radius.RadiusTextView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.UserFeedInfoModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class FollowBoardFragment : BaseFragment() {

    companion object {
        /**
         * Arguments are always an empty Bundle; the fragment reads nothing from them.
         */
        fun newInstance() = FollowBoardFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment does.
     */
    private val viewModel: FollowBoardViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_board_follow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Preselects the first label to match the pager's starting page 0, because no page-change
        // callback has run yet.
        requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).isSelected = true
        val adapter = FollowPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.follow_board_viewpager2).adapter = adapter

        // Keeps the labels in step when the page changes by swipe; positions other than 0 and 1
        // leave both labels as they are.
        requireView().findViewById<ViewPager2>(R.id.follow_board_viewpager2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    when (position) {
                        0 -> {
                            requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).isSelected =
                                true
                            requireView().findViewById<RadiusTextView>(R.id.follow_board_user_tv).isSelected =
                                false
                        }

                        1 -> {
                            requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).isSelected =
                                false
                            requireView().findViewById<RadiusTextView>(R.id.follow_board_user_tv).isSelected =
                                true
                        }
                    }
                }
            })

        // Sets the labels and the page directly; when this moves the pager to a different page,
        // onPageSelected also runs and applies the same selection again.
        requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).onClick {
            requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).isSelected = true
            requireView().findViewById<RadiusTextView>(R.id.follow_board_user_tv).isSelected =
                false
            requireView().findViewById<ViewPager2>(R.id.follow_board_viewpager2).currentItem = 0
            // The dot is not hidden here; it changes only when userFeedInfoData emits again.
            if (requireView().findViewById<ImageView>(R.id.feed_follow_topic_red_dot_iv).visibility == View.VISIBLE) {
                viewModel.createLastClick()
            }
        }

        requireView().findViewById<RadiusTextView>(R.id.follow_board_user_tv).onClick {
            requireView().findViewById<RadiusTextView>(R.id.follow_board_huati_tv).isSelected =
                false
            requireView().findViewById<RadiusTextView>(R.id.follow_board_user_tv).isSelected = true
            requireView().findViewById<ViewPager2>(R.id.follow_board_viewpager2).currentItem = 1
            // Same rule as the first label, but checked against the user dot.
            if (requireView().findViewById<ImageView>(R.id.feed_follow_user_red_dot_iv).visibility == View.VISIBLE) {
                viewModel.createLastClick()
            }
        }
        // Logged-out users never trigger the request.
        if (LoginHelper.isLogin()) {
            viewModel.getNewFeedInfo()
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // sets both dots at once: with topic true and user false, the topic dot shows and the user
        // dot is removed from layout.
        viewModel.userFeedInfoData.observe(viewLifecycleOwner, Observer<UserFeedInfoModel> {
            if (it.topic) {
                requireView().findViewById<ImageView>(R.id.feed_follow_topic_red_dot_iv).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.feed_follow_topic_red_dot_iv).gone()
            }

            if (it.user) {
                requireView().findViewById<ImageView>(R.id.feed_follow_user_red_dot_iv).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.feed_follow_user_red_dot_iv).gone()
            }
        })
    }

}
