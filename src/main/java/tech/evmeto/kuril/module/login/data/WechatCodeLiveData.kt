/*
 * Shares one String LiveData: get() creates it on the first call and returns that same instance on
 * every later call.
 */
package tech.evmeto.kuril.module.login.data

import androidx.lifecycle.MutableLiveData

class WechatCodeLiveData : MutableLiveData<String>() {
    companion object {
        private lateinit var sInstance: WechatCodeLiveData

        fun get(): WechatCodeLiveData {
            sInstance = if (:: sInstance.isInitialized) sInstance else WechatCodeLiveData()
            return sInstance
        }
    }
}
