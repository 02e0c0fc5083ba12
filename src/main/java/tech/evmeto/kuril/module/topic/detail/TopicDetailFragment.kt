/*
 * Shows one topic's detail screen: a header with title, content, images, tags, creator, labels and
 * an optional poll, above a list of posts. onViewCreated builds the adapter and observes the
 * activity-scoped TopicDetailViewModel. Each topicDetailData emission goes to bindsHeader, each
 * topicDetailPosts emission goes to the adapter, and a true refresh flag reloads both. onResume
 * turns viewModel.type into the publish button's text and tag, and the publish and vote actions
 * read that tag. Tapping a label sets the global TagLabelViewType.tagLabel and then invalidates
 * the post data source, so the list loads again under the chosen label.
 */
package tech.evmeto.kuril.module.topic.detail

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lxj.xpopup.XPopup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.report.ReportActivity
import tech.evmeto.kuril.module.topic.detail.helper.OnDetailActionClickListener
import tech.evmeto.kuril.module.topic.detail.holder.PostItemHolder
import tech.evmeto.kuril.network.PollModel
import tech.evmeto.kuril.network.TagLabelViewType
import tech.evmeto.kuril.network.TagLabelViewTypeHot
import tech.evmeto.kuril.network.TagLabelViewTypeLabel
import tech.evmeto.kuril.network.TagLabelViewTypeNew
import tech.evmeto.kuril.network.TopicDetailModel
import tech.evmeto.kuril.utils.CenterSmoothScroller
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.FeedVoteView
import tech.evmeto.kuril.utils.view.FollowButton
import tech.evmeto.kuril.utils.view.OnVoteClickListener
import tech.evmeto.kuril.utils.view.label.StackLabel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

import tm.charlie.expandabletextview.ExpandableTextView

class TopicDetailFragment : BaseFragment(), PostItemHolder.OnShareClickListener {
    /**
     * The ViewModel comes from the activity's store and factory, so it is shared with other
     * fragments of the same activity and outlives this fragment's view. It is read through the
     * viewModel getter at the end of the class.
     */
    private val viewModelLazy: Lazy<TopicDetailViewModel> = createViewModelLazy(
        TopicDetailViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Assigned again in every onViewCreated, so each new view gets a fresh adapter bound to the
     * current viewModel.type.
     */
    private lateinit var adapter: DetailHeaderProxyAdapter
    /**
     * Cached in onViewCreated. onResume writes its text and tag, and it runs after the view
     * exists, so the lateinit is set by then.
     */
    private lateinit var topicDetailBtn: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topic_detail, container, false)
    }

    /**
     * Mirrors the collapsed or expanded state of the header content. It flips together with
     * toggle() and is not reset when bindsHeader runs again.
     */
    private var contentIsExpanded = false

    /**
     * Holds the latest detail emission and stays null until the first one. The publish and share
     * paths then fall back to an empty or null title.
     */
    private var topicDetailModel: TopicDetailModel? = null
    private var readStarted = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topicDetailBtn = view.findViewById(R.id.topic_detail_btn)
        // A null type becomes an empty string for the adapter.
        adapter = DetailHeaderProxyAdapter(viewModel.type ?: "")

        // Taps on a post's more-action open the same bottom dialog as the header, with that post's
        // ids. Comment taps open the comment popup.
        adapter.setActionClickListener(object : OnDetailActionClickListener {
            override fun onActionClick(
                itemView: View,
                topicId: String,
                title: String?,
                type: Int,
                userId: String
            ) {
                viewModel.showBottomActionDialog(itemView, topicId, title, type, userId)
            }

            override fun onCommentClick(postId: String) {
                showCommentPop(postId)
            }

        })

        adapter.shareClickListener = this
        requireView().findViewById<RecyclerView>(R.id.topic_detail_rv).apply {
            adapter = this@TopicDetailFragment.adapter
        }
        // The ViewModel must have created topicDetailPosts before the view exists, or the !!
        // throws. Each emitted list replaces the adapter's contents.
        viewModel.topicDetailPosts!!.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }

        // Every emission stores the model and rebinds the whole header, including all of its click
        // listeners.
        viewModel.topicDetailData.observe(viewLifecycleOwner) {
            topicDetailModel = it
            bindsHeader(topicDetailModel!!)
        }

        // refresh is used as a one-shot flag. On true it reloads the detail and the posts,
        // smooth-scrolls to adapter position 1, then writes false. The observer fires again with
        // false and does nothing, so a later re-observe does not repeat the reload.
        viewModel.refresh.observe(viewLifecycleOwner) {
            if (it) {
                viewModel.refreshTopicDetail()
                viewModel.refreshTopicPosts()

                val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(requireView().findViewById<RecyclerView>(R.id.topic_detail_rv).context)
                smoothScroller.targetPosition = 1
                requireView().findViewById<RecyclerView>(R.id.topic_detail_rv).layoutManager?.apply {
                    startSmoothScroll(smoothScroller)
                }
                viewModel.refresh.value = false
            }
        }

        // When logged out, the tap shows a toast, routes to /login and stops. When the button has
        // no tag, meaning onResume matched no known type, the tap does nothing. Otherwise it opens
        // publish with the tag as the type.
        requireView().findViewById<TextView>(R.id.topic_detail_btn).onClick {
            if (!LoginHelper.isLogin()) {
                Toast.makeText(requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
                KurilRouter.navigate("/login")
                return@onClick
            }
            if (requireView().findViewById<TextView>(R.id.topic_detail_btn).tag == null) return@onClick
            val topicType = requireView().findViewById<TextView>(R.id.topic_detail_btn).tag as String
            val topicTitle = topicDetailModel?.title ?: ""
            findNavController()
                .navigate(
                    TopicDetailFragmentDirections.publish(
                        topicType,
                        topicTitle
                    )
                )

            // Fires after navigation has been requested, once the details have loaded. Both id and
            // type must then be non-null, or this throws.
            if (topicDetailModel != null) SensorsDataHelper.topicDetailPublishPost(
                topicDetailModel?.id!!,
                topicDetailModel?.type!!
            )
        }

        // onViewCreated can run more than once for the same fragment instance when its view is
        // recreated. The flag keeps topicReadStart to one call per instance, matching the single
        // topicReadEnd in onDestroy.
        if (!readStarted) {
            readStarted = true
            SensorsDataHelper.topicReadStart(viewModel.type ?: "")
        }

    }

    /**
     * Both "huati" and "article" map to tag "huati", and "wenda" maps to "wenda". Any other type
     * leaves the text and tag unchanged, so with no tag set, publish and vote do nothing.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.type == "huati" || viewModel.type == "article") {
            topicDetailBtn.text = getString(R.string.participate_in_the_topic)
            topicDetailBtn.tag = "huati"
        } else if (viewModel.type == "wenda") {
            topicDetailBtn.text = getString(R.string.participate_in_the_wenda)
            topicDetailBtn.tag = "wenda"
        }
    }

    /**
     * Called on each detail emission while the view exists, because it uses requireView
     * throughout. model.id must be non-null for the follow button.
     */
    fun bindsHeader(model: TopicDetailModel) {
        requireView().findViewById<TextView>(R.id.topic_detail_title_tv).text =
            model.title
        // For example, postCount 12 gives "12个帖子".
        requireView().findViewById<TextView>(R.id.topic_detail_content_count).text =
            "${model.postCount}个帖子"
        requireView().findViewById<ExpandableTextView>(R.id.topic_detail_content_tv).text =
            model.content
        requireView().findViewById<FollowButton>(R.id.fl_follow).setDataAndRequest(
            model.id!!, "topic"
        )

        // A null or empty list hides the image grid. Otherwise a new adapter is built on every
        // bind.
        if (model.attachments.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.topic_detail_image_rv).gone()
        } else {
            requireView().findViewById<RecyclerView>(R.id.topic_detail_image_rv).visible()
            requireView().findViewById<RecyclerView>(R.id.topic_detail_image_rv).adapter =
                TopicDetailImageAdapter(
                    this,
                    model.attachments!!
                )
        }

        // Tags follow the same rule: hidden when null or empty, and given a fresh adapter when
        // present.
        if (model.tags != null && model.tags!!.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.topic_detail_tag_rv).visible()
            requireView().findViewById<RecyclerView>(R.id.topic_detail_tag_rv).adapter =
                TopicDetailTagAdapter(model.tags!!)
        } else {
            requireView().findViewById<RecyclerView>(R.id.topic_detail_tag_rv).gone()
        }

        val topicDetailContentTextView =
            requireView().findViewById<ExpandableTextView>(R.id.topic_detail_content_tv)

        val contentAction =
            requireView().findViewById<TextView>(R.id.topic_detail_header_content_action_tv)
        // Reads lineCount once the TextView has been laid out, which is the basis for hiding the
        // expand action when content fits on one line.
        topicDetailContentTextView.post {
        // Content with zero or one line hides the expand action. Two or more lines show it and
        // attach the toggle.
        if (topicDetailContentTextView.lineCount < 2) {
            contentAction.gone()
        } else {
            contentAction.visible()
            // Each tap flips both the text view and contentIsExpanded, then sets the action's
            // label and arrow to match. Only expanding is reported to analytics.
            contentAction.onClick {
                topicDetailContentTextView.toggle()
                contentIsExpanded = !contentIsExpanded
                if (contentIsExpanded) {
                    SensorsDataHelper.postExpand(model.id!!)
                    requireView().findViewById<TextView>(R.id.topic_detail_header_content_action_tv).text =
                        getString(R.string.collapse)
                    requireView()
                        .findViewById<TextView>(R.id.topic_detail_header_content_action_tv)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_arrow_up,
                            0
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.topic_detail_header_content_action_tv).text =
                        getString(R.string.expand)
                    requireView()
                        .findViewById<TextView>(R.id.topic_detail_header_content_action_tv)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_arrow_down,
                            0
                        )
                }
            }
        }
        }

        // With a null creator, the name, avatar and their click listeners are left as they were.
        model.creator?.let {
            requireView().findViewById<TextView>(R.id.topic_detail_header_creator_name_tv).text =
                it.nickName

            ImageLoader.loadImage(
                requireView().findViewById<CircleImageView>(R.id.topic_detail_header_creator_avatar_iv),
                it.avatar
            )

            // One listener serves both the avatar and the name. It opens the creator's home page,
            // using an empty id when creatorId is null, and records the click with the analytics
            // auto-track helper.
            val onClickListener = View.OnClickListener {
                KurilRouter.navigate(KurilPath.userHome(model.creatorId ?: ""))
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            requireView().findViewById<CircleImageView>(R.id.topic_detail_header_creator_avatar_iv)
                .setOnClickListener(onClickListener)
            requireView().findViewById<TextView>(R.id.topic_detail_header_creator_name_tv)
                .setOnClickListener(onClickListener)
        }

        // The header always reports type TYPE_TOPIC and anchors the dialog on the collapsing layout.
        // creator.id must be non-null or the tap throws.
        requireView().findViewById<ImageView>(R.id.detail_header_more_action_iv).onClick {
            viewModel.showBottomActionDialog(
                requireView().findViewById<CollapsingToolbarLayout>(R.id.topic_detail_collapse_layout),
                model.id!!,
                model.title,
                ReportActivity.TYPE_TOPIC,
                model.creator?.id!!
            )
        }

        // The list always starts with the two fixed labels, followed by the server labels in
        // order. For example, labels [A, B] give [最新, 最热, A, B].
        val list = mutableListOf(
            TopicDetailModel.TopicDetailLabelModel("最新"),
            TopicDetailModel.TopicDetailLabelModel("最热")
        )
        model.labels.apply {
            if (this != null && isNotEmpty()) {
                list.addAll(this)
            }
        }

        requireView().findViewById<StackLabel>(R.id.stackLabelView).apply {
            // selectedLabelText lives in the companion object. It is shared by every instance and
            // survives fragment recreation; TopicFragment resets it for each topic opened.
            setWhichIsSelected(listOf(selectedLabelText))
            setLabels(list)
            // The click reports the label, stores its title in the companion, picks a
            // TagLabelViewType by that title and reloads the posts. The title must be non-null.
            setOnLabelClickListener(object : StackLabel.OnLabelClickListener {
                override fun onClick(
                    index: Int,
                    v: View,
                    labelModel: TopicDetailModel.TopicDetailLabelModel
                ) {
                    SensorsDataHelper.postClickLabelContent(
                        model.id!!,
                        "",
                        labelModel.title!!,
                        labelModel.relatedType ?: "",
                        ""
                    )
                    selectedLabelText = labelModel.title!!
                    // The match is by text, so a server label titled "最热" or "最新" takes the fixed
                    // branch. Any other label needs non-null relatedType and relatedId.
                    when (labelModel.title) {
                        "最热" -> {
                            TagLabelViewType.tagLabel = TagLabelViewTypeHot()
                            onLabelClick()
                        }
                        "最新" -> {
                            TagLabelViewType.tagLabel = TagLabelViewTypeNew()
                            onLabelClick()
                        }
                        else -> {
                            TagLabelViewType.tagLabel = (
                                TagLabelViewTypeLabel(
                                    labelModel.relatedType!!,
                                    labelModel.relatedId!!
                                )
                            )
                            onLabelClick()
                        }
                    }
                }
            })
        }

        // The tag switches the label area between unlimited lines and two lines and swaps the
        // icon. A tag that is neither "collapse" nor "expand" changes nothing except the reset
        // below.
        requireView().findViewById<ImageView>(R.id.iv_label_state).onClick {
            if (requireView().findViewById<ImageView>(R.id.iv_label_state).tag == "collapse") {
                requireView().findViewById<StackLabel>(R.id.stackLabelView).setMaxLines(Int.MAX_VALUE)
                requireView().findViewById<ImageView>(R.id.iv_label_state).tag = "expand"
                requireView().findViewById<ImageView>(R.id.iv_label_state)
                    .setImageResource(R.drawable.ic_label_collapse)
            } else if (requireView().findViewById<ImageView>(R.id.iv_label_state).tag == "expand") {
                requireView().findViewById<StackLabel>(R.id.stackLabelView).setMaxLines(2)
                requireView().findViewById<ImageView>(R.id.iv_label_state).tag = "collapse"
                requireView().findViewById<ImageView>(R.id.iv_label_state)
                    .setImageResource(R.drawable.ic_label_expand)
            }

            // Re-applies the current selectedLabelText, which may have changed since bind,
            // together with the same label list, after the max-lines change.
            requireView().findViewById<StackLabel>(R.id.stackLabelView).apply {
                setWhichIsSelected(listOf(selectedLabelText))
                setLabels(list)
            }
        }

        // With no poll, the vote view keeps its layout visibility and gets no listener.
        model.poll?.let {
            requireView().findViewById<FeedVoteView>(R.id.feed_detail_feed_vote_view).apply {
                visible()
                listener = object : OnVoteClickListener {
                    // A vote opens publish like the button does, but also passes the poll's id and
                    // the chosen option name.
                    override fun onVoteClick(pollModel: PollModel, name: String) {
                        // Depends on onResume having set the button tag. Without a tag the vote
                        // does nothing.
                        val topicType =
                            requireView().findViewById<TextView>(R.id.topic_detail_btn).tag as? String ?: return
                        val topicTitle = topicDetailModel?.title ?: ""
                        findNavController()
                            .navigate(
                                TopicDetailFragmentDirections.publish(
                                    topicType,
                                    topicTitle,
                                    pollModel.id,
                                    name
                                )
                            )
                    }
                }
                setData(it, true)
            }
        }
    }

    /**
     * TagLabelViewType.tagLabel must already be set. This clears isInit and invalidates the
     * current list's data source so the posts load again. If no list has been emitted yet, nothing
     * is invalidated.
     */
    fun onLabelClick() {
        TagLabelViewType.isInit = false
        viewModel.topicDetailPosts?.value?.dataSource?.invalidate()
    }

    /**
     * Reports the comment tap, then shows the comment popup with this fragment, the shared
     * ViewModel and the post id. The popup moves up when the keyboard opens.
     */
    private fun showCommentPop(postId: String) {
        SensorsDataHelper.postClickComment(postId)
        XPopup.Builder(context)
            .moveUpToKeyboard(true)
            .asCustom(
                TopicCommentPopup(
                    this,
                    viewModel,
                    postId
                )
            )
            .show()
    }

    companion object {
        /**
         * Defaults to "最新", matching the first fixed label, and is shared across all instances.
         */
        var selectedLabelText: String = "最新"
    }

    override fun onShareClick(itemView: View) {
        // Shares the ViewModel's topicId, with a null title if the detail has not loaded yet.
        viewModel.onShareClick(itemView, viewModel.topicId, topicDetailModel?.title)
    }

    /**
     * Copies the on-screen pixels of view into dest. getLocationInWindow gives the view's window
     * offset, and the rect spans its size from there. For example, a view at (0, 200) sized
     * 1080x600 gives Rect(0, 200, 1080, 800). The finished callback runs on the main looper.
     */
    private fun convertLayoutToBitmap(
        window: Window,
        view: View,
        dest: Bitmap,
        listener: PixelCopy.OnPixelCopyFinishedListener
    ) {
        val locations = IntArray(2)
        view.getLocationInWindow(locations)
        val rect = Rect(
            locations[0],
            locations[1],
            locations[0] + view.width,
            locations[1] + view.height
        )
        PixelCopy.request(window, rect, dest, listener, Handler(Looper.getMainLooper()))
    }

    override fun onDestroy() {
        // Reports read end with the type and the ViewModel's source before the fragment is torn
        // down, pairing with the single topicReadStart.
        SensorsDataHelper.topicReadEnd(viewModel.type ?: "", viewModel.source)
        super.onDestroy()
    }

    /**
     * Each access goes through the lazy. The first access needs the fragment attached, because the
     * lazy reads requireActivity().
     */
    private val viewModel: TopicDetailViewModel
        get() = viewModelLazy.value
}
