// Replaces the iOSDialog library (com.gdacciaro), which no registry here serves.
package com.gdacciaro.iOSDialog

interface iOSDialogClickListener {
    fun onClick(dialog: iOSDialog)
}
