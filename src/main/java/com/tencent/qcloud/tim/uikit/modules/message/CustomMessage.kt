/*
 * Immutable value pairing an app string and a type string with a Payload.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class CustomMessage(
    val app: String,
    val type: String,
    val payload: Payload
)
