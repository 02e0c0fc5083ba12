package tech.evmeto.kuril.network

// {
//    "circleId": "108074738827424910",
//    "title": "测试",
//    "content": "<p>测试</p>",
//    "status": "published",
//    "type": "huati",
//    "attachments": []
//}

data class CreateTopicReq(
    var circleId: String = "108074738827424910",
    var title: String = "",
    var content: String? = null,
    var status: String = "published",
    var type: String = "huati",
    var attachments: List<AttachmentModel>? = null
)
