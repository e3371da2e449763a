/*
 * Runs a one-screen quiz of Python challenges loaded from a JSON asset, with a countdown per
 * question and a running score between the user and a bot. onCreate parses the list, restores the
 * last shown question and both scores from the "lastQuestionMark" preferences, and wires the
 * buttons. nextQuestion fills the question views, locks the next button and starts runTimer, whose
 * thread counts the progress bar down once per second and, at zero, reveals the solution and
 * unlocks the button. Pressing next opens a dialog whose choice calls nextQuestion and then
 * addMark, which saves the scores. Once a question is shown, currentQuestion holds the index after
 * it, and Utils.timerThread carries the running countdown so a new one can stop the old.
 */
package com.torneza.pythonchalleng

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import com.gdacciaro.iOSDialog.iOSDialog
import com.gdacciaro.iOSDialog.iOSDialogBuilder
import com.gdacciaro.iOSDialog.iOSDialogClickListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MainActivity : AppCompatActivity() {

    /**
     * Parsed once in onCreate from the JSON asset; every index used by nextQuestion and the timer
     * label points into this list.
     */
    private lateinit var pythonList:List<Python>
    /**
     * Holds the index after the question on screen, because nextQuestion increments it; the winner
     * dialog passes it back to nextQuestion to advance.
     */
    var currentQuestion = 0
    private lateinit var mInterstitialAd:InterstitialAd
    /**
     * Shared by addMark and nextQuestion, which both commit right after writing, so the score and
     * position are on disk before the next tap or a restart.
     */
    private var lastQuestionEditor:SharedPreferences.Editor? = null
    /**
     * This screen's own countdown thread, kept apart from Utils.timerThread so onDestroy stops
     * only what this instance started.
     */
    private var mTimerThread:Thread? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; nightMode relies on this by restarting the activity after switching the mode.
        val myTheme: Int = if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) R.style.DarkThem else R.style.AppTheme
        setTheme(myTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this
        ) { }

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // The ad starts loading here, and the timer's end block shows it only if isLoaded is true
        // by then.
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener=MyAdListener(mInterstitialAd)
        val lastQuestionMark = getSharedPreferences("lastQuestionMark", Context.MODE_PRIVATE)
        // The editor is kept for the whole screen instead of calling edit() at each save.
        lastQuestionEditor = lastQuestionMark.edit()
        val nextBtn:FloatingActionButton = findViewById(R.id.nextBtn)
        // The next button stays disabled until a countdown reaches zero, so the user cannot pick a
        // winner before the solution is revealed.
        nextBtn.isEnabled = false
        val json = Utils.getJsonFromAssets(applicationContext)

        // The anonymous TypeToken subclass keeps the List<Python> element type at runtime, so Gson
        // builds Python objects rather than generic maps.
        pythonList = Gson().fromJson(json, object : TypeToken<List<Python>>() {}.type)

        // Next Button Click
        //-----------------------------------------------------------------------------------------
        currentQuestion = lastQuestionMark.getInt("lastQuestion",0)
        // Shows the saved question again rather than the one after it, since lastQuestion stores
        // the index that was displayed; with no saved value it starts at 0.
        nextQuestion(currentQuestion)
        // This must run before any addMark call, because addMark parses these TextViews as
        // integers.
        setMark(lastQuestionMark.getInt("botMark",0),lastQuestionMark.getInt("userMark",0))
        val listViewAdapter = ListViewAdapter(this, R.layout.custom_list, pythonList)
        findViewById<ListView>(R.id.listView).adapter = listViewAdapter
        findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
            findViewById<View>(R.id.list_layout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.content_view).visibility = View.VISIBLE
            // nextQuestion adds one to the field instead of assigning it, so the field must be set
            // to the tapped position first; tapping row 4 leaves currentQuestion at 5 with
            // question 4 shown.
            currentQuestion = position // Dont Change above line Sequence
            nextQuestion(position)

        }
        // The builder is kept, and a new dialog is built on every next-button press; cancelable is
        // false, so the user must pick a winner before leaving it.
        val winnerDialog = iOSDialogBuilder(this)
                .setTitle(" Who Won? ")
                .setSubtitle(" You or Bot ")
                .setBoldPositiveLabel(true)
                .setCancelable(false)
                .setPositiveListener("Me", object : iOSDialogClickListener {
                    override fun onClick(dialog: iOSDialog) {
                        dialog.dismiss()
                        // Advances before scoring: with question 3 shown, the field is 4, so
                        // question 4 is shown and the user's score goes up by one. On the last
                        // question nextQuestion does nothing, but the point is still added.
                        nextQuestion(currentQuestion)
                        addMark(0,1)
                    }

                })
                .setNegativeListener("Bot", object : iOSDialogClickListener {
                    override fun onClick(dialog: iOSDialog) {
                        dialog.dismiss()
                        nextQuestion(currentQuestion)
                        // Same order as the "Me" branch, but the point goes to the bot.
                        addMark(1,0)
                    }
                })


        findViewById<FloatingActionButton>(R.id.nextBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                winnerDialog.build().show()
            }
        })
        //-----------------------------------------------------------------------------------------


        // Help Click
        //-----------------------------------------------------------------------------------------
        val helpDialog = iOSDialogBuilder(this)
                .setTitle(" How to Complete this challenge? ")
                .setSubtitle(" Always complete the challenge by user self. \nLater consult our solution.  ")
                .setBoldPositiveLabel(true)
                .setCancelable(true)
                .setPositiveListener("Okay", object : iOSDialogClickListener {
                    override fun onClick(dialog: iOSDialog) {
                        dialog.dismiss()
                    }

                })
        findViewById<FloatingActionButton>(R.id.help_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                helpDialog.build().show()
            }
        })
        //-----------------------------------------------------------------------------------------


        // Open Python List
        //-----------------------------------------------------------------------------------------
        findViewById<FloatingActionButton>(R.id.list_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<View>(R.id.list_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.content_view).visibility = View.GONE
            }
        })
        //-----------------------------------------------------------------------------------------


        // Back Python List To Content View
        //-----------------------------------------------------------------------------------------
        findViewById<FloatingActionButton>(R.id.list_close_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<View>(R.id.list_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.content_view).visibility = View.VISIBLE
            }
        })
        //-----------------------------------------------------------------------------------------


        // Share Solution
        //-----------------------------------------------------------------------------------------
        findViewById<FloatingActionButton>(R.id.share_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                // Shares whatever solution text is in the view, even while it is still hidden,
                // followed by a store line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, """${findViewById<AppCompatTextView>(R.id.solution_text).text}

 Google Python Challenge : https://play.google.com/store/apps/details?id=com.torneza.pythonchallenge""")
                startActivity(Intent.createChooser(sendIntent, "Our Solution"))
            }
        })
        //-----------------------------------------------------------------------------------------

        // Night Mode Change
        //-----------------------------------------------------------------------------------------
        findViewById<FloatingActionButton>(R.id.nigth_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Recreates the screen, so the running countdown is stopped by onDestroy and the
                // saved question is shown again with a fresh timer.
                nightMode()
            }
        })
        //-----------------------------------------------------------------------------------------
    }

    override fun onDestroy() {
        // Stop this screen's own countdown. Utils.timerThread may already be a newer screen's.
        mTimerThread?.interrupt()
        super.onDestroy()
    }

    private fun setMark(botMark:Int,userMark: Int){
        findViewById<AppCompatTextView>(R.id.bot_mark_text).text=botMark.toString()
        findViewById<AppCompatTextView>(R.id.user_mark_text).text=userMark.toString()
    }

    /**
     * Adds the given amounts to the displayed totals and saves both; for example, bot 2 and user 5
     * with addMark(1,0) becomes bot 3, user 5.
     */
    private fun addMark(botMark:Int,userMark: Int){
        // The score TextViews hold the running totals. setMark must fill them with numbers first,
        // or toInt() throws.
        findViewById<AppCompatTextView>(R.id.bot_mark_text).text=(findViewById<AppCompatTextView>(R.id.bot_mark_text).text.toString().toInt()+botMark).toString()
        findViewById<AppCompatTextView>(R.id.user_mark_text).text=(findViewById<AppCompatTextView>(R.id.user_mark_text).text.toString().toInt()+userMark).toString()

        lastQuestionEditor!!.putInt("botMark",findViewById<AppCompatTextView>(R.id.bot_mark_text).text.toString().toInt())
        lastQuestionEditor!!.putInt("userMark",findViewById<AppCompatTextView>(R.id.user_mark_text).text.toString().toInt())
        // commit writes synchronously, so the new totals are stored before this returns.
        lastQuestionEditor!!.commit()
    }

    private fun nextQuestion(currentQuestion: Int) {
        if(currentQuestion<pythonList.size){
            // The solution is hidden again until the new countdown ends.
            findViewById<AppCompatTextView>(R.id.solution_text).visibility = View.INVISIBLE
            this.currentQuestion += 1
            findViewById<AppCompatTextView>(R.id.question_text).text = pythonList.get(currentQuestion).question
            findViewById<AppCompatTextView>(R.id.answer_text).text = pythonList.get(currentQuestion).answer
            findViewById<AppCompatTextView>(R.id.hint_text).text = pythonList.get(currentQuestion).hints
            findViewById<AppCompatTextView>(R.id.solution_text).text = pythonList.get(currentQuestion).solution
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                findViewById<FloatingActionButton>(R.id.nextBtn).setImageResource(R.drawable.ic_lock_white)
            } else {
                findViewById<FloatingActionButton>(R.id.nextBtn).setImageResource(R.drawable.ic_lock)
            }
            findViewById<FloatingActionButton>(R.id.nextBtn).isEnabled=false
            // Levels are stored as text such as "Level 3"; stripping the prefix gives 3, and times
            // 10 gives a 30-second countdown, since the thread takes one step per second.
            runTimer(pythonList.get(currentQuestion).level!!.replace("Level ","").toInt()*10)
            // Stores the index that is being shown, not the next one, which is why onCreate can
            // pass it straight back to nextQuestion.
            lastQuestionEditor!!.putInt("lastQuestion",currentQuestion)
            lastQuestionEditor!!.commit()
        }
    }

    private fun nightMode() {
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        // Starting a fresh instance and finishing this one makes onCreate pick the theme for the
        // new mode.
        startActivity(Intent(applicationContext, MainActivity::class.java))
        finish()
    }

    private fun runTimer(time: Int) {
        // The progress bar is both the display and the counter the thread reads, so setting it
        // here also resets any countdown still running.
        findViewById<ProgressBar>(R.id.timer).progress = time

        // Stop the countdown of the previous question before starting a new one
        if (Utils.timerThread?.isAlive == true) {
            Log.d("Thread", "Thread Killed")
            Utils.timerThread!!.interrupt()
        }
        Utils.timerThread = Thread(Runnable {
            // Each pass takes one unit off the bar and then sleeps a second, so a time of 30 ends
            // after about 30 seconds.
            while (findViewById<ProgressBar>(R.id.timer).progress > 0) {
                findViewById<ProgressBar>(R.id.timer).progress = findViewById<ProgressBar>(R.id.timer).progress - 1
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Alternate the label between "Round" and the question's level
                        findViewById<TextView>(R.id.round_text).text = if (findViewById<TextView>(R.id.round_text).text === "Round") pythonList.get(currentQuestion - 1).level else "Round"
                    }
                })
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // An interrupt ends the thread without reaching the end block, so a stopped
                    // countdown never unlocks the next button or shows the ad.
                    return@Runnable
                }
            }
            // This runs only when the countdown reaches zero, and does nothing if a new question
            // has reset the countdown since. It unlocks the next button, shows the interstitial if
            // it has loaded, and reveals the solution.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (findViewById<ProgressBar>(R.id.timer).progress > 0) return
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        findViewById<FloatingActionButton>(R.id.nextBtn).setImageResource(R.drawable.ic_action_accept_white)
                    } else {
                        findViewById<FloatingActionButton>(R.id.nextBtn).setImageResource(R.drawable.ic_action_accept)
                    }

                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    } else {
                        Log.d("ADS TAG", "The interstitial wasn't loaded yet.")
                    }

                    findViewById<AppCompatTextView>(R.id.solution_text).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.nextBtn).isEnabled=true
                }
            })
        })
        // The reference is copied into mTimerThread only after start, so a later screen that
        // replaces Utils.timerThread does not change what this screen stops in onDestroy.
        Utils.timerThread!!.start()
        mTimerThread = Utils.timerThread
    }


}
