/*
 * Lets the seller edit a delivery fee, a free-delivery threshold and a sale description, and shows
 * an address derived from the device location. On create it requests the current settings and
 * fills each field only when the observed value is non-null. The save button reads the fields back
 * into editUserSettings, and a true result shows a toast and posts true on the
 * "seller_settings_update" LiveEventBus channel. Location goes from checkPermission to
 * startLocation, which picks the most accurate last-known fix, then to getAddress on a background
 * thread, which geocodes it and returns to the UI thread.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.Locale

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.onClick

class SellerSettingsActivity : BaseActivity() {
    /**
     * This is assigned only in startLocation, and reading it before that throws.
     */
    private lateinit var locationManager: LocationManager
    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, SellerSettingsActivity::class.java))
        }
    }

    private val viewModel: SellerSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_settings)
        findViewById<Toolbar>(R.id.seller_settings_toolbar).setNavigationOnClickListener { view ->
            this.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.seller_settings_save_tv).isSelected = true
        // The location lookup runs once at startup and again on each tap of the address line.
        checkPermission()
        findViewById<EditText>(R.id.seller_settings_trade_explanation_et).addTextChangedListener (object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length against 30, for example 12 characters gives
                // "12/30" and a null Editable gives "0/30".
                findViewById<TextView>(R.id.seller_settings_explanation_count_tv).text = StringBuilder().append(s?.length ?: 0).append("/30").toString()
            }

        })
        //拿用户设置
        viewModel.getUserSettings()
        viewModel.userSettingsData.observe(this, Observer {
            it?.expressStrategy?.defaultFee?.let {
                findViewById<EditText>(R.id.seller_settings_delivery_price_et).setText(it)
            }
            it?.expressStrategy?.productPriceForFree?.let {
                // The threshold is shown as a whole number, the same form the save handler parses
                // back.
                findViewById<EditText>(R.id.seller_settings_delivery_free_price_et).setText(it.toInt().toString())
            }
            it?.saleDescription?.let {
                findViewById<EditText>(R.id.seller_settings_trade_explanation_et).setText(it)
            }
        })
        //修改地址
        findViewById<TextView>(R.id.seller_settings_address_tv).onClick { 
            checkPermission()
        }


        findViewById<TextView>(R.id.seller_settings_save_tv).onClick {
            // An empty free-delivery field is sent as 0; otherwise its text is parsed as an Int.
            val priceForFree =  if (findViewById<EditText>(R.id.seller_settings_delivery_free_price_et).text.isNullOrEmpty()) {
                    0
            } else {
                findViewById<EditText>(R.id.seller_settings_delivery_free_price_et).text.toString().toInt()
            }

            // The delivery fee is passed as raw text, while the free-delivery threshold is passed
            // as an Int.
            viewModel.editUserSettings(
                    defaultDeliveryFee = findViewById<EditText>(R.id.seller_settings_delivery_price_et).text.toString(),
                    freeDeliveryFee = priceForFree,
                    tips = findViewById<EditText>(R.id.seller_settings_trade_explanation_et).text.toString()
            )
        }

        viewModel.editUserSettingsData.observe(this, Observer {
            // A null or false result shows no toast and posts nothing.
            if (it == true) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                LiveEventBus.get<Boolean>("seller_settings_update").post(true)
            }
        })


    }



    private fun checkPermission() {
        // The lambda is the action handed to actionWithPermission along with both location
        // permissions; within this class, startLocation is reached only this way.
        actionWithPermission(this, listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //获取地址方法
            startLocation()
        }
    }

    /**
     * The lint warning is suppressed because the permission is requested through checkPermission
     * instead of a direct check that lint can see.
     */
    @SuppressLint("MissingPermission")
    fun startLocation() {
        //处理位置信息
        locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = locationManager.getProviders(true) // 获取可用的位置提供器, true 表示:返回所有可用的位置提供器的名称
        var location: Location? = null

        //遍历可用的位置提供器
        for (provider in providers) {
            val lastKnown = locationManager.getLastKnownLocation(provider)
            if (lastKnown != null) {
                // A smaller accuracy value means a tighter radius, so a fix accurate to 8 m beats
                // one accurate to 40 m.
                if (location == null || lastKnown.accuracy < location.accuracy) {
                    location = lastKnown
                }
            }
        }
        // The chosen fix is copied into a val for the thread lambda; if it is null, getAddress
        // returns without touching the UI.
        val found = location
        // Geocoder lookups block, so they run off the main thread.
        Thread { getAddress(found) }.start()
    }
    private fun getAddress(location: Location?): String {
        var addresses: List<Address>? = null
        if (location != null) {
            // Any exception is printed and leaves addresses null, which ends the method early.
            try {
                val geocoder = Geocoder(this, Locale.getDefault()) // 逆地理编码
                addresses =
                    //getFromLocation() 2参数表示经纬度 3参数表示可能找到的位置信息个数
                    geocoder.getFromLocation(location.latitude, location.longitude, 1)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        if (addresses==null||addresses.isEmpty()||addresses[0] == null) {
            return ""
        }
        val address = addresses[0]
        val adminArea = address?.adminArea
        // Despite its name, this value holds the locality.
        val featureName = address?.locality
        val latitude = address?.latitude
        val longitude = address?.longitude
        // View updates and bindLocation are posted to the main thread because this method runs on
        // a worker thread.
        runOnUiThread {
            // With adminArea "Ontario" and locality "Toronto", the label reads "Ontario,
            // Toronto（点击修改）".
            findViewById<TextView>(R.id.seller_settings_address_tv).text = "$adminArea, $featureName（点击修改）"
            viewModel.bindLocation(lat = latitude?:0.0, lon = longitude?:0.0)
        }
        Logger.i("-------------address----${addresses[0].toString()?:""}")
        return ""
    }

}
