/*
 * Binds a list of CommonTask rows: icon through Glide, titles, coin count, a done/up progress bar,
 * and a button styled by the task status. A task with a nonzero seconds value gets a
 * CountDownTimer kept in its button's tag. The timer shows m:ss on the button and posts
 * RefreshTaskEvent when it finishes. Every button that has been given a timer is tracked, so
 * cancelCountDown can stop them all. Row clicks either show a reward video and then claim coins
 * through MainActivity, claim coins directly, or show an interstitial and then report completion
 * with taskDown. setDataList must run before any bind, because the list and context are
 * dereferenced with !!.
 */
package com.velmero.walker.adapter

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.CommonTask
import com.velmero.walker.beans.TaskId
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.common.RefreshTaskEvent
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.http.BaseCallback
import com.velmero.walker.http.RequestManager
import com.velmero.walker.http.ResultData
import org.greenrobot.eventbus.EventBus

class TaskAdapter : RecyclerView.Adapter<TaskAdapter.CommonTaskViewHolder>() {

    /**
     * Stays null until setDataList; getItemCount then reports 0, so no row is bound.
     */
    private var list: List<CommonTask>? = null
    /**
     * Used for Glide and drawables, and cast to Activity and MainActivity in the click handlers. A
     * non-null context of another type makes those casts throw.
     */
    var context: Context? = null

    /**
     * Each button that starts a timer is added here. As a set, it holds a recycled button only
     * once, even after that button gets a new timer.
     */
    var countDownButtons: MutableSet<Button> = LinkedHashSet()

    /**
     * Replaces the data without calling any notify method, so the caller has to trigger the
     * redraw.
     */
    fun setDataList(list: List<CommonTask>, context: Context) {
        this.list = list
        this.context = context
    }

    inner class CommonTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var taskIcon: ImageView = itemView.findViewById(R.id.taskIcon)
        var taskTitle: TextView = itemView.findViewById(R.id.taskTitle)
        var taskCoins: TextView = itemView.findViewById(R.id.taskCoins)
        var taskDesc: TextView = itemView.findViewById(R.id.taskDesc)
        var progressDesc: TextView = itemView.findViewById(R.id.progressDesc)
        var button: Button = itemView.findViewById(R.id.button)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonTaskViewHolder {
        return CommonTaskViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false))
    }

    override fun onBindViewHolder(holder: CommonTaskViewHolder, position: Int) {
        val task = list!![position]

        Glide.with(context!!).load(task.iconUrl).into(holder.taskIcon)
        holder.taskTitle.text = task.bigTitle
        holder.taskDesc.text = task.smallTitle
        holder.taskCoins.text = "${task.coins}"
        holder.progressDesc.text = "${task.doneCount}/${task.upCount}"
        // Guards against division by zero. Integer division rounds down: 3 done of 7 gives 300 / 7
        // = 42.
        if (task.upCount != 0) {
            holder.progressBar.progress = 100 * task.doneCount / task.upCount
        }
        // Status 1 gets the claim-ready label and background; every other status gets the to-do
        // style.
        if (task.status == 1) {
            holder.button.text = "立即领取"
            holder.button.background = context?.getDrawable(R.drawable.bg_task_can_get)
        } else {
            holder.button.text = "去完成"
            holder.button.background = context?.getDrawable(R.drawable.bg_task_todo)
        }
        // A recycled button's timer, running or cancelled, belongs to the row it was bound to
        // before: it is stopped and dropped, so only this task's own countdown updates the button.
        (holder.button.tag as? CountDownTimer)?.cancel()
        holder.button.tag = null
        if (task.seconds != 0 && holder.button.tag == null) {
            // Seconds become milliseconds, with a tick every 1000 ms.
            val count = object : CountDownTimer((task.seconds * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Worked example: 125000 ms left gives 125 s, so minutes = 2 and ss = 5. The
                    // zero pad then makes the text 2:05.
                    val ss = millisUntilFinished / 1000 % 60
                    val sb = StringBuilder()
                    sb.append("${millisUntilFinished / 1000 / 60}").append(":")
                    if (ss < 10) {
                        sb.append(0)
                    }
                    sb.append(millisUntilFinished / 1000 % 60)
                    holder.button.text = sb.toString()
                }

                // The button keeps its last tick text; the posted event is what lets a subscriber
                // reload the tasks.
                override fun onFinish() {
                    EventBus.getDefault().post(RefreshTaskEvent())
                }
            }
            holder.button.tag = count
            count.start()
            countDownButtons.add(holder.button)
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //激励视频广告
                if (TaskInfoFind.getTaskId(task.taskId) == TaskId.WATCH_VIDEO_AD) {
                    // Reward-video tasks take this branch whatever their status. Coins are
                    // requested only once the ad reports it was shown, and never doubled.
                    AdHelper.getInstance().showRewardVideoAd(context as Activity, "", object : AdCallback {
                        override fun showed() {
                            (context as MainActivity?)?.getCoins(TaskInfoFind.getTaskType(task.taskType), TaskInfoFind.getTaskId(task.taskId), false, 0, 0, 0)
                        }

                        // A failed ad does nothing, and the task stays as it was.
                        override fun failed() {

                        }

                    })
                } else {
                    //领取
                    if (task.status == 1) {
                        (context as MainActivity?)?.getCoins(TaskInfoFind.getTaskType(task.taskType), TaskInfoFind.getTaskId(task.taskId), task.isDouble == 1, 0, 0, 0)
                    } else if (task.status == 0 && context != null) {
                        //去完成
                        AdHelper.getInstance().showInterstitialAd(context as Activity, "", object : AdCallback {
                            // Completion is sent to the server only after the interstitial shows.
                            // A successful response posts a refresh, so the list can reload.
                            override fun showed() {
                                RequestManager.getInstance().taskDown(task.isSport, task.taskId, task.taskType, object : BaseCallback() {
                                    override fun onResponseSucceed(resultData: ResultData) {
                                        EventBus.getDefault().post(RefreshTaskEvent())
                                    }
                                })

                            }

                            override fun failed() {

                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Stops every tracked timer, so none keeps ticking or posts a refresh after this call.
     */
    fun cancelCountDown() {
        countDownButtons?.forEach {
            if (it.tag != null) {
                // A non-timer tag is cleared. A timer is cancelled but left in the tag, where the
                // next bind of that button cancels and drops it.
                if (it?.tag !is CountDownTimer) {
                    it?.tag = null
                } else {
                    (it.tag as CountDownTimer).cancel()
                }
            }

        }
        // Empties the tracking set; later binds add their buttons again.
        countDownButtons?.clear()
    }

    override fun getItemCount(): Int {
        // 0 until setDataList provides a list.
        return list?.size ?: 0
    }

}
