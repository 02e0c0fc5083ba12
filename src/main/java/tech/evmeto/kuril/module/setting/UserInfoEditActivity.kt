/*
 * Lets the user edit their nickname, gender and avatar, starting from the values LoginHelper
 * currently holds. All edits collect in one MeEditModel: the gender radio group writes a code, the
 * picker writes the local cropped image path, and the save button copies the nickname. On save a
 * loading indicator is shown. If a new image was picked, it is uploaded first and its returned URL
 * replaces the path before putUserInfo sends the model; otherwise the model is sent at once. Every
 * failure path dismisses the loading and shows a toast, and only a successful response closes the
 * screen.
 */
package tech.evmeto.kuril.module.setting

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import kotlinx.android.synthetic.main.activity_user_info_edit.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.MeEditModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.toEditable
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.pictureSelector.GlideEngine

class UserInfoEditActivity : AppCompatActivity() {
    /**
     * Pending edits sent on save; avatar holds a local file path between picking and upload, then
     * the server URL.
     */
    private val meResp = MeEditModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_edit)
        // initView runs before setOldInfo so the gender listener is already attached when the
        // prefilled radio button is checked, which seeds meResp.gender without user input.
        initView(intent.getBooleanExtra("isNewUser", false))
        setOldInfo()


    }

    private fun initView(isNewUser: Boolean) {
        // New users get only the skip button and no back toolbar; existing users get the toolbar,
        // and the skip button is INVISIBLE rather than GONE, so it keeps its layout space.
        if (isNewUser) {
            user_edit_tb.visibility = View.GONE
            user_edit_pass.visibility = View.VISIBLE
        } else {
            user_edit_tb.visibility = View.VISIBLE
            user_edit_pass.visibility = View.INVISIBLE
            user_edit_title.text = "编辑个人资料"
        }

        user_edit_tb.setNavigationOnClickListener {
            finish()
        }
        user_edit_pass.onClick {
            finish()
        }

        // Gender codes: "1" male, "0" female, "-1" for any other checked button; setOldInfo reads
        // the same codes back.
        user_edit_gender.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.user_edit_check_male -> {
                    meResp.gender = "1"
                }
                R.id.user_edit_check_female -> {
                    meResp.gender = "0"
                }
                else -> {
                    meResp.gender = "-1"
                }
            }
        }
        user_edit_photo.onClick {
            addImage()
        }
        user_edit_btn.onClick {
            meResp.nickName = user_edit_name.text.toString()
            LoadingHelper.getInstance().show()
            // An empty avatar means no new image was picked this session, so the upload step is
            // skipped and the model goes out as it is.
            if (meResp.avatar.isNullOrEmpty()) {
                putUserInfo()
            } else {
                uploadPhoto(meResp.avatar)

            }

        }
    }

    private fun addImage() {
        // The gallery opens only through actionWithPermission's callback, after the storage
        // permissions are handled.
        actionWithPermission(
            this,
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // One image, cropped to a 1:1 square at quality 85, so the avatar is always square.
            PictureSelector.create(this@UserInfoEditActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .cutOutQuality(85)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        if (result != null) {//只能是一张
                            // cutPath is the cropped file, not the original, and it is also shown
                            // as a preview before any upload.
                            meResp.avatar = result[0].cutPath
                            ImageLoader.loadImage(user_edit_avatar, meResp.avatar)
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    private fun setOldInfo() {
        user_edit_name.text = LoginHelper.nickName.toEditable()
        // Any stored gender other than "1" or "0" selects the unknown button.
        when (LoginHelper.gender) {
            "1" -> {
                user_edit_check_male.isChecked = true
            }
            "0" -> {
                user_edit_check_female.isChecked = true
            }
            else -> {
                user_edit_check_unknow.isChecked = true
            }
        }
        // An empty stored avatar leaves the layout's default image in place.
        if (LoginHelper.avatar.isNotEmpty()) {
            ImageLoader.loadImage(user_edit_avatar, LoginHelper.avatar)
        }
    }

    private fun uploadPhoto(uri: String?) {
        if (!uri.isNullOrEmpty()) {
            // An upload failure ends the save; on success the uploaded URL overwrites the local
            // path, so the profile request carries the URL.
            UploadHelper.uploadPhoto(uri, object : UploadHelper.UploadCallback {
                override fun onFailure(message: String) {
                    Toast.makeText(
                        this@UserInfoEditActivity,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                    LoadingHelper.getInstance().dismiss()
                }

                override fun onResponse(body: UploadResp) {
                    meResp.avatar = body.url
                    putUserInfo()
                }
            })
        }
    }

    private fun putUserInfo() {
        // The whole model is sent, including fields the user left unchanged.
        RetrofitRequest.apiService.userEditMe(meResp)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    LoadingHelper.getInstance().dismiss()
                    Toast.makeText(
                        this@UserInfoEditActivity,
                        t.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Reached for any HTTP response. On a success status the shared profile is
                    // reloaded before the screen closes.
                    LoadingHelper.getInstance().dismiss()
                    // HttpErrorHelper has shown an error status already.
                    if (!response.isSuccessful) return
                    Toast.makeText(
                        this@UserInfoEditActivity,
                        "修改成功",
                        Toast.LENGTH_SHORT
                    ).show()
                    EnvironmentHelper.viewModel.getMeInfo()
                    finish()
                }
            })
    }

}
