/*
 * Hosts the web page screen outside the navigation graph: actionStart packs a URL and an extra
 * string into the launching Intent, and onCreate reads both back and puts a WebFragment built from
 * them into the web_content container.
 */
package tech.evmeto.kuril.module.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity

class WebActivity : BaseActivity() {

    companion object {
        const val URL = "url"
        const val PARAMS = "params"

        /**
         * extraParameter defaults to an empty string, so the PARAMS extra is always present in the
         * Intent.
         */
        fun actionStart(context: Context, url: String, extraParameter: String = "") {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(PARAMS, extraParameter)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val url = intent.getStringExtra(URL)
        val params = intent.getStringExtra(PARAMS)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.web_content, WebFragment.newInstance(url, params))
            .commit()
    }
}
