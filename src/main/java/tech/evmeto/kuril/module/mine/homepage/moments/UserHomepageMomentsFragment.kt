/*
 * Shows one user's posts as a paged list. newInstance stores the user id, nickname and avatar in
 * the fragment arguments, and onViewCreated reads them back. It uses the nickname and avatar to
 * build the adapter and the id to ask the view model for a paged list. Each list the view model
 * emits is then submitted to the adapter. A "delete_post" event on the bus makes the view model
 * invalidate the current source, so the list reloads from the first page.
 */
package tech.evmeto.kuril.module.mine.homepage.moments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_user_homepage_moments.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class UserHomepageMomentsFragment : BaseFragment() {

    companion object {

        const val USER_ID = "user_id"
        const val NICKNAME = "nickname"
        const val AVATAR = "avatar"

        fun newInstance(id: String, nickname: String?, avatar: String?): UserHomepageMomentsFragment {

            val fragment = UserHomepageMomentsFragment()
            val bundle = Bundle()
            bundle.putString(USER_ID, id)
            bundle.putString(NICKNAME, nickname)
            bundle.putString(AVATAR, avatar)
            fragment.arguments = bundle
            return fragment

        }

    }

    private val viewModel: UserHomepageMomentsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_user_homepage_moments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {

            val adapter = MomentsAdapter(
                nickname = it.getString(NICKNAME, ""),
                avatar = it.getString(AVATAR, "")
            )

            rv_list.layoutManager = LinearLayoutManager(context)
            rv_list.adapter = adapter
            rv_list.setEmptyView(empty_view)

            // The id must be present: getString returns null when no id was stored, and the !!
            // then throws.
            viewModel.getPageList(it.getString(USER_ID)!!)

            // This must follow getPageList, since itemPageList stays null until then and the safe
            // call would observe nothing.
            viewModel.itemPageList?.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })

        }

        LiveEventBus.get("delete_post", String::class.java)
            .observe(viewLifecycleOwner, Observer { viewModel.refresh() })

    }

}
