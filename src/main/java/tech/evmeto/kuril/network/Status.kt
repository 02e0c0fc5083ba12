/*
 * Holds two string constants for the published and draft states, usable as compile-time constants.
 */
package tech.evmeto.kuril.network

object Status {
    const val PUBLISHED = "published"
    const val DRAFT = "draft"
}
