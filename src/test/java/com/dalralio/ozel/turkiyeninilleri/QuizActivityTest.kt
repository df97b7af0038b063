/*
 * Plays each of the four quiz modes, opened through MainActivity's menu. It checks the end-of-quiz
 * dialog and the result of each way out of it. It also checks that leaving during the pause after
 * an answer stops the quiz from moving on. The answer to each question is taken from the mode's
 * own string array, split at the first hyphen into question and answer. The answer buttons are
 * read in order from buton_container. After each answer the main looper is idled for two seconds
 * so the next question can appear.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuizActivityTest {

    private fun openQuiz(key: Int): ActivityController<QuizActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(key)
        return Robolectric.buildActivity(QuizActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun text(quiz: QuizActivity, id: Int) = quiz.findViewById<TextView>(id).text.toString()

    private fun buttons(quiz: QuizActivity) =
        quiz.findViewById<LinearLayout>(R.id.buton_container).let { c -> (0 until c.childCount).map { c.getChildAt(it) as Button } }

    @Test
    fun eachModeAsksTenQuestionsFromItsArrayAndEndsWithTheScore() {
        for ((key, arrayId) in listOf(1 to R.array.plakalar, 2 to R.array.neyimeshur, 3 to R.array.telefonlar, 4 to R.array.ilceler)) {
            val quiz = openQuiz(key).get()
            // With plakalar, "01-Adana" maps the question 01 to the answer Adana. If a question
            // text repeats, associate keeps its last entry.
            val answers = quiz.resources.getStringArray(arrayId).associate { it.substringBefore("-") to it.substringAfter("-") }
            val buttons = buttons(quiz)
            for (question in 1..10) {
                assertEquals("$question / 10", text(quiz, R.id.ilerleme_tv))
                val answer = answers.getValue(text(quiz, R.id.soru_tv))
                // Only question 1 gets a wrong click first. That should hide the wrong button and
                // leave three stars instead of four after the right answer.
                if (question == 1) {
                    val wrong = buttons.first { it.text != answer }
                    wrong.performClick()
                    assertEquals(View.INVISIBLE, wrong.visibility)
                }
                buttons.single { it.text == answer }.performClick()
                assertEquals(if (question == 1) "\u2B50\u2B50\u2B50" else "\u2B50\u2B50\u2B50\u2B50", text(quiz, R.id.soru_tv))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(quiz.getString(R.string.skor, 11, 90f), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

            // The fourth mode ends; the others start again. In the second and third an interstitial fails to show.
            val noShow = AdError(0, "", "")
            // Key 1 presses the positive button and key 4 the negative one. Keys 2 and 3 call the
            // ad callbacks directly, because InterstitialAd.load here always reports a failure and
            // no ad would ever reach them.
            when (key) {
                2 -> QuizActivity.RetryAdCallback(quiz).onAdFailedToShowFullScreenContent(noShow)
                3 -> QuizActivity.ExitAdCallback(quiz, dialog).onAdFailedToShowFullScreenContent(noShow)
                else -> dialog.getButton(if (key == 4) DialogInterface.BUTTON_NEGATIVE else DialogInterface.BUTTON_POSITIVE).performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
            // Keys 3 and 4 must finish the activity, while keys 1 and 2 must be back at question
            // 1.
            if (key >= 3) {
                assertTrue(quiz.isFinishing)
            } else {
                assertEquals("1 / 10", text(quiz, R.id.ilerleme_tv))
            }
        }
    }

    @Test
    fun leavingDuringTheDelayAfterAnAnswerDropsTheNextStep() {
        val controller = openQuiz(1)
        val quiz = controller.get()
        // The hyphen after the question keeps it from matching an entry that only starts with the
        // same characters. For example, 01 picks "01-Adana" and gives Adana.
        val answer = quiz.resources.getStringArray(R.array.plakalar).first { it.startsWith(text(quiz, R.id.soru_tv) + "-") }.substringAfter("-")
        buttons(quiz).single { it.text == answer }.performClick()
        // Destroying the activity inside the two-second pause must drop the pending step, so
        // progress stays at 1 / 10 instead of reaching 2 / 10.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("1 / 10", text(quiz, R.id.ilerleme_tv))
    }
}
