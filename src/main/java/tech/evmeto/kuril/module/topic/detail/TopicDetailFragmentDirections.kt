/*
 * Builds navigation actions for the topic detail screen. Its single action, publish, targets
 * R.id.publish and puts its four strings into a Bundle under their own names.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import tech.evmeto.kuril.R

class TopicDetailFragmentDirections private constructor() {
    /**
     * pollId and pollName default to empty strings, so the Bundle always holds all four keys.
     */
    private data class Publish(val type: String, val title: String, val pollId: String = "", val pollName: String = "") :
            NavDirections {
        override fun getActionId(): Int = R.id.publish

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("type", this.type)
            result.putString("title", this.title)
            result.putString("pollId", this.pollId)
            result.putString("pollName", this.pollName)
            return result
        }
    }

    companion object {
        fun publish(type: String, title: String, pollId: String = "", pollName: String = ""): NavDirections =
                Publish(type, title, pollId, pollName)
    }
}
