/*
 * Carries the topic detail screen's four string arguments and converts them to and from a Bundle
 * keyed by their property names. toBundle writes all four values, and fromBundle rebuilds the
 * object only when every key is present with a non-null value. Otherwise it throws
 * IllegalArgumentException, so a caller must supply postId, source and type as well as topicId.
 * Because every property is non-null, a Bundle made by toBundle always passes fromBundle.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class TopicFragmentArgs(
    val topicId: String,
  val postId: String,
  val source: String,
    val type: String
) : NavArgs {
  /**
   * The keys written here must match the ones fromBundle reads, or the round trip fails.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("topicId", this.topicId)
    result.putString("postId", this.postId)
    result.putString("source", this.source)
    result.putString("type", this.type)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TopicFragmentArgs {
      // Sets the class loader before any value is read from the Bundle.
      bundle.setClassLoader(TopicFragmentArgs::class.java.classLoader)
      // An absent key and a key stored with a null value are both rejected, each with its own
      // message; e.g. putString("topicId", null) fails with the non-null message.
      val __topicId : String?
      if (bundle.containsKey("topicId")) {
        __topicId = bundle.getString("topicId")
        if (__topicId == null) {
          throw IllegalArgumentException("Argument \"topicId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"topicId\" is missing and does not have an android:defaultValue")
      }
      val __postId : String?
      if (bundle.containsKey("postId")) {
        __postId = bundle.getString("postId")
        if (__postId == null) {
          throw IllegalArgumentException("Argument \"postId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"postId\" is missing and does not have an android:defaultValue")
      }
      val __source : String?
      if (bundle.containsKey("source")) {
        __source = bundle.getString("source")
        if (__source == null) {
          throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
      }
      val __type : String?
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type")
        if (__type == null) {
          throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      // Reached only if all four checks passed, and the values go to the constructor in
      // declaration order.
      return TopicFragmentArgs(__topicId, __postId,__source , __type)
    }
  }
}
