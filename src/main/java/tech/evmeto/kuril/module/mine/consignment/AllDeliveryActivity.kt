/*
 * Shows the user's express parcels in a paged list with an empty-state view, and lets the user
 * confirm receipt, delete a parcel or go to AddToBoxActivity. The adapter and AllDeliveryViewModel
 * share one ArrayList. The view model fills that list, and each LiveData emission makes the
 * adapter redraw every row. Scrolling near the end asks for the next page, using the number of
 * rows already loaded as the offset. Deleting removes the row on screen before the server request,
 * while confirming receipt reloads the list from the first page.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import android.widget.Toolbar

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.EndlessRecyclerViewScrollListener

class AllDeliveryActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras, so callers only need a Context.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, AllDeliveryActivity::class.java))
        }
    }

    /**
     * viewModels() ties the view model to this activity, so the list and its loaded pages outlive
     * a configuration change.
     */
    private val viewModel: AllDeliveryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_delivery)

        findViewById<Toolbar>(R.id.all_delivery_toolbar).setNavigationOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val allDeliveryAdapter =
            DeliveryAdapter(viewModel.expressesList, true).apply {
                listener = (object :
                    DeliveryAdapter.OnActionClickListener {
                    override fun onItemClick(
                        view: View,
                        data: ImportExpressesListModel.Row,
                        position: Int
                    ) {
                        // Tapping a row does nothing on this screen; only the action and delete
                        // buttons react.
                        return
                    }

                    override fun onActionClick(
                        view: View,
                        data: ImportExpressesListModel.Row,
                        type: String,
                        position: Int
                    ) {
                        // The type is matched against these exact label strings, and any other
                        // value is silently ignored.
                        when (type) {
                            "修改地址" -> {
                                // The address-change action opens AddToBoxActivity without passing
                                // the selected row.
                                AddToBoxActivity.actionStart(this@AllDeliveryActivity)
                            }

                            "确认收货" -> {
                                MaterialDialog(this@AllDeliveryActivity).show {
                                    title(text = "确认收货？")
                                    negativeButton(text = "取消") {
                                        dismiss()
                                    }
                                    positiveButton(text = "确认") {
                                        // A null id is sent as an empty string, and receiveExpress
                                        // reloads the list from offset 0 once the request
                                        // finishes.
                                        viewModel.receiveExpress(data.id ?: "")
                                    }
                                }
                            }
                        }
                    }

                    override fun onDeleteClick(
                        view: View,
                        data: ImportExpressesListModel.Row,
                        position: Int
                    ) {
                        MaterialDialog(this@AllDeliveryActivity).show {
                            title(text = "确定要删除该快递？")
                            negativeButton(text = "取消") {
                                dismiss()
                            }
                            positiveButton(text = "确定") {
                                // The row is removed locally before the server call, so the list
                                // updates at once. The range rebind refreshes the rows that moved
                                // up, so their position arguments stay correct. For example, with
                                // 5 rows and position 1 deleted, the size becomes 4 and rows 1 to
                                // 3 are rebound.
                                viewModel.expressesList.removeAt(position)
                                notifyItemRemoved(position)
                                notifyItemRangeChanged(position, viewModel.expressesList.size - position)
                                viewModel.deleteExpress(data.id!!)
                                // The toast is shown straight away and does not wait for
                                // deleteExpress to reply.
                                Toast.makeText(
                                    this@AllDeliveryActivity,
                                    "删除成功",
                                    Toast.LENGTH_SHORT
                                ).show()
                                dismiss()
                            }
                        }
                    }
                })
            }

        val manager = LinearLayoutManager(this)
        findViewById<EmptyRecyclerView>(R.id.all_delivery_rv).apply {
            layoutManager = manager
            adapter = allDeliveryAdapter
            setEmptyView(this@AllDeliveryActivity.findViewById<EmptyView>(R.id.all_delivery_empty_view))
            addOnScrollListener(object : EndlessRecyclerViewScrollListener(manager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // the number of loaded items is the offset of the next page
                    viewModel.getExpresses(viewModel.expressesList.size)
                }
            })
        }
        // The first load uses offset 0, which clears the shared list before the rows are added.
        viewModel.getExpresses()
        // The emitted value is the offset, which is not read here. Any load may have cleared the
        // list or added rows to it, so the whole data set is redrawn.
        viewModel.expressesData.observe(this, Observer {
            allDeliveryAdapter.notifyDataSetChanged()
        })
    }
}
