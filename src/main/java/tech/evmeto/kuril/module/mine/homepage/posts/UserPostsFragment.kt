/*
 * Shows one user's posts as a paged list, with an empty view when there are none. The user id
 * comes from the arguments that newInstance writes. onViewCreated passes that id to the view
 * model, which builds the paged LiveData, and then hands each PagedList it emits to the adapter. A
 * delete_post event on the bus makes the view model invalidate its data source so the list
 * reloads.
 */
package tech.evmeto.kuril.module.mine.homepage.posts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.UserPostsModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView

class UserPostsFragment : BaseFragment() {

    private val viewModel by viewModels<UserPostsViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_homepage_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<EmptyRecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        val adapter = UserPostsAdapter()
        view.findViewById<EmptyRecyclerView>(R.id.rv_list).adapter = adapter
        view.findViewById<EmptyRecyclerView>(R.id.rv_list).setEmptyView(view.findViewById<EmptyView>(R.id.empty_view))

        // The id must be present: a fragment not created through newInstance has no USER_ID, and
        // the !! below throws.
        val userId = arguments?.getString(USER_ID)
        // This must run before the observe call, since pageList stays null until it is assigned
        // and the ?. would then skip observing.
        viewModel.getPageList(userId!!)
        viewModel.pageList?.observe(viewLifecycleOwner, Observer<PagedList<UserPostsModel.UserPostModel>> {
            adapter.submitList(it)
        })

        // The event's String payload is ignored, so any delete_post event reloads the whole list.
        LiveEventBus.get("delete_post", String::class.java)
            .observe(viewLifecycleOwner, Observer {
                viewModel.refresh()
            })
    }

    companion object {
        const val USER_ID = "user_id"

        fun newInstance(id: String) = UserPostsFragment().apply {
            arguments = Bundle().apply {
                putString(USER_ID, id)
            }
        }
    }

}
