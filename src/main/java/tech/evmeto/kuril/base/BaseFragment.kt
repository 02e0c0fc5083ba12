package tech.evmeto.kuril.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Parent of the app's fragments: keeps a persistent root view for fragments that want it and
 * reports page views to SensorsData.
 */
open class BaseFragment : Fragment() {
    private var persistentView: View? = null

    /** Set by a subclass once it has set up the persistent root view. */
    var hasInitializedRootView = false

    /**
     * Inflates the layout once and returns the same root view on later calls, so a fragment coming
     * back from the back stack keeps its views and their state.
     */
    fun getPersistentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, layout: Int): View {
        val view = persistentView ?: inflater.inflate(layout, container, false).also { persistentView = it }
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }
}
