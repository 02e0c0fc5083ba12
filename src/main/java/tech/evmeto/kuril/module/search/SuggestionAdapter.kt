/*
 * Each suggestion's word is bound into a one-text row, and taps go to an optional listener that is
 * set after construction. The adapter reads the list it was given directly, so when the list
 * changes the caller has to notify.
 */
package tech.evmeto.kuril.module.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SearchSuggestionListModel
import tech.evmeto.libs.extension.onClick

/**
 * The suggested words for the text being typed. A tap hands the word to the listener.
 */
class SuggestionAdapter(val list: List<SearchSuggestionListModel.Data>) :
    RecyclerView.Adapter<SuggestionAdapter.ViewHolder>() {

    /**
     * Null until setListener is called, and taps before then are ignored.
     */
    private var listener: OnSearchClickListener<String>? = null

    fun setListener(listener: OnSearchClickListener<String>) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_suggestion, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null word shows as empty text, and the listener receives the same empty string.
        val word = list[position].word ?: ""
        holder.tvWord.text = word
        // The handler is set again on every bind, so a recycled row reports the word and position
        // it was last bound with.
        holder.itemView.onClick {
            listener?.onClick(it, word, position)
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvWord: TextView = view.findViewById(R.id.search_suggestion_tv)
    }
}
