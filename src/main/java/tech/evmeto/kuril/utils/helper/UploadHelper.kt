/*
 * Sends an image or video file to the server as a multipart part named "file". Each upload is
 * either a suspend call that returns the UploadResp or throws, or an enqueued call that reports
 * through UploadCallback. Every method builds the same part from a local path with a fixed content
 * type (image/jpeg or video/mp4). They differ only in the API method called and the media kind
 * string passed with it.
 */
package tech.evmeto.kuril.utils.helper

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UploadResp

object UploadHelper {

    /**
     * The file is only read when the request body is written, so a missing or unreadable path
     * surfaces as an exception from this suspend call rather than while building the part.
     */
    suspend fun uploadPhotos(uri: String): UploadResp {
        val file = File(uri)
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return RetrofitRequest.apiService.upload(part, "image", "upload")
    }

    suspend fun uploadVideos(filePath: String): UploadResp {
        val file = File(filePath)
        val requestBody = RequestBody.create("video/mp4".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return RetrofitRequest.apiService.upload(part, "video", "upload")
    }


    fun uploadPhoto(uri: String, callback: UploadCallback) {
        val file = File(uri)
        val requestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // Retrofit passes a non-2xx status to onResponse, not onFailure, so such replies arrive
        // with a null body and are reported with the fixed message below.
        RetrofitRequest.apiService.uploadMedia(part, "image")
            .enqueue(object : Callback<UploadResp> {
                override fun onFailure(call: Call<UploadResp>, t: Throwable) {
                    callback.onFailure(t.message ?: "upload failed")
                }

                override fun onResponse(call: Call<UploadResp>, response: Response<UploadResp>) {
                    response.body()?.let {
                        callback.onResponse(it)
                    } ?: let {
                        callback.onFailure("response.body is null")
                    }
                }
            })
    }

    fun uploadVideo(filePath: String, callback: UploadCallback) {
        val file = File(filePath)
        val requestBody = RequestBody.create("video/mp4".toMediaTypeOrNull(), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        RetrofitRequest.apiService.uploadMedia(part, "video")
            .enqueue(object : Callback<UploadResp> {
                override fun onFailure(call: Call<UploadResp>, t: Throwable) {
                    callback.onFailure(t.message ?: "upload failed")
                }

                override fun onResponse(call: Call<UploadResp>, response: Response<UploadResp>) {
                    response.body()?.let {
                        callback.onResponse(it)
                    } ?: let {
                        callback.onFailure("response.body is null")
                    }
                }
            })
    }

    /**
     * Exactly one of these is called per upload: onFailure for transport errors or an empty body,
     * onResponse with the parsed body otherwise.
     */
    interface UploadCallback {
        fun onFailure(message: String)
        fun onResponse(body: UploadResp)
    }
}
