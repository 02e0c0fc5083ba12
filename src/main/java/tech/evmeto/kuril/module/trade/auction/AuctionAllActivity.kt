/*
 * Shows the auctions for one tag as a paged list. actionStart launches the screen with the tag id
 * as an extra, and onCreate copies it into AuctionViewModel, asks the view model to load, and
 * feeds its auctionData pages into an AuctionAdapter. onDestroy stops the adapter's timers.
 */
package tech.evmeto.kuril.module.trade.auction

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_auction_all.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity

/**
 *
 * @Description: 所有竞拍页面
 *
 */
class AuctionAllActivity : BaseActivity() {

    companion object {
        const val TAG_ID = "tag_id"

        /**
         * Starting the screen through this method puts the tag under TAG_ID, which onCreate reads
         * back.
         */
        fun actionStart(
            context: Context,
            tagId: String
        ) {
            Intent(context, AuctionAllActivity::class.java).apply {
                putExtra(TAG_ID, tagId)
                context.startActivity(this)
            }
        }
    }

    private val viewModel by viewModels<AuctionViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_all)

        viewModel.tagId = intent.getStringExtra(TAG_ID)
        // The tag is also stored on the companion; a missing extra is passed there
        // as an empty string, while the view model keeps null.
        AuctionViewModel.tag = viewModel.tagId ?: ""

        auction_toolbar.setNavigationOnClickListener {
            onBackPressed()
        }



        val adapter = AuctionAdapter()
        auction_rv.apply {
            layoutManager = LinearLayoutManager(this@AuctionAllActivity)
            this.adapter = adapter
            setEmptyView(auction_empty_view)

        }
        // The observer is attached only after this call. If auctionData is still null at this
        // point, the ?. skips observe and no pages ever reach the adapter.
        viewModel.getAuctionsList(viewModel.tagId)
        viewModel.auctionData?.observe(this, Observer {
            adapter.submitList(it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The synthetic view lookup can yield null here, so it returns before touching the
        // adapter.
        if (auction_rv == null) return
        if (auction_rv.adapter is AuctionAdapter) {
            (auction_rv.adapter as AuctionAdapter).cancelAllTimers()
        }
    }
}
