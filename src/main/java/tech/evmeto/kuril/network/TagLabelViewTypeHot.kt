/*
 * This preset sets only orderBy, to "likeCount", and leaves both label fields null.
 */
package tech.evmeto.kuril.network

class TagLabelViewTypeHot : TagLabelViewTypeBase("likeCount")
