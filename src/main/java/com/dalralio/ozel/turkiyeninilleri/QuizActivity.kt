/*
 * Runs a ten-question multiple-choice quiz over "question-answer" string entries, picking the
 * string array from the intent's "key" extra, with a banner ad and an interstitial ad between
 * rounds. onCreate fills options, attaches answerClickListener to every button, then calls
 * resetQuiz, which queues ten distinct entries and calls showNextQuestion to fill the buttons. A
 * correct click shows stars, hides the buttons and posts, through the shared handler, either the
 * next question or the result dialog. The dialog's buttons show a loaded interstitial whose
 * callback restarts or closes the quiz, or do so directly when no ad is loaded.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.Random

class QuizActivity : AppCompatActivity() {

    private lateinit var rootLayout: RelativeLayout
    private lateinit var options: MutableList<String>
    private lateinit var ilerleme_tv: TextView
    private lateinit var soru_tv: TextView
    /**
     * Queue of the entries still to ask this round; showNextQuestion takes from the front.
     */
    private lateinit var pendingQuestions: MutableList<String>
    private lateinit var random: Random
    /**
     * Sets how many entries resetQuiz draws, the progress label's total and how many correct
     * answers end the round.
     */
    private val questionLimit = 10
    private lateinit var handler: Handler
    private lateinit var correctAnswer: String
    private lateinit var buton_container: LinearLayout
    private var mode = 0
    private var attempts = 0
    private var correctCount = 0
    /**
     * Starts at 1 and is set back to 1 after each correct answer, so it is one more than the wrong
     * clicks on the current question.
     */
    private var wrongInRow = 0
    private lateinit var lastOption: String
    /**
     * Stays null until a load succeeds and is cleared after each show, so the result dialog can
     * fall back to acting without an ad.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * After an ad shown from "restart", it clears the used ad and starts a new round whether or
     * not the ad displayed; only a dismissed ad triggers a reload.
     */
    class RetryAdCallback(private val activity: QuizActivity) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            activity.interstitialAd = null
            activity.loadInterstitialAd()
            activity.resetQuiz()
            Log.d("TAG", "The ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            activity.interstitialAd = null
            activity.resetQuiz()
            Log.d("TAG", "The ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("TAG", "The ad was shown.")
        }
    }

    /**
     * Buttons are made invisible rather than removed so showNextQuestion can show them again with
     * new text.
     */
    private fun hideAnswerButtons() {
        for (i in 0..buton_container.childCount - 1) {
            val button = buton_container.getChildAt(i) as Button
            button.visibility = View.INVISIBLE
        }
    }

    /**
     * attempts is at least questionLimit here, because each of the ten correct answers also
     * counted a click. The division is integer before toFloat, so 12 attempts gives 1000 / 12 =
     * 83, shown as 83.0.
     */
    private fun showResultDialog() {
        AlertDialog.Builder(this)
            .setTitle("Testi Bitirdiniz")
            .setMessage(
                resources.getString(
                    R.string.skor, attempts, (1000 / attempts).toFloat()
                )
            )
            .setPositiveButton("Testi tekrar başlat") { _, _ ->
                if (interstitialAd != null) {
                    interstitialAd?.show(this)
                    interstitialAd?.setFullScreenContentCallback(RetryAdCallback(this))
                } else {
                    resetQuiz()
                }
            }
            .setNegativeButton("Şimdilik yeter") { dialog, _ ->
                if (interstitialAd != null) {
                    interstitialAd?.show(this)
                    interstitialAd?.setFullScreenContentCallback(ExitAdCallback(this, dialog))
                } else {
                    finish()
                    dialog.cancel()
                }
            }
            .show()
    }

    /**
     * Holds the dialog so that, once the ad is dismissed or fails to show, it can cancel it after
     * finishing the activity.
     */
    class ExitAdCallback(private val activity: QuizActivity, private val dialog: DialogInterface) :
        FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            activity.interstitialAd = null
            activity.loadInterstitialAd()
            activity.finish()
            dialog.cancel()
            Log.d("TAG", "The ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            activity.interstitialAd = null
            activity.finish()
            dialog.cancel()
            Log.d("TAG", "The ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("TAG", "The ad was shown.")
        }
    }

    private val answerClickListener = View.OnClickListener {
        // Every click is counted, right or wrong, which lowers the score in the result dialog.
        attempts++
        it as Button
        if (it.text.toString() == correctAnswer) {
            // Stars use the count from before the reset: a first-try answer passes 1 and shows
            // four stars, three wrong clicks first pass 4 and show one.
            showStars(wrongInRow)
            wrongInRow = 1
            // Hiding every button stops further clicks during the delay before the next question.
            hideAnswerButtons()
            if (++correctCount == questionLimit) {
                handler.postDelayed({ showResultDialog() }, 1500)
            } else {
                handler.postDelayed({ showNextQuestion() }, 2000)
            }
        } else {
            wrongInRow++
            it.visibility = View.INVISIBLE
        }
    }

    // Entries are stored as "question-answer"
    private fun extractAnswer(questionAnswer: String): String {
        // Splits at the first dash, so an entry "A-B-C" gives the answer "B-C" and the question
        // "A".
        val index = questionAnswer.indexOf("-")
        return questionAnswer.substring(index + 1, questionAnswer.length)
    }

    private fun extractQuestion(questionAnswer: String): String {
        val index = questionAnswer.indexOf("-")
        return questionAnswer.substring(0, index)
    }

    /**
     * Loading runs asynchronously; the field is filled only when the load callback succeeds.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    this@QuizActivity.interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@QuizActivity.interstitialAd = interstitialAd
                }
            })
    }

    private fun showStars(wrongInRow: Int) {
        // Any count above 4 gives an empty star line.
        val text = when (wrongInRow) {
            4 -> "\u2B50"
            3 -> "\u2B50\u2B50"
            2 -> "\u2B50\u2B50\u2B50"
            1 -> "\u2B50\u2B50\u2B50\u2B50"
            else -> ""
        }
        soru_tv.text = text
        soru_tv.setTextColor(Color.BLACK)
        // This size is left in place for modes 2 to 4, since showNextQuestion only sets a new size
        // in mode 1.
        soru_tv.textSize = 40f
    }

    /**
     * Also called from RetryAdCallback; wrongInRow is not reset here because it is already 1 after
     * the last correct answer.
     */
    fun resetQuiz() {
        attempts = 0
        correctCount = 0
        pendingQuestions.clear()
        var i = 1
        while (i <= questionLimit) {
            // Draws at random and only advances i when the entry is not already queued, so
            // duplicates are redrawn until ten distinct entries are collected.
            val questionAnswer = options[random.nextInt(options.size)]
            if (!pendingQuestions.contains(questionAnswer)) {
                pendingQuestions.add(questionAnswer)
                i++
            }
        }
        showNextQuestion()
    }

    fun showNextQuestion() {
        if (mode == 1) soru_tv.textSize = 70f

        soru_tv.setTextColor(Color.parseColor("#FF1F3D"))
        // correctCount counts finished questions, so the label shows the number of the one now
        // being asked.
        ilerleme_tv.setText("${correctCount + 1} / $questionLimit")
        val questionAnswer = pendingQuestions.removeAt(0)
        soru_tv.setText(extractQuestion(questionAnswer))
        correctAnswer = extractAnswer(questionAnswer)
        options.shuffle()
        // Move the current entry to the end so it is not offered as a wrong option
        // Shuffle leaves the current entry somewhere in the list; moving it to the end keeps it
        // out of the first childCount slots that fill the buttons, as long as options holds more
        // entries than there are buttons.
        options.add(options.removeAt(options.indexOf(questionAnswer)))
        for (i in 0..buton_container.childCount - 1) {
            val button = buton_container.getChildAt(i) as Button
            // Fills each button with the answer of the entry in the same position of the shuffled
            // list.
            lastOption = options[i]
            button.text = extractAnswer(lastOption)
            button.visibility = View.VISIBLE
        }
        // Overwrites one of the first four buttons with the correct answer, replacing that
        // button's distractor.
        val randomIndex = random.nextInt(4)
        val button = buton_container.getChildAt(randomIndex) as Button
        button.text = correctAnswer
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        val bannerAd = findViewById<AdView>(R.id.bannerReklami)
        // The interstitial load waits for the SDK's initialization callback; the banner request
        // below does not.
        MobileAds.initialize(this) {
            loadInterstitialAd()
        }
        val adRequest = AdRequest.Builder().build()
        bannerAd.loadAd(adRequest)
        // Without the extra the quiz runs in mode 1.
        mode = intent.getIntExtra("key", 1)
        options = mutableListOf()
        pendingQuestions = mutableListOf()
        random = Random()
        handler = Handler()
        // Starts the star count at 1 so a first-try answer on the first question shows four stars.
        wrongInRow = 1
        rootLayout = findViewById(R.id.rl)
        buton_container = findViewById(R.id.buton_container)
        ilerleme_tv = findViewById(R.id.ilerleme_tv)
        soru_tv = findViewById(R.id.soru_tv)
        for (i in 0..buton_container.childCount - 1) {
            val button = buton_container.getChildAt(i) as Button
            // Every button shares the one listener, so every child of the container must be a
            // Button.
            button.setOnClickListener(answerClickListener)
        }
        ilerleme_tv.text = "1 / $questionLimit"

        when (mode) {
            1 -> {
                options.addAll(resources.getStringArray(R.array.plakalar))
            }
            2 -> {
                soru_tv.textSize = 40f
                options.addAll(resources.getStringArray(R.array.neyimeshur))
            }
            3 -> {
                soru_tv.textSize = 40f
                options.addAll(resources.getStringArray(R.array.telefonlar))
            }
            4 -> {
                soru_tv.textSize = 40f
                options.addAll(resources.getStringArray(R.array.ilceler))
            }
        }
        // Runs only after options is filled, since resetQuiz draws from it.
        resetQuiz()
    }

    override fun onDestroy() {
        // A pending next question or result dialog must not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
