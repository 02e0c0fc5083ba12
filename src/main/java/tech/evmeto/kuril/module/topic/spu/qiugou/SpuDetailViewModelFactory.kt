package tech.evmeto.kuril.module.topic.spu.qiugou

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel

class SpuDetailViewModelFactory :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Runs only when the activity has no SpuDetailViewModel yet. Later fragments reuse it.
        return SpuDetailViewModel() as T
    }
}
