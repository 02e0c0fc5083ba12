/*
 * Pairs a poll id with an option name; callers may leave the option name out.
 */
package tech.evmeto.kuril.network

data class PollVotesModel(val pollId: String, val optionName: String = "")
