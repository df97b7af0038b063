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

    /**
     * Selects as Android's own setSelection(position) does: the listener hears of it after the
     * next layout, with the chosen row's view. (Robolectric's shadow of the one-argument form
     * calls the listener at once, with no view.)
     */
    override fun setSelection(position: Int) {
        setSelection(position, false)
    }

    fun setTitle(title: String) {
        prompt = title
    }

    /**
     * Only stored: this stub shows no button. In the library, this text labels the search dialog's
     * button.
     */
    fun setPositiveButton(text: String) {
        positiveButtonText = text
    }
}
