/*
 * Shows a URL in a bridged WebView under a toolbar, whether it is hosted by WebActivity or reached
 * through navigation. onViewCreated reads the URL and extra from the fragment arguments,
 * configures the WebView, registers a JsBridgeApi holding this fragment and the extra, and then
 * loads the page. The login token travels in the user agent string, which is rewritten with a
 * reload whenever the shared login LiveData changes. Other code can call shareButtonVisible to
 * show or hide a share button.
 */
package tech.evmeto.kuril.module.web

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.orhanobut.logger.Logger
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.fragment_web.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.convertToEchoH5
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.libs.extension.onClick
import wendu.dsbridge.DWebView

class WebFragment : BaseFragment() {
    /**
     * Parsed lazily from the fragment arguments by WebFragmentArgs.fromBundle, so the "url" and
     * "extra" keys written by newInstance must match the keys read there.
     */
    val args: WebFragmentArgs by navArgs()
    companion object {
        fun newInstance(url: String, extra: String): WebFragment {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("extra", extra)
            val fragment = WebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = args.url

        DWebView.setWebContentsDebuggingEnabled(false)
        mWebView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        mWebView.settings.blockNetworkImage = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.databaseEnabled = true
        mWebView.settings.allowFileAccessFromFileURLs = false
        mWebView.settings.allowUniversalAccessFromFileURLs = false
        val baseUserAgent = mWebView.settings.userAgentString
        // The token from LoginHelper is appended directly after the kuril-android marker with no
        // separator, and a trailing space follows it.
        mWebView.settings.userAgentString = "$baseUserAgent kuril-android${LoginHelper.getToken()} "
        val dir = context?.applicationContext?.getDir("web_cache_db", Context.MODE_PRIVATE)
        mWebView.settings.databasePath = dir?.path
        // Registered with a null namespace before the first load, so the object is already in
        // place when the page's scripts start.
        mWebView.addJavascriptObject(JsBridgeApi(this, mWebView, args.extra), null)
        Logger.d(url)
        SensorsDataAutoTrackHelper.loadUrl(mWebView, url)
        // LiveData delivers its current value once the view lifecycle is active, so an existing
        // login causes one reload right after the first load; a null value writes an empty token.
        EnvironmentHelper.viewModel.loginUserToken.observe(viewLifecycleOwner, Observer<LoginResp> {
            // The token pref is not written yet when the login LiveData changes, so the value itself is used.
            mWebView.settings.userAgentString = "$baseUserAgent kuril-android${it?.token ?: ""} "
            mWebView.reload()
        })
        // Back closes the hosting activity when the fragment lives in WebActivity, and otherwise
        // pops the navigation back stack.
        web_tb.setNavigationOnClickListener {
            if (requireActivity() is WebActivity) {
                requireActivity().finish()
            } else {
                findNavController().navigateUp()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title) && web_toolbar_title != null) {
                    web_toolbar_title.text =
                        if (title!!.startsWith("http")) {
                            "千岛"
                        } else {
                            title
                        }
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Images stay blocked until the page has finished loading
                if (newProgress >= 100) {
                    view?.settings?.blockNetworkImage = false
                }
            }
        }
    }

    fun reload() {
        mWebView.reload()
    }

    fun shareButtonVisible(show: Boolean, shareAppMessage: ShareAppMessage? = null) {
        // Posted to the UI thread so that callers on other threads can change the view; web_share
        // is null-checked because the view may already be destroyed.
        requireActivity().runOnUiThread {
            web_share?.let {
                if (show) {
                    it.visibility = View.VISIBLE
                    // An explicit message is shared as given. Otherwise, URLs starting with
                    // KurilPath.URL_HEADER go out as a mini-program share built from the toolbar
                    // title and the converted URL, and any other URL goes out as a plain web
                    // share.
                    it.onClick {
                        if (shareAppMessage != null) {
                            WeChatHelper.miniWebShare(shareAppMessage)
                        } else {
                            if (args.url.startsWith(KurilPath.URL_HEADER)) {
                                val title = web_toolbar_title.text.toString()
                                val url = args.url.convertToEchoH5()
                                WeChatHelper.miniWebShare(
                                    ShareAppMessage(
                                        title,
                                        url,
                                        ""
                                    )
                                )
                            } else {
                                WeChatHelper.webShare(args.url, web_toolbar_title.text.toString())
                            }
                        }
                    }
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }
}
