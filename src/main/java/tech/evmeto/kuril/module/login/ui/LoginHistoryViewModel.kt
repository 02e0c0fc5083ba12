/*
 * Exposes the stored MeModel records as LiveData by forwarding the database's live query.
 */
package tech.evmeto.kuril.module.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.room.AppDatabase

class LoginHistoryViewModel : BaseViewModel() {

    val allMeModel: LiveData<List<MeModel>> = liveData {
        val response = AppDatabase.getInstance().meDao().getAllLive()
        // emitSource keeps relaying each list the DAO emits, so later database changes reach
        // observers without a new query.
        emitSource(response)
    }

}
