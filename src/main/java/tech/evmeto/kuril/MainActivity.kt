/*
 * Hosts the app's main screen: a bottom-navigation bar bound to a NavController that reopens the
 * last saved tab at start and saves the selected tab on pause. onCreate links the view model to
 * EnvironmentHelper, sets up WeChat registration and login, starts the version and config fetches
 * that observe() reacts to, and sets up deep-link routing through KurilRouter and JMLinkAPI. The
 * WeChat receiver is registered in onCreate and unregistered in onDestroy, so the two calls must
 * stay paired. A link that starts the activity is routed after a delay in onResume, while one that
 * arrives later is routed at once in onNewIntent.
 */
package tech.evmeto.kuril

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import cn.jiguang.jmlinksdk.api.JMLinkAPI

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger

import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.module.login.data.WechatCodeLiveData
import tech.evmeto.kuril.module.setting.UserInfoEditActivity
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.JMRouter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.unicorn.UnicornHelper
import tech.evmeto.libs.extension.animateY
import tech.evmeto.libs.utils.SPUtils
import tech.jour.lib.updater.Updater

class MainActivity : BaseActivity(), OnTopicListFragmentListener {
    private val viewModel: MainViewModel by viewModels()
    lateinit var navController: NavController

    /**
     * Registers with WeChat again each time the refresh broadcast arrives; the context is
     * force-unwrapped, so a null context throws.
     */
    private val wechatBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            //当收到该广播的时候，注册到微信
            WeChatHelper.regToWx(context!!)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        EnvironmentHelper.viewModel = viewModel
        navController = findNavController(R.id.nav_host_fragment)
        // Only the four top-level tab destinations animate the bar to 0; every other destination
        // animates it to 56.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.navigation_topic_list || destination.id == R.id.navigation_conversation || destination.id == R.id.navigation_trade_home || destination.id == R.id.mineFragment) {
                navView.animateY(0)
            } else {
                navView.animateY(56)
            }
        }
        navView.setupWithNavController(navController)

        // Posting runs this after onCreate returns and the bar is bound. A stored 2 opens the
        // conversation tab; an unknown value such as 7 falls back to the trade home.
        navView.post {
            val lastTabPosition = SPUtils().getInt("last_tab_position", 0)
            val navDestId = when (lastTabPosition) {
                1 -> R.id.navigation_topic_list
                2 -> R.id.navigation_conversation
                3 -> R.id.mineFragment
                0 -> R.id.navigation_trade_home
                else -> R.id.navigation_trade_home
            }

            navController.navigate(navDestId)
        }

        navView.setOnNavigationItemReselectedListener {
            if (it.itemId == R.id.navigation_topic_list) {
                SensorsDataHelper.topicsViews(referrer = "android")
            }
        }
        // Each WeChat auth code emitted starts a login, with the bar passed along to the view
        // model.
        WechatCodeLiveData.get().observe(this) { code ->
            viewModel.doWechatLogin(code, navView)
        }
        registerReceiver(
            wechatBroadcastReceiver,
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        )
        //将应用的appId注册到微信
        WeChatHelper.regToWx(this)

        // These results reach the LiveData observed in observe(); a LiveData observer still gets
        // the latest value when it subscribes, so calling observe() afterwards loses nothing.
        viewModel.getAppVersion()
        viewModel.getAllInOneConfig()
        observe()
        KurilRouter.init(this, navController)
        JMLinkAPI.getInstance().registerDefault { map, s -> JMRouter.navigate(s, map) }
    }

    private fun observe() {
        viewModel.loginUserToken.observe(this) {
            // Only a new user is sent to profile editing, with the flag passed as an extra.
            if (it.isNewUser) {
                Intent(this, UserInfoEditActivity::class.java).apply {
                    putExtra("isNewUser", it.isNewUser)
                    startActivity(this)
                }
            }
        }
        viewModel.meModel.observe(this, {
            // An empty id is treated as no signed-in user, so the IM login, push login and wish
            // list load are skipped.
            if (it.id.isNotEmpty()) {
                viewModel.imLogin(it.id)
                viewModel.pushLogin()
                viewModel.getWishList()
            }
        })

        val updater = Updater.register(this)
        updater.setDialogTitle("应用更新")
        updater.setDialogMessage("您的应用版本过低，请升级应用，否则应用无法使用")
        updater.setNegativeButton("取消")
        updater.setPositiveButton("升级")
        updater.setDownloadDesc("千岛应用安装包下载")
        updater.setDownloadTitle("千岛")
        // Marks the update dialog as forced.
        updater.setForceUpdate(true)
        viewModel.androidAppVersionBean.observe(this) { bean ->
            KurilPath.WEB_VERSION = bean.webVersion ?: "0.21.0"
            KurilPath.URL_HEADER = "${EnvironmentHelper.APP_H5_URL}/${KurilPath.WEB_VERSION}/#"
            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < bean.minimumVersionCode) {
                Updater.showDialog(this, bean.androidUpdateUrl!!)
            }
        }
        // A sticky observer also gets a message posted before it subscribed; empty strings show no
        // toast.
        LiveEventBus.get("toast", String::class.java).observeSticky(this) {
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            UnicornHelper.openUnicorn(this)
            // Replacing the intent keeps the customer-service screen from reopening on each
            // resume.
            intent = Intent() //防止多次调起
        }
        // The link is routed after 3000 ms, and its data is cleared so a later resume does not
        // route it again.
        intent?.data?.let {
            Logger.d(it)
            Handler().postDelayed({JMLinkAPI.getInstance().router(it)}, 3000)
            intent.data = null
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.data?.let { JMLinkAPI.getInstance().router(it) }
    }

    override fun onFeedsItemClick(item: FeedModel) {
        // A "topic" feed uses its own id as topicId with an empty postId; a "post" feed uses
        // item.topicId and puts its own id in postId. Without a topicId or a type, nothing is
        // opened.
        val topicId = if (item.feedType == "topic") item.id else item.topicId
        val postId = if (item.feedType == "post") item.id else ""
        if (topicId != null && item.type != null) {
            KurilRouter.navigate("/pages-community/post/list".addQueryParameter("topicId", topicId).addQueryParameter("type", item.type!!).addQueryParameter("source", "feed").addQueryParameter("postId", postId))

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wechatBroadcastReceiver)

    }

    override fun onTopicListFragmentInteraction(item: CircleTopicModel) {
        // Builds the same path as a feed click, but with no postId; type is force-unwrapped.
        KurilRouter.navigate("/pages-community/post/list".addQueryParameter("topicId", item.id).addQueryParameter("type", item.type!!).addQueryParameter("source", "feed"))
    }

    override fun onPause() {
        super.onPause()
        // Remember the selected tab so it is restored on next launch
        if (findViewById<BottomNavigationView>(R.id.nav_view) != null) {
            val it = findViewById<BottomNavigationView>(R.id.nav_view)
            // This mapping must stay the inverse of the one in onCreate; an unknown item saves 0.
            val lastTabPosition = when (it.selectedItemId) {
                R.id.mineFragment -> 3
                R.id.navigation_conversation -> 2
                R.id.navigation_topic_list -> 1
                R.id.navigation_trade_home -> 0
                else -> 0
            }
            SPUtils().putInt("last_tab_position", lastTabPosition)
        }
    }
}
