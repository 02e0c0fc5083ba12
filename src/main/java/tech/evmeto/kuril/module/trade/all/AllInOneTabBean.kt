/*
 * Holds one row's title text and the icon that the sort list loads.
 */
package tech.evmeto.kuril.module.trade.all

data class AllInOneTabBean(val title:String,val icon:String)
