package com.torneza.pythonchalleng

import android.content.Context
import java.io.IOException

object Utils {

    const val ADS_UNIT_TEST_ID = "ca-app-pub-3940256099942544/1033173712"
    const val ADS_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    var timerThread: Thread? = null

    /**
     * Read the json file
     * @return the file contents, or null if it could not be read
     */
    fun getJsonFromAssets(context: Context): String? {
        var jsonString: String? = null
        try {
            // Always reads the fixed asset python.json; its bytes are decoded as UTF-8 below.
            val inputStream = context.assets.open("python.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()
            jsonString = String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            // An IOException is only logged; the method then returns null instead of throwing.
            e.printStackTrace()
        }
        return jsonString
    }
}
