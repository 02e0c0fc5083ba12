/*
 * Gives the image tag screen's addTag action as argument-free NavDirections; the constructor is
 * private.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import tech.evmeto.kuril.R

class ImageTagFragmentDirections private constructor() {
    companion object {
        fun addTag(): NavDirections = ActionOnlyNavDirections(R.id.addTag)
    }
}
