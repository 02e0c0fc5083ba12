/*
 * Builds string message bodies for text, video or image; the video snapshot may be null.
 */
package com.tencent.qcloud.tim.uikit.modules.message

interface CustomMessageBuilder {
    fun buildTextMessage(text: String): String
    fun buildVideoMessage(url: String, snapshot: String?): String
    fun buildImageMessage(url: String): String
}
