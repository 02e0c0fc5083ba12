/*
 * Debug screen with three working buttons. One opens the address typed in the text field in
 * WebActivity. Another calls UnicornHelper.openUnicorn with this activity. The third asks
 * DebugViewModel for the detail of one fixed product.
 */
package tech.evmeto.kuril.module.mine

import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import com.google.android.material.textfield.TextInputEditText
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.module.web.WebActivity
import tech.evmeto.kuril.utils.unicorn.UnicornHelper
import tech.evmeto.libs.extension.onClick

class DebugActivity : BaseActivity() {

    /**
     * viewModels() creates the view model lazily on first access, scopes it to this activity, and
     * keeps it across configuration changes.
     */
    private val viewModel: DebugViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_debug)

        val debugOpenWeb = findViewById<Button>(R.id.debug_open_web)
        debugOpenWeb.onClick {
            // The field is looked up and read on each click, so whatever is typed at that moment
            // becomes the address.
            val setting = findViewById<TextInputEditText>(R.id.setting_et)
            WebActivity.actionStart(this@DebugActivity, setting.text.toString())
        }

        val debugUnicorn = findViewById<Button>(R.id.debug_unicorn)
        debugUnicorn.onClick {
            UnicornHelper.openUnicorn(this@DebugActivity)
        }

        val debugUserEdit = findViewById<Button>(R.id.debug_user_edit)
        debugUserEdit.onClick {

        }

        findViewById<Button>(R.id.debug_spu_btn).setOnClickListener {
            // The product id is a fixed string, and nothing here reads the result; it is handled
            // inside DebugViewModel.
            viewModel.getProductDetail("240690035987434312")
        }
    }
}
