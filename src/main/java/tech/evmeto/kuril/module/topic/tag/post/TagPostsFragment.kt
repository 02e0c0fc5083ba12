/*
 * Shows a tag's posts in a two-column staggered grid, with pull-to-refresh and an empty view. The
 * paged list comes from a TagDetailViewModel scoped to the host activity, so the activity and its
 * other fragments share it. Both the refresh gesture and the empty view's action ask that model to
 * refresh. Each PagedList it emits stops the refresh spinner and is diffed into PostListAdapter.
 */
package tech.evmeto.kuril.module.topic.tag.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yalantis.ucrop.util.ScreenUtils
import kotlinx.android.synthetic.main.fragment_tag_posts.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class TagPostsFragment : BaseFragment() {
    private val viewModel: TagDetailViewModel by activityViewModels()

    private var type: String = ""
    private var relatedId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing, as with a fragment not built through newInstance, both
        // fields stay empty strings.
        type = arguments?.getString(TYPE) ?: ""
        relatedId = arguments?.getString(RELATED_ID) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_tag_posts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.tag_post_refresh_layout.setColorSchemeResources(
            R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryLight
        )
        view.tag_post_refresh_layout.setOnRefreshListener {
            viewModel.refreshPosts()
        }

        val context = requireContext()

        val adapter = PostListAdapter(context)

        // The two spans here must match the span count passed to the spacing decoration below.
        view.tag_post_rv_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        view.tag_post_rv_list.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                ScreenUtils.dip2px(context, 8f),
                true
            )
        )
        view.tag_post_rv_list.adapter = adapter
        view.tag_post_rv_list.setEmptyView(view.tag_post_empty_view)

        view.tag_post_empty_view.setActionClickListener(object : EmptyView.OnActionClickListener {
            override fun onAction(view: View) {
                viewModel.refreshPosts()
            }
        })

        // This runs before tagPostsData is read. If that property is still null afterwards, the
        // safe call registers no observer.
        viewModel.getPosts()

        // Observing with viewLifecycleOwner ties the subscription to this view. It stops when the
        // view is destroyed, and a recreated view subscribes again without piling up duplicate
        // observers.
        viewModel.tagPostsData?.observe(viewLifecycleOwner, Observer<PagedList<TopicDetailPostModel>> {
            view.tag_post_refresh_layout.isRefreshing = false
            adapter.submitList(it)
        })
    }

    companion object {
        const val TYPE = "type"
        const val RELATED_ID = "related_id"

        /**
         * The arguments are stored in a Bundle under TYPE and RELATED_ID, so onCreate can read
         * them back after the system recreates the fragment.
         */
        fun newInstance(id: String, type: String): TagPostsFragment = TagPostsFragment()
            .apply {
                this.arguments = Bundle()
                    .apply {
                        putString(TYPE, type)
                        putString(RELATED_ID, id)
                    }
            }
    }
}
