/*
 * Shows one topic's detail screen, using a view model shared by the whole hosting activity.
 * onCreate copies the navigation arguments into that view model, resets the process-wide label
 * filter and records a view event. onViewCreated then sets up the toolbar (back navigation,
 * overflow icon, share item), starts loading the topic info and its posts, and observes
 * topicDetailData to set the toolbar title. The share dialog uses that title, so it shows the
 * topic title only after the data has arrived.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.android.synthetic.main.fragment_topic.*
import org.jetbrains.anko.dip
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.TagLabelViewType
import tech.evmeto.kuril.network.TagLabelViewTypeBase
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.share.showShareDialog

/**
 * 话题详情页
 */
class TopicFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so the instance outlives this fragment and is shared with
     * the activity's other fragments.
     */
    private val viewModel by activityViewModels<TopicDetailViewModel>()
    /**
     * Parsed lazily from the fragment arguments through TopicFragmentArgs.fromBundle; the first
     * access throws IllegalArgumentException if any of the four strings is absent or null.
     */
    private val args by navArgs<TopicFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_topic, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwritten on every creation, before onViewCreated starts the loads, so identifiers
        // left in the shared view model by an earlier topic are replaced.
        viewModel.source = args.source
        viewModel.type = args.type
        viewModel.topicId = args.topicId
        viewModel.postId = args.postId
        // A new topic starts unfiltered: the label filter and its chip are process-wide
        TagLabelViewType.tagLabel = TagLabelViewTypeBase()
        // Reset together with the filter so the selected label text shown elsewhere matches the
        // fresh, unfiltered state.
        TopicDetailFragment.selectedLabelText = "最新"
        setHasOptionsMenu(true)

        val type = args.type
        val topicId = args.topicId
        val postId = args.postId
        SensorsDataHelper.topicViews(type, topicId, postId ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reserve an end margin for the toolbar title on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // dip converts 48 dp to pixels for the screen density, e.g. 96 px at density 2.0.
            topic_detail_tb.titleMarginEnd = requireActivity().dip(48)
        }

        topic_detail_tb.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        topic_detail_tb.apply {
            overflowIcon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_more_vert_black_24dp)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_share -> {
                        SensorsDataHelper.topicMoreShare(viewModel.topicId)
                        // The path loses its leading slash, gets topicId appended as a query
                        // parameter and then goes to KurilPath.shareUrl; the dialog title is
                        // whatever the toolbar shows at that moment.
                        requireContext().showShareDialog(topic_detail_tb?.title.toString(), KurilPath.shareUrl("/pages-community/post/list".removePrefix("/").addQueryParameter("topicId", viewModel.topicId)))

                        true
                    }
                    else -> super.onOptionsItemSelected(it)
                }
            }
        }

        TagLabelViewType.isInit = true

        // Both requests start on every view creation, including a return from the back stack, so
        // the topic data is fetched again each time.
        viewModel.getTopicDetailInfo()
        viewModel.loadTopicDetailPosts()

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed while
        // the shared view model lives on.
        viewModel.topicDetailData.observe(viewLifecycleOwner) { data ->
            topic_detail_tb?.title = data.title
        }
    }

}
