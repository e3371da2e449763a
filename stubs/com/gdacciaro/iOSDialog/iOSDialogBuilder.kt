// Replaces the iOSDialog library (com.gdacciaro), which no registry here serves.
package com.gdacciaro.iOSDialog

import android.content.Context

class iOSDialogBuilder(private val context: Context) {
    private var title = ""
    private var subtitle = ""
    private var boldPositive = false
    private var cancelable = true
    private var positive: Pair<String, iOSDialogClickListener>? = null
    private var negative: Pair<String, iOSDialogClickListener>? = null

    fun setTitle(title: String) = apply { this.title = title }
    fun setSubtitle(subtitle: String) = apply { this.subtitle = subtitle }
    fun setBoldPositiveLabel(bold: Boolean) = apply { boldPositive = bold }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
    fun setPositiveListener(label: String, listener: iOSDialogClickListener) = apply { positive = label to listener }
    fun setNegativeListener(label: String, listener: iOSDialogClickListener) = apply { negative = label to listener }

    fun build() = iOSDialog(context, title, subtitle, boldPositive, cancelable, positive, negative)
}
