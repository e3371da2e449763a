/*
 * Shows each Python item's question as one list row: getView inflates a new custom_list row on
 * every call without reusing convertView, then puts pythonList[position].question into its
 * list_view_text view.
 */
package com.torneza.pythonchalleng

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class ListViewAdapter(
    private val context: Activity,
    resource: Int,
    private val pythonList: List<Python>
) :
    ArrayAdapter<Any>(context, resource, pythonList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater: LayoutInflater = context.layoutInflater
        // With null as the parent, the layout parameters set on the row's root in XML are not
        // applied.
        @SuppressLint("ViewHolder") val rowView: View =
            layoutInflater.inflate(R.layout.custom_list, null, true)
        val listText = rowView.findViewById<TextView>(R.id.list_view_text)
        listText.text = pythonList[position].question
        return rowView
    }
}
