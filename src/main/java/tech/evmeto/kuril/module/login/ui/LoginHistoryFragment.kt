/*
 * Shows the stored login accounts in a list: the view model's allMeModel LiveData feeds the
 * fragment, which wraps each emitted list in a new LoginHistoryItemAdapter, while the toolbar's
 * navigation icon pops back up the navigation stack.
 */
package tech.evmeto.kuril.module.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class LoginHistoryFragment : BaseFragment() {
  private val viewModel: LoginHistoryViewModel by viewModels()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_login_history_list, container, false);
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<MaterialToolbar>(R.id.login_history_toolbar).apply {
      setNavigationOnClickListener {
        findNavController().navigateUp()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
      }
    }

    // Observing with viewLifecycleOwner stops updates once the view is destroyed; every emission
    // replaces the adapter, so the list is rebuilt rather than updated in place.
    viewModel.allMeModel.observe(viewLifecycleOwner, Observer {
      LoginHistoryItemAdapter(it).also { adapter ->
        requireView().findViewById<RecyclerView>(R.id.login_history_list).apply {
          this.adapter = adapter
        }
      }
    })
  }
}
