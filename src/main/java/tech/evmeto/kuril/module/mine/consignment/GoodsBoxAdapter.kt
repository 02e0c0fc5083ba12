/*
 * Shows consignment goods grouped by owner id, with each key of boxMap becoming one row. A row
 * shows the owner's nickname and an intro line fetched from the owner's public settings. It also
 * holds a nested list of that owner's goods rendered by GoodsAdapter. The intro TextView's tag
 * holds the owner id, so a late network reply can tell whether the row still belongs to that
 * owner.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.OnlineProductListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class GoodsBoxAdapter(val coroutineScope: CoroutineScope, val boxMap: HashMap<String, ArrayList<OnlineProductListModel.OnlineProductModelItem>>) : RecyclerView.Adapter<GoodsBoxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_consignment_box, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return boxMap.keys.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows follow the HashMap's key iteration order, rebuilt on each bind. Positions match
        // getItemCount only while the map is not changed.
        val ownerId = boxMap.keys.toList()[position]
        val list = boxMap[ownerId]
        if (list?.isNotEmpty() == true) {
            // The nickname comes from the first item's product owner. If that owner is null, the
            // name, tag and intro are not updated on this bind.
            val owner = list[0].product?.owner
            owner?.apply {
                holder.tvName.text = owner.nickName
                // The tag is set before the request starts, so the reply is checked against the
                // most recent binding.
                holder.tvIntro.tag=ownerId

                getUserSettings(ownerId,holder.tvIntro)
            }

            // A new layout manager and GoodsAdapter are created on every bind. An empty or missing
            // list leaves the previous nested adapter in place.
            val layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.goodsListRv.layoutManager = layoutManager
            val adapter = GoodsAdapter(list)
            holder.goodsListRv.adapter = adapter
        }
    }
    private fun getUserSettings(useId: String,tvIntro: TextView) {
        coroutineScope.launchThrowException {
            val apiService = RetrofitRequest.apiService
            val publicUserSetting = apiService.getUserPublicSettings(useId)
            // The text is only set when expressStrategy is non-null. For example,
            // productCountForFree 3 with remark R gives "3个包邮，R".
            publicUserSetting.expressStrategy?.apply {
               // Skip if the view has been rebound to another owner in the meantime
               if (tvIntro.tag as String == useId) tvIntro.text="${this.productCountForFree}个包邮，$remark"
            }

        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.consignment_box_name_tv)
        val tvIntro = view.findViewById<TextView>(R.id.consignment_box_intro_tv)
        val goodsListRv = view.findViewById<RecyclerView>(R.id.consignment_box_goods_rv)
    }
}
