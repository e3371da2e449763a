// Replaces the iOSDialog library (com.gdacciaro), which no registry here serves: a plain dialog with a
// title, a subtitle and a button for each listener, its views built in code.
package com.gdacciaro.iOSDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class iOSDialog(
    context: Context,
    title: String,
    subtitle: String,
    boldPositive: Boolean,
    cancelable: Boolean,
    positive: Pair<String, iOSDialogClickListener>?,
    negative: Pair<String, iOSDialogClickListener>?
) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(cancelable)
        val buttons = LinearLayout(context).apply { gravity = Gravity.CENTER }
        for ((button, bold) in listOf(negative to false, positive to boldPositive)) {
            val (label, listener) = button ?: continue
            buttons.addView(Button(context).apply {
                text = label
                if (bold) setTypeface(typeface, Typeface.BOLD)
                setOnClickListener { listener.onClick(this@iOSDialog) }
            })
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 24)
            addView(TextView(context).apply { text = title; setTypeface(typeface, Typeface.BOLD); gravity = Gravity.CENTER })
            addView(TextView(context).apply { text = subtitle; gravity = Gravity.CENTER })
            addView(buttons)
        })
    }
}
