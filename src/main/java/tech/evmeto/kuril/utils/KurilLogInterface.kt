/*
 * Contract for a log store: file path lookup, appending, sending and clearing.
 */
package tech.evmeto.kuril.utils

interface KurilLogInterface {
    fun getLogFilePath():String
    fun save(message:String)
    fun sendLog()
    fun cleanLog()
}
