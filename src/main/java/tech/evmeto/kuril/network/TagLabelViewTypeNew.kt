/*
 * This preset sets only orderBy, to "id", and leaves both label fields null.
 */
package tech.evmeto.kuril.network

class TagLabelViewTypeNew : TagLabelViewTypeBase("id")
