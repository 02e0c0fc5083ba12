/*
 * Shows an about screen. The view inflates a fixed layout, and the toolbar's navigation button
 * pops this fragment off the navigation back stack. A text line shows a version string together
 * with the current channel. Tapping the site label hands a web address to whatever app handles
 * ACTION_VIEW.
 */
package tech.evmeto.kuril.module.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toolbar
import androidx.navigation.fragment.findNavController
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.helper.ChannelHelper
import tech.evmeto.libs.extension.onClick

class AboutUsFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView works here because onViewCreated runs only after onCreateView has returned
        // the inflated view.
        requireView().findViewById<Toolbar>(R.id.about_tb).setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        val version = requireView().findViewById<TextView>(R.id.about_version)
        // The version number is fixed inside the string, and only the channel is read at runtime
        // from ChannelHelper.
        version.text = "版本 0.21.0\n渠道 ${ChannelHelper.channel}"

        val site = requireView().findViewById<TextView>(R.id.about_site)
        site.onClick {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.collectorshop.example/"))
            // NEW_TASK starts the viewing app as its own task rather than inside this app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

}
