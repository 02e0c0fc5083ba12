package tech.evmeto.kuril

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import tech.evmeto.kuril.base.BaseActivity

/**
 * Opened by a push notification with the page to show in "push_path" (URL_HEADER/<targetPath>): hands the link to
 * MainActivity, which routes intent data through JMLink and KurilRouter.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val main = Intent(this, MainActivity::class.java)
        intent.getStringExtra("push_path")?.let { main.data = Uri.parse(it) }
        startActivity(main)
        finish()
    }
}
