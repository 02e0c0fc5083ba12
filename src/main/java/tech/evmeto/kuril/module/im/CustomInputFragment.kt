/*
 * Implements a chat input panel with two buttons: one picks a single gallery image and the other a
 * single gallery video. Each pick first passes a permission check, then its local path is uploaded
 * through UploadHelper. On success, the returned URL is wrapped by customMessageBuilder into a
 * custom message and sent through chatLayout. If a required permission is not granted, no runtime
 * request is made; a single reusable dialog offers to open the app's system settings instead.
 * Upload failures and missing paths are reported as short toasts.
 */
package tech.evmeto.kuril.module.im

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessageBuilder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.libs.pictureSelector.GlideEngine

/**
 * 自定义输入面板
 */
open class CustomInputFragment : BaseInputFragment() {

    /**
     * Must be assigned before any upload completes, because sendPhotoMsg and sendVideoMsg read it
     * and an unassigned lateinit property throws on access.
     */
    lateinit var customMessageBuilder: CustomMessageBuilder
    /**
     * Created on the first denied permission and reused on later denials, so repeated taps never
     * stack several dialogs.
     */
    private var mPermissionDialog: AlertDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_custom_input, container, false)
        
        view.findViewById<ImageView>(R.id.chat_input_photo_iv).setOnClickListener {
            startSendPhoto()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<ImageView>(R.id.chat_input_capture_iv).setOnClickListener {
            startCapture()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return view
    }

    /**
     * A null path only shows the failure toast. Otherwise the upload runs, and either its error
     * message is toasted or the response is turned into an image message.
     */
    private fun uploadPhoto(url: String?) {
        url?.also {
            UploadHelper.uploadPhoto(
                it,
                object :
                    UploadHelper.UploadCallback {
                    override fun onFailure(msg: String) {
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(body: UploadResp) {
                        sendPhotoMsg(body)
                    }
                })
        } ?: let {
            Toast.makeText(requireActivity(), "获取文件失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun uploadVideo(url: String?) {
        url?.also {
            UploadHelper.uploadVideo(
                it,
                object :
                    UploadHelper.UploadCallback {
                    override fun onFailure(msg: String) {
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(body: UploadResp) {
                        sendVideoMsg(body)
                    }
                })
        } ?: let {
            Toast.makeText(requireActivity(), "获取文件失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun sendVideoMsg(body: UploadResp) {
        // Nothing is sent if no chat layout is attached. The video message carries the uploaded
        // URL plus the snapshot from the response's meta.
        chatLayout?.also {
            val customMsg = customMessageBuilder.buildVideoMessage(body.url, body.meta.snapshot)
            val info = MessageInfoUtil.buildCustomMessage(customMsg)
            chatLayout?.sendMessage(info, true)
        }
    }

    private fun sendPhotoMsg(body: UploadResp) {
        // Same guard as for video, but an image message needs only the uploaded URL.
        chatLayout?.also {
            val customMsg = customMessageBuilder.buildImageMessage(body.url)
            val info = MessageInfoUtil.buildCustomMessage(customMsg)
            chatLayout?.sendMessage(info, true)
        }
    }

    /**
     * 从相册中选择图片
     */
    private fun startSendPhoto() {
        // Request code 4 needs only the write and read storage permissions.
        if (!checkPermission(4)) {
            return
        }

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)//图片要上传服务器的
            .minimumCompressSize(100)
            .synOrAsy(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null && result.size > 0) {
                        val res = result[0]
                        // The result's androidQToPath is preferred whenever it is non-empty, and
                        // path is the fallback. For example, an empty androidQToPath with path set
                        // uploads path.
                        if (res.androidQToPath.isNullOrEmpty()) {
                            uploadPhoto(res.path)
                        } else {
                            uploadPhoto(res.androidQToPath)
                        }
                    }
                }
                override fun onCancel() {
                }
            })
    }




    /**
     * 从相册中选择视频
     */
    private fun startCapture() {
        // Request code 1 requires CAMERA in addition to both storage permissions, so a denied
        // camera permission also blocks video picking.
        if (!checkPermission(1)) {
            return
        }

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxVideoSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result != null && result.size > 0) {
                        val res = result[0]
                        if (res.androidQToPath.isNullOrEmpty()) {
                            uploadVideo(res.path)
                        } else {
                            uploadVideo(res.androidQToPath)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }
    /**
     * Below API 23 this always returns true. From 23 up, any result other than 0
     * (PERMISSION_GRANTED) shows the settings dialog and returns false, without asking the system
     * to prompt the user.
     */
    private fun checkPermission(context: Context?, perm: String): Boolean {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this.requireContext(), perm) != 0) {
                showPermissionDialog()
                return false
            }
        }
        return true
    }
    /**
     * The write and read storage checks run first and stop at the first denial, so each call
     * triggers at most one dialog. After that, codes 4 and 5 pass, 1 needs CAMERA, 2 needs
     * RECORD_AUDIO, and 3 needs CAMERA and then RECORD_AUDIO, short-circuiting on CAMERA. Any
     * other code passes.
     */
    private fun checkPermission(requestCode: Int): Boolean {
        if (!checkPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false
        }
        if (!checkPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false
        }

        if (requestCode == 5 || requestCode == 4) {
            return true
        }

        if (requestCode == 1) {
            return checkPermission(this.activity, Manifest.permission.CAMERA)
        }

        if (requestCode == 2) {
            return checkPermission(this.activity, Manifest.permission.RECORD_AUDIO)
        }

        if (requestCode == 3) {
            return (checkPermission(this.activity, Manifest.permission.CAMERA) && checkPermission(this.activity, Manifest.permission.RECORD_AUDIO))
        }

        return true

    }


    private fun showPermissionDialog() {
        // The dialog is built only once. Later calls skip the builder and just show the stored
        // instance again.
        if (mPermissionDialog == null) {
            mPermissionDialog = AlertDialog.Builder(activity)
                .setMessage("使用该功能，需要开启权限，鉴于您禁用相关权限，请手动设置开启权限")
                .setPositiveButton("设置") { dialog: DialogInterface?, which: Int ->
                    cancelPermissionDialog()
                    // Opens this app's details page in system settings, where the user can grant
                    // the permission by hand.
                    val packageURI = Uri.parse("package:" + this.requireActivity().packageName)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    activity?.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .setNegativeButton("取消") { dialog: DialogInterface?, which: Int ->
                    cancelPermissionDialog()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .create()
        }
        mPermissionDialog?.show()
    }

    private fun cancelPermissionDialog() {
        // Cancelling keeps the instance in mPermissionDialog, so showPermissionDialog can show it
        // again without rebuilding it.
        mPermissionDialog?.cancel()
    }
}
