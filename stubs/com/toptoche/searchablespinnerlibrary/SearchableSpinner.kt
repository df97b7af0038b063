/*
 * Stand-in for the searchable spinner library, which is not served here: a plain Spinner whose
 * dialog title is the Spinner's prompt and whose dialog button text is kept; choosing a row works
 * as in any Spinner.
 */
package com.toptoche.searchablespinnerlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class SearchableSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {
    private var positiveButtonText: String? = null

    fun setTitle(title: String) {
        prompt = title
    }

    fun setPositiveButton(text: String) {
        positiveButtonText = text
    }
}
