/*
 * Robolectric tests that drive MainActivity through its buttons, dialogs and question list, and
 * compare what it shows with the questions parsed from the app's JSON asset. Each activity comes
 * from launch(), which records its controller so the @After method can destroy it and reset the
 * process-wide night mode. Dialog buttons are found by their visible text, and the main looper is
 * idled after each press so posted work runs before the asserts.
 */
package com.torneza.pythonchalleng

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Expected texts come from the same asset through Utils.getJsonFromAssets, so no question
     * wording is hard-coded.
     */
    private val questions = Gson().fromJson(Utils.getJsonFromAssets(app), Array<Python>::class.java)
    /**
     * The activity resumes from these preferences, so writing lastQuestion, botMark or userMark
     * here before a launch sets where it starts.
     */
    private val prefs = app.getSharedPreferences("lastQuestionMark", Context.MODE_PRIVATE)
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun stopCountdown() {
        // Destroying an activity stops its countdown and takes it out of AppCompat's active
        // delegates, which a night mode change recreates.
        launched.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * setup() takes the activity through create, start and resume, so it is laid out when
     * returned.
     */
    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { launched += it }.setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.visibility(id: Int) = findViewById<View>(id).visibility
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Depth-first search for the first TextView whose trimmed text equals the label, or null when
     * none matches. Buttons also match, since Button extends TextView.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString().trim() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Fails at once if the click opened no dialog, or one without the expected title, rather than
     * at a later press.
     */
    private fun MainActivity.openDialog(button: Int, title: String): Dialog {
        click(button)
        return ShadowDialog.getLatestDialog().also {
            assertTrue(it.isShowing)
            assertTrue(it.window!!.decorView.withText(title) != null)
        }
    }

    /**
     * A missing label fails through the !!. Idling the main looper then runs whatever the click
     * posted before the caller checks the screen.
     */
    private fun Dialog.press(label: String) {
        window!!.decorView.withText(label)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertScreen(activity: MainActivity, question: Int, bot: Int, user: Int) {
        assertEquals(questions[question].question, activity.text(R.id.question_text))
        assertEquals("$bot", activity.text(R.id.bot_mark_text))
        assertEquals("$user", activity.text(R.id.user_mark_text))
    }

    @Test
    fun launchShowsFirstQuestionAndResumesSavedOne() {
        val activity = launch()
        // With no saved preferences the activity opens at question 0 with both marks 0, the
        // solution hidden and Next disabled.
        assertScreen(activity, 0, 0, 0)
        assertEquals(questions[0].answer, activity.text(R.id.answer_text))
        assertEquals(questions[0].hints, activity.text(R.id.hint_text))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.solution_text))
        assertFalse(activity.findViewById<View>(R.id.nextBtn).isEnabled)

        prefs.edit().putInt("lastQuestion", 2).putInt("botMark", 3).putInt("userMark", 4).commit()
        val resumed = launch()
        assertScreen(resumed, 2, 3, 4)
        // "Level 2" gives a 20-second countdown, of which the thread may already have taken one.
        assertTrue(resumed.findViewById<ProgressBar>(R.id.timer).progress in 19..20)
    }

    @Test
    fun countdownUnlocksNextButtonAndRevealsSolution() {
        val activity = launch()
        val next = activity.findViewById<View>(R.id.nextBtn)
        val start = System.currentTimeMillis()
        // Polls for up to 15 s, idling the main looper so updates posted by the countdown thread
        // reach the views. The solution must stay hidden while Next is locked.
        while (!next.isEnabled && System.currentTimeMillis() - start < 15000) {
            assertEquals(View.INVISIBLE, activity.visibility(R.id.solution_text))
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(System.currentTimeMillis() - start >= 9000)
        assertTrue(next.isEnabled)
        assertEquals(View.VISIBLE, activity.visibility(R.id.solution_text))
    }

    @Test
    fun closedAdIsLoadedAgain() {
        val ad = InterstitialAd(app)
        MyAdListener(ad).onAdClosed()
        // The stub's loadAd sets isLoaded, so this shows that onAdClosed issued a load.
        assertTrue(ad.isLoaded)
    }

    @Test
    fun whoWonScoresAdvancesAndIsSaved() {
        val activity = launch()
        val dialog = activity.openDialog(R.id.nextBtn, "Who Won?")
        // Me raises the user mark and Bot the bot mark, and each moves on one question.
        dialog.press("Me")
        assertFalse(dialog.isShowing)
        assertScreen(activity, 1, 0, 1)
        activity.openDialog(R.id.nextBtn, "Who Won?").press("Bot")
        assertScreen(activity, 2, 1, 1)
        assertScreen(launch(), 2, 1, 1)

        val last = questions.size - 1
        // Only the index is rewritten, so marks 1 and 1 carry over. At the last question Me still
        // raises the user mark to 2, but the index stays put.
        prefs.edit().putInt("lastQuestion", last).commit()
        val atEnd = launch()
        atEnd.openDialog(R.id.nextBtn, "Who Won?").press("Me")
        assertScreen(atEnd, last, 1, 2)
    }

    @Test
    fun helpDialogOpensAndOkayClosesIt() {
        val dialog = launch().openDialog(R.id.help_btn, "How to Complete this challenge?")
        dialog.press("Okay")
        assertFalse(dialog.isShowing)
    }

    @Test
    fun questionListOpensClosesAndPicksAQuestion() {
        val activity = launch()
        // Opening the list swaps content_view for list_layout, and the adapter has one row per
        // question, in order.
        activity.click(R.id.list_btn)
        assertEquals(View.VISIBLE, activity.visibility(R.id.list_layout))
        assertEquals(View.GONE, activity.visibility(R.id.content_view))
        val list = activity.findViewById<ListView>(R.id.listView)
        assertEquals(questions.size, list.adapter.count)
        questions.forEachIndexed { i, question ->
            val row = list.adapter.getView(i, null, list)
            assertEquals(question.question, row.findViewById<TextView>(R.id.list_view_text).text.toString())
        }
        activity.click(R.id.list_close_btn)
        assertEquals(View.GONE, activity.visibility(R.id.list_layout))
        assertEquals(View.VISIBLE, activity.visibility(R.id.content_view))

        activity.click(R.id.list_btn)
        // Position 2 and id 2 act as a tap on the third row: the list closes and question 2 shows
        // with both marks still 0.
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        assertEquals(View.GONE, activity.visibility(R.id.list_layout))
        assertEquals(View.VISIBLE, activity.visibility(R.id.content_view))
        assertScreen(activity, 2, 0, 0)
    }

    @Test
    fun shareSendsCurrentSolutionWithStoreLink() {
        val activity = launch()
        activity.click(R.id.share_btn)
        // Share starts a chooser wrapping an ACTION_SEND whose text begins with question 0's
        // solution and ends with the store link.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Our Solution", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(questions[0].solution!!))
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.torneza.pythonchallenge"))
    }

    @Test
    fun nightButtonTogglesNightModeAndRestarts() {
        val activity = launch()
        // The button sets the global night mode and restarts MainActivity. The new activity uses
        // DarkThem, and a second press turns night mode off.
        activity.click(R.id.nigth_btn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(activity.isFinishing)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        val dark = launch(restart)
        assertEquals(R.style.DarkThem, dark.themeResId)
        dark.click(R.id.nigth_btn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
