package tech.evmeto.kuril.network

/**
 * Open so subclasses inherit a nullable count, a more flag defaulting to false, and next.
 */
open class BaseListModel {
    var count: Int? = null
    var more: Boolean = false
    var next: String = ""
}
