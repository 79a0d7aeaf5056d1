/*
 * Shows a list of strings as plain TextView rows built in code, with no layout file. setItems
 * copies the list and redraws everything, and each row then takes the string at its position.
 */
package com.bralevex.library.login.rule

import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rules of a reward activity, one text row per rule.
 */
class RuleAdapter : RecyclerView.Adapter<RuleAdapter.RuleHolder>() {

    private val items = ArrayList<String>()

    fun setItems(list: List<String>?) {
        items.clear()
        // A null list leaves the adapter empty.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleHolder {
        val density = parent.resources.displayMetrics.density
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 4 dp top and bottom padding is converted with the screen density. For example,
            // density 2.5 gives 10 px, truncated by toInt.
            val vertical = (4 * density).toInt()
            setPadding(0, vertical, 0, vertical)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(Color.parseColor("#666666"))
        }
        return RuleHolder(textView)
    }

    override fun onBindViewHolder(holder: RuleHolder, position: Int) {
        holder.textView.text = items[position]
    }

    override fun getItemCount(): Int = items.size

    class RuleHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
