/*
 * Shows a row of daily check-in days, one per SignTask.SignInfo, and picks each row's look and tap
 * action from its isSign and isDouble flags and from whether its signDay equals currentDay.
 * setDataList must run first: it supplies the list, the day and the Context that binding reads
 * colors and drawables from. Tapping today's unsigned day hands the row to EarnFragment.signIn.
 * Tapping today's signed double day plays a reward video through AdHelper and, once shown, calls
 * MainActivity.getCoins and posts CoinRefresh on EventBus.
 */
package com.velmero.walker.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.SignTask
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.common.CoinRefresh
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.AdHelper
import com.velmero.walker.fragment.EarnFragment

import org.greenrobot.eventbus.EventBus

class SignAdapter(earnFragment: EarnFragment) : RecyclerView.Adapter<SignAdapter.SignViewHolder>() {

    /**
     * Used only by the tap on today's unsigned day, which passes that row's SignInfo to signIn.
     */
    var earnFragment: EarnFragment? = earnFragment
    /**
     * Stays null until setDataList runs; getItemCount then reports 0, so the non-null assertion in
     * onBindViewHolder is not reached first.
     */
    private var list: List<SignTask.SignInfo>? = null
    /**
     * Compared with each row's signDay to find today's row.
     */
    var currentDay = 1
    var context: Context? = null

    /**
     * Only stores the values; nothing here notifies the RecyclerView, so the rows redraw only when
     * it is notified elsewhere.
     */
    fun setDataList(list: List<SignTask.SignInfo>,currentDay:Int,context: Context) {
        this.list = list
        this.context=context
        this.currentDay=currentDay
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_check_in, parent, false)
        return SignViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SignViewHolder, position: Int) {
        list!![position].let { data ->
            holder.icon.text = data.coins.toString()
            // Reset to the dark color, the default icon and no tap on every bind, because recycled
            // holders may still carry the grey, the icon and the tap set for another row.
            holder.descTextView.setTextColor(context?.resources?.getColor(R.color.text_color_333333)!!)
            holder.icon.setTextColor(context?.resources?.getColor(R.color.text_color_333333)!!)
            holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_coins_unselected)
            holder.icon.setOnClickListener(null)

            //签到 然后表示已领
           if (data.isSign == 1) {//已经签到
                // Example: with currentDay 3, a day-3 row with isSign 1 and isDouble 1 gets the
                // "+coins" bubble, an empty icon on the double drawable, and an ad tap; the same
                // row with isDouble 0 falls to the grey branch.
                if (data.isDouble == 1 && currentDay==data.signDay) { //签到了 并是双倍
                    holder.bubble.visibility = View.VISIBLE
                    holder.bubble.text = "+${data.coins.toString()}"
                    holder.descTextView.text = "翻倍"
                    holder.icon.text = ""
                    holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_double)
                    holder.icon.setOnClickListener {
                        // Context is cast to Activity here and to MainActivity in showed, so this
                        // tap needs a MainActivity context; failed does nothing, so no coins are
                        // requested when the ad fails.
                        AdHelper.getInstance()
                            .showRewardVideoAd(context as Activity, "", object : AdCallback {
                                override fun showed() {
                                    if (context != null) {
                                        (context as MainActivity).getCoins(
                                            TaskInfoFind.getTaskType(data.taskType),
                                            TaskInfoFind.getTaskId(data.taskId), true, 0, 0,
                                            data.signDay
                                        )
                                        // Posted after the coin request so subscribers can reload
                                        // the coin display.
                                        EventBus.getDefault().post(CoinRefresh())
                                    }
                                }
                                override fun failed() {}
                            })
                    }
                } else {
                    // Signed rows that are not today's double offer get grey text, the unselected
                    // icon and no tap.
                    holder.bubble.visibility = View.INVISIBLE
                    if (currentDay==data.signDay){
                        holder.descTextView.text = "当日"
                    }else{
                        holder.descTextView.text = "已领"
                    }
                    holder.descTextView.text = "已领"
                    holder.icon.text = data.coins.toString()
                    holder.descTextView.setTextColor(context?.resources?.getColor(R.color.text_color_999999)!!)
                    holder.icon.setTextColor(context?.resources?.getColor(R.color.text_color_999999)!!)
                    holder.icon.background =
                        context?.getDrawable(R.drawable.ic_checkin_coins_unselected)
                }
            } else {//未签到
                // Today's unsigned row is the only one with the selected icon and a sign-in tap.
                if (currentDay==data.signDay){
                    holder.bubble.visibility = View.VISIBLE
                    holder.icon.text = "可领"
                    holder.bubble.text = "+${data.coins.toString()}"
                    holder.descTextView.text = "当日"
                    holder.icon.background =
                        context?.getDrawable(R.drawable.ic_checkin_coins_selected)
                    holder.icon.setOnClickListener {
                        earnFragment?.signIn(data)
                    }
                }else{
                    // Other unsigned days show their day number and keep the dark color and
                    // default icon from the reset above.
                    holder.bubble.visibility = View.INVISIBLE
                    holder.descTextView.text = "${data.signDay}天"
                }
            }
        }
    }

    /**
     * Looks up the three TextViews once per inflated item view.
     */
    inner class SignViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var descTextView: TextView = itemView.findViewById(R.id.descTextView)
        var icon: TextView = itemView.findViewById(R.id.icon)
        var bubble: TextView = itemView.findViewById(R.id.bubble)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
