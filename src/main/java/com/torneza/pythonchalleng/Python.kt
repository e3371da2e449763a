/*
 * Holds one challenge's nullable text fields, null by default, with setters private to the class.
 */
package com.torneza.pythonchalleng

class Python {
    var question: String? = null
        private set
    var solution: String? = null
        private set
    var answer: String? = null
        private set
    var level: String? = null
        private set
    var hints: String? = null
        private set
}
