/*
 * Holds the four string arguments of the publish screen and converts them to and from a Bundle
 * under the same four keys. toBundle writes every field, including empty poll values. fromBundle
 * requires type and title, rejects any key that is present with a null value, and falls back to
 * empty strings when pollId or pollName is absent. A round trip through both methods therefore
 * yields an equal object.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Bundle

import androidx.navigation.NavArgs

// 页面之间传参 数据类
data class TopicDetailPublishFragmentArgs(
    val type: String,
    val title: String,
    val pollId: String = "",
    val pollName: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("type", this.type)
        result.putString("title", this.title)
        result.putString("pollId", this.pollId)
        result.putString("pollName", this.pollName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TopicDetailPublishFragmentArgs {
            // Sets the class loader before any reads, so parcelled content in the bundle is
            // unpacked with this app's loader.
            bundle.classLoader = TopicDetailPublishFragmentArgs::class.java.classLoader
            // A missing key and a null value are rejected with different messages; for example, an
            // empty Bundle fails on type before title is ever checked.
            val __type : String?
            if(bundle.containsKey("type")) {
                __type = bundle.getString("type")
                if(__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }

            val __title : String?
            if(bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if(__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }

            val __pollId : String
            // pollId is optional: an absent key gives "", but a key that is present with a null
            // value still throws.
            if(bundle.containsKey("pollId")) {
                __pollId = bundle.getString("pollId") ?: throw  java.lang.IllegalArgumentException("Argument \"pollId\" is marked as non-null but was passed a null value.")
            } else {
                __pollId = ""
            }


            val __pollName : String
            // pollName follows the same rule as pollId, so a bundle holding only type and title
            // gives both poll fields as "".
            if(bundle.containsKey("pollName")) {
                __pollName = bundle.getString("pollName") ?: throw  java.lang.IllegalArgumentException("Argument \"pollName\" is marked as non-null but was passed a null value.")
            } else {
                __pollName = ""
            }

            return TopicDetailPublishFragmentArgs(__type , __title , __pollId , __pollName)
        }
    }
}
