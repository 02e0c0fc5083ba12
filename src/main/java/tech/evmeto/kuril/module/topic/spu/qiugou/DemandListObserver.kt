/*
 * Refreshes every adapter row on each emission, ignoring the emitted value itself.
 */
package tech.evmeto.kuril.module.topic.spu.qiugou

import androidx.lifecycle.Observer

internal class DemandListObserver(private val adapter: SpuDemandAdapter) : Observer<Int> {
    override fun onChanged(integer: Int?) {
        adapter.notifyDataSetChanged()
    }
}
