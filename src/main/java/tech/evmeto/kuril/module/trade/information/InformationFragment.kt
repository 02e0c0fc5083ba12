/*
 * Shows a list of news items filtered by tag ids that arrive as a JSON string array in the
 * navigation arguments. onCreateView parses those ids into longs before the view model is created,
 * because the lazy view model factory reads them. onViewCreated wires the toolbar, adapter and
 * calendar button once per retained root view, then on every call requests the news and observes
 * the paged list and the follow results. Tab clicks store the tab type on the view model class and
 * invalidate the current data source so the list reloads.
 */
package tech.evmeto.kuril.module.trade.information

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.trade.information.news.NewsAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class InformationFragment : BaseFragment() {

    val args by navArgs<InformationFragmentArgs>()

    private lateinit var tags: LongArray

    /**
     * The factory reads tags, so the view model must not be accessed before onCreateView has
     * filled tags; otherwise the lateinit access throws.
     */
    val viewModel by viewModels<InformationViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return InformationViewModel(tags.toTypedArray()) as T
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val gson = Gson()
        // For example, a tagIds value of ["3","15"] becomes [3, 15]; a non-numeric entry makes
        // toLong throw NumberFormatException. This parsing runs on every onCreateView, even when
        // the root view is reused.
        tags = gson.fromJson<List<String>>(
            args.tagIds,
            object : TypeToken<List<String>>() {}.type
        ).map {
            it.toLong()
        }.toLongArray()

        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_trade_information)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getPersistentView can hand back the same root view after a return from the back stack,
        // and this flag stops the adapter and listeners from being attached a second time.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            initView()
        }

        // This runs on every view creation so that the observers bind to the current
        // viewLifecycleOwner.
        initData()
    }

    private fun initView() {
        requireView().findViewById<Toolbar>(R.id.infor_tb).apply {
            setNavigationOnClickListener {
                findNavController().popBackStack()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        val adapter = NewsAdapter()
        adapter.onNewsClickListener = object : NewsAdapter.OnNewsClickListener {
            override fun onTabClick(tabType: String) {
                InformationViewModel.tabType = tabType
                // Invalidating the data source of the current paged list makes the list load again
                // from a new data source.
                viewModel.newsListData?.value?.dataSource?.invalidate()
                // An empty tab type is reported as "all" and any other value as "follow".
                SensorsDataHelper.newsV2TabClick(if (tabType == "") "all" else "follow")
            }

            // The result of either call arrives through followActionData, which initData observes.
            override fun onFollowClick(id: String, isFollow: Boolean) {
                if (isFollow) {
                    viewModel.follow(id)
                } else {
                    viewModel.deleteFollow(id)
                }
            }
        }
        val manager = LinearLayoutManager(requireContext())

        requireView().findViewById<EmptyRecyclerView>(R.id.infor_recycler).apply {
            layoutManager = manager
            this.adapter = adapter
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.trade_information_calendar_fab).onClick {
            KurilRouter.navigate("/pages-community/calendar/index")
            SensorsDataHelper.calendarNewsFromInformationScene("information_click_calendar.float_action_button")
        }
    }

    private fun initData() {
        val recycler = requireView().findViewById<EmptyRecyclerView>(R.id.infor_recycler)

        val newsAdapter = recycler.adapter

        // The code goes on only if initView has installed a NewsAdapter on the recycler.
        if (newsAdapter !is NewsAdapter) {
            return
        }

        viewModel.getNewsList()

        // If newsListData is null, the adapter gets no list updates.
        viewModel.newsListData?.observe(viewLifecycleOwner, Observer { news ->
            newsAdapter.submitList(news)
        })

        // A true result shows the follow-success toast, and a false result shows the unfollow
        // toast.
        viewModel.followActionData.observe(viewLifecycleOwner, Observer { isSuc ->
            if (isSuc) {
                Toast.makeText(requireActivity(), "关注成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(requireActivity(), "取消关注", Toast.LENGTH_SHORT).show()
            }
        })
    }

}
