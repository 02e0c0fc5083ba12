/*
 * Builds a settings screen from the fragment_setting layout and wires each row to an action once
 * the view exists. Rows either pop the navigation back stack, navigate within the nav graph, or
 * hand a path to KurilRouter. Login state from LoginHelper decides which account-only rows are
 * shown. The cache row reads and clears the context's cache directory through FileUtils and
 * refreshes the size label afterwards. An environment picker replaces EnvironmentHelper's
 * environment, persists the choice, logs out, re-initialises EnvironmentHelper and then asks each
 * Retrofit wrapper to reset its base URL.
 */
package tech.evmeto.kuril.module.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.aries.ui.widget.action.sheet.UIActionSheetDialog
import com.aries.ui.widget.alert.UIAlertDialog
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.DebugActivity
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestConfig
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.EnvironmentRelease
import tech.evmeto.kuril.utils.EnvironmentTest
import tech.evmeto.kuril.utils.helper.ChannelHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.utils.FileUtils
import tech.evmeto.libs.utils.SPUtils
import tech.evmeto.libs.utils.SizeUtils

/**
 * Holds no view fields of its own; every view is looked up again through requireView(), which
 * throws if the fragment's view has been destroyed, so these lookups only work while the view
 * exists.
 */
class SettingFragment : BaseFragment() {

    /**
     * Passing false leaves the inflated view unattached to container, since the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    /**
     * All wiring happens here rather than in onCreateView because requireView() only returns a
     * view after onCreateView has returned one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs out through LoginHelper and then pops back, leaving the screen instead of redrawing
        // the login-dependent rows.
        requireView().findViewById<Button>(R.id.setting_logout_btn).setOnClickListener {

            LoginHelper.logout()
            findNavController().popBackStack()
        }

        // The size is computed once when the view is created and changes again only after a
        // successful clear in onAlertClick.
        requireView().findViewById<TextView>(R.id.setting_cache_size).text =
            FileUtils.getDirSize(context?.cacheDir)

        requireView().findViewById<LinearLayout>(R.id.setting_cache).setOnClickListener {
            // The message embeds the size label's current text, and both buttons share
            // onAlertClick, which tells them apart by its which argument.
            UIAlertDialog.DividerIOSBuilder(this.context)
                .setTitle("提示")
                .setMessage("现有缓存" + requireView().findViewById<TextView>(R.id.setting_cache_size).text + "，确定需要清理吗?")
                .setNegativeButton("取消", onAlertClick)
                .setPositiveButton("确认", onAlertClick)
                .create()
                .setDimAmount(0.6f)
                .show()
        }

        requireView().findViewById<Toolbar>(R.id.setting_tb).setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<LinearLayout>(R.id.setting_about_us)
            .setOnClickListener {
                findNavController().navigate(R.id.nav_about)
            }

        requireView().findViewById<LinearLayout>(R.id.setting_agreement).setOnClickListener {
            KurilRouter.navigate("https://pages.company.example/h5/user-agreement.html")
        }

        requireView().findViewById<LinearLayout>(R.id.setting_local).setOnClickListener {
            KurilRouter.navigate(KurilPath.ADRESSLIST)
        }
        requireView().findViewById<LinearLayout>(R.id.setting_edit_user).setOnClickListener {
            findNavController().navigate(R.id.userInfoEditActivity)
        }
        requireView().findViewById<LinearLayout>(R.id.setting_seller).setOnClickListener {
            KurilRouter.navigate("/pages-market/seller/settings")
        }
        // The environment button, debug entry and version label start hidden, though their
        // listeners and text are still set below.
        requireView().findViewById<Button>(R.id.setting_envir_btn).apply {
            visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.setting_open).apply {
                visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.setting_version).apply {
                visibility = View.GONE
            }

        // Location list, user edit and seller settings are shown only when LoginHelper reports a
        // login; each branch sets all three, so their state is explicit either way.
        if (LoginHelper.isLogin()) {
            requireView().findViewById<LinearLayout>(R.id.setting_local).visible()
            requireView().findViewById<LinearLayout>(R.id.setting_edit_user).visible()
            requireView().findViewById<LinearLayout>(R.id.setting_seller).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.setting_edit_user).gone()
            requireView().findViewById<LinearLayout>(R.id.setting_local).gone()
            requireView().findViewById<LinearLayout>(R.id.setting_seller).gone()
        }
        requireView().findViewById<Button>(R.id.setting_open).run {
            setOnClickListener {
                startActivity(Intent(this@SettingFragment.context, DebugActivity::class.java))
            }
        }
        // The base URL, uid and channel are read once here and are not refreshed by an environment
        // switch.
        requireView().findViewById<TextView>(R.id.setting_version).run {
            text = "版本号:0.21.0 - release" +
                    "\n环境：${EnvironmentHelper.BASE_URL}" +
                    "\nuid：${LoginHelper.uid}" +
                    "\n渠道：${ChannelHelper.channel}"
        }

        requireView().findViewById<Button>(R.id.setting_envir_btn)?.apply {
            setOnClickListener { view ->
                UIActionSheetDialog.ListSheetBuilder(view.context)
                    .addItems(R.array.arrays_items_action)
                    .setTitle("环境切换").setCancel(R.string.cancel)
                    .setItemsMinHeight(144)
                    .setCancelMarginTop(SizeUtils.dp2px(8f))
                    .setOnItemClickListener { _, _, position ->
                        when (position) {
                            // Position 0 selects the test environment and any other position
                            // selects release; the string saved under the "Environment" key
                            // records which one was chosen.
                            0 -> {
                                EnvironmentHelper.environment = EnvironmentTest()
                                SPUtils().putString("Environment", "test")
                            }
                            else -> {
                                EnvironmentHelper.environment = EnvironmentRelease()
                                SPUtils().putString("Environment", "release")
                            }
                        }
                        // Order matters: the new environment is assigned and saved first, then the
                        // user is logged out, EnvironmentHelper is re-initialised, and only then
                        // are the Retrofit base URLs reset.
                        LoginHelper.logout()
                        EnvironmentHelper.init(requireContext())
                        resetRequestUrl()
                    }
                    .create()
                    .setDimAmount(0.6F)
                    .show()
            }
        }
    }

    /**
     * Resets the base URL of all three Retrofit wrappers; called after EnvironmentHelper has been
     * given the new environment.
     */
    fun resetRequestUrl() {
        RetrofitRequest.resetBaseUrl()
        RetrofitRequestGO.resetBaseUrl()
        RetrofitRequestConfig.resetBaseUrl()
    }

    /**
     * Shared listener for both buttons of the cache dialog; the negative button does nothing here.
     */
    private val onAlertClick = DialogInterface.OnClickListener { dialog, which ->
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {}

            // Deletes the cache directory; the toast and the refreshed size appear only when
            // deleteDir reports success, otherwise the old size stays with no message.
            DialogInterface.BUTTON_POSITIVE -> {
                //清除缓存
                if (FileUtils.deleteDir(context?.cacheDir)) {
                    Toast.makeText(requireActivity(), "清理成功", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<TextView>(R.id.setting_cache_size).text =
                        FileUtils.getDirSize(context?.cacheDir)
                }
            }
        }
    }
}
