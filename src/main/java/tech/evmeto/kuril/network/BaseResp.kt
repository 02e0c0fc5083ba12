/*
 * Holds an optional name, message and status, each null unless set.
 */
package tech.evmeto.kuril.network

data class BaseResp(
        var name: String? = null,
        var message: String? = null,
        var status: String? = null
)
