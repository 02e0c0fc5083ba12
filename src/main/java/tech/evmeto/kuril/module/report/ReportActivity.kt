/*
 * Lets the user pick a reason for reporting a target and send it through ReportViewModel.
 * actionStart puts the type and target id into the Intent, and onCreate reads them back. It asks
 * the view model for that type's reasons and builds a new ReasonAdapter each time reasonList
 * emits. The submit button reads the adapter's selection and calls createReport. reportSuccess
 * then shows a toast and closes the screen only on success.
 */
package tech.evmeto.kuril.module.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import android.widget.Toolbar

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusTextView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.libs.extension.onClick

class ReportActivity : BaseActivity() {

    private var type = 0
    private var targetId = ""
    private val viewModel by viewModels<ReportViewModel>()

    companion object {
        const val TYPE = "type"
        const val TARGET_ID = "target_id"

        // These codes travel as the TYPE extra and go to the view model both when loading reasons
        // and when creating the report.
        const val TYPE_TOPIC = 1
        const val TYPE_POST = 2
        const val TYPE_COMMENT = 3
        const val TYPE_GOODS = 4

        fun actionStart(context: Context, type: Int, targetId: String) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(TARGET_ID, targetId)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        if (intent != null) {
            // Missing extras fall back to type 0 and an empty target id, and 0 matches none of the
            // TYPE_ codes.
            type = intent.getIntExtra(TYPE, 0)
            targetId = intent.getStringExtra(TARGET_ID) ?: ""
        }

        findViewById<Toolbar>(R.id.report_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        viewModel.getReportReasons(type)
        // Each emission installs a new adapter, so any earlier selection is lost.
        viewModel.reasonList.observe(this) {
            val adapter = ReasonAdapter(it)
            findViewById<RecyclerView>(R.id.report_rv).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.report_rv).adapter = adapter
        }

        viewModel.reportSuccess.observe(this) {
            if (it) {
                Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this, "举报失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<RadiusTextView>(R.id.report_post_tv).onClick {
            // Until reasons arrive the list has no ReasonAdapter, so a tap on submit does nothing.
            if (findViewById<RecyclerView>(R.id.report_rv).adapter is ReasonAdapter) {
                val adapter = findViewById<RecyclerView>(R.id.report_rv).adapter as ReasonAdapter
                val reason = adapter.getSelectReason()
                // The check catches both no selection (null) and an empty reason string.
                if (reason.isNullOrEmpty()) {
                    Toast.makeText(this@ReportActivity, "请选择举报原因", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                // The second argument is always passed as null here.
                viewModel.createReport(type, null, targetId, reason)
            }
        }

    }
}
