/*
 * Shows every paged transaction for one product. The product id arrives as an intent extra, which
 * actionStart sets. onCreate sets up the list view with a divider, the adapter and an empty view,
 * then observes the view model's LiveData. Each PagedList it emits goes to the adapter through
 * submitList. Without the extra, nothing is requested.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toolbar
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.HorizontalDividerItemDecoration

class AllTransactionActivity : BaseActivity() {
    private val viewModel by viewModels<AllTransactionViewModel>()
    var productId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)

        // This is null when the activity is started without the extra. The load below is then
        // skipped.
        productId = intent.getStringExtra(PRODUCT_ID)

        findViewById<Toolbar>(R.id.transaction_toolbar)
            .setNavigationOnClickListener {
                // The click is reported to the analytics helper after the back action has run.
                onBackPressed()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

        val adapter = SpuTransactionAdapter()
        // Each findViewById call looks up the same list view again; the lookups keep no reference
        // to it.
        findViewById<EmptyRecyclerView>(R.id.transaction_rv).layoutManager = LinearLayoutManager(this)
        findViewById<EmptyRecyclerView>(R.id.transaction_rv).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .size(ScreenUtils.dip2px(this, 1F))
                .color(Color.parseColor("#FFEEEEEE"))
                .build()
        )
        findViewById<EmptyRecyclerView>(R.id.transaction_rv).adapter = adapter
        // The empty view is handed to the list, which decides when to show it from the adapter's
        // contents.
        findViewById<EmptyRecyclerView>(R.id.transaction_rv).setEmptyView(findViewById<EmptyView>(R.id.transaction_empty_view))

        // Each call builds a new LiveData and data source chain. Because this runs in onCreate,
        // recreating the activity starts a fresh list even though the view model survives. The
        // observer is tied to this activity's lifecycle.
        productId?.let {
            viewModel.getTransactionListData(it).observe(this, Observer<PagedList<OnlineTransactionsListModel.Row>> { list ->
                adapter.submitList(list)
            })
        }
    }

    companion object {
        const val PRODUCT_ID = "product_id"

        /**
         * The only shown way to start this screen with the product id already placed under
         * PRODUCT_ID.
         */
        fun actionStart(
            context: Context,
            productId: String
        ) {
            val intent = Intent(context, AllTransactionActivity::class.java)
            intent.putExtra(PRODUCT_ID, productId)
            context.startActivity(intent)
        }
    }
}
