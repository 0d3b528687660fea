/*
 * Renders a list of Breakthrough levels as rows, marking the row whose one-based number equals
 * stormIndex as the current level with a coin bubble, and choosing each row's icon from the
 * level's status and position. setDataList must run before binding, because it supplies the list,
 * the current index and the Context that loads drawables and launches ads. Only rows with status 1
 * react to taps, and a shown ad then asks MainActivity to credit the task's coins.
 */
package com.velmero.walker.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velmero.walker.R
import com.velmero.walker.activity.MainActivity
import com.velmero.walker.beans.Breakthrough
import com.velmero.walker.beans.TaskInfoFind
import com.velmero.walker.common.ad.AdCallback
import com.velmero.walker.common.ad.BreakthroughAdHelper

class BreakthroughAdapter : RecyclerView.Adapter<BreakthroughAdapter.BreakthroughViewHolder>() {

    /**
     * Null until setDataList runs. getItemCount reports 0 meanwhile, so onBindViewHolder, which
     * dereferences it with !!, is not reached before data arrives.
     */
    private var list: List<Breakthrough>? = null
    /**
     * Loads drawables and is cast to Activity and then to MainActivity in the click handler, so it
     * is expected to be the hosting MainActivity.
     */
    var context: Context?=null
    /**
     * One-based: a value of 3 marks the row at adapter position 2 as current.
     */
    var stormIndex=0
    fun setDataList(list: List<Breakthrough>, stormIndex: Int, cxt: Context){
        this.list = list
        context=cxt
        this.stormIndex=stormIndex
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakthroughViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_breakthrough, parent, false)
        return BreakthroughViewHolder(view)
    }

    override fun onBindViewHolder(holder: BreakthroughViewHolder, position: Int) {
        val breakthrough = list!![position]

        Log.d("stormIndex:", stormIndex.toString())
        // position is zero-based, hence the +1. The else branch hides the bubble so a recycled row
        // does not keep an earlier current marker.
        if (stormIndex == position + 1) {
            holder.descTextView.text= "当前关卡"
            holder.bubble.text = "+"+breakthrough.coins.toString()
            holder.bubble.visibility = View.VISIBLE
        }else {

            holder.descTextView.text="第" + breakthrough.checkPoint.toString() + "关"
            holder.bubble.visibility = View.INVISIBLE
        }

        // Every branch sets both background and text, because a recycled holder would otherwise
        // show the previous row's icon.
        if (breakthrough.status == 1) {
            holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_double)
            holder.icon.text = ""
        } else {
            // Rows 0 to 5 show the coin count on a selected or unselected background, and later
            // rows show a gift for status 2. This block runs after the current-level branch, so a
            // row past 5 whose status is not 1 loses its bubble even when it is current.
            if (position <= 5) {
                holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_coins_unselected)

                holder.icon.text = breakthrough.coins.toString()
                if (breakthrough.status == 2) {
                    holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_coins_selected)
                }
            } else {
                holder.bubble.visibility = View.INVISIBLE
                holder.bubble.text = ""
                holder.icon.text=""
                holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_coins_unselected)

                if (breakthrough.status == 2) {
                    holder.icon.background = context?.getDrawable(R.drawable.ic_checkin_gift)
                }else {
                    holder.icon.text= breakthrough.coins.toString()
                }

            }
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps on rows with any other status do nothing.
                if (breakthrough.status == 1) {

                    BreakthroughAdHelper.instance.showAd(breakthrough,
                        context as Activity,
                        object : AdCallback{
                            // Coins are credited only after the ad reports it was shown, with the
                            // level's task type and id mapped through TaskInfoFind.
                            override fun showed() {
                                if (context!= null){
                                    (context as MainActivity?)?.getCoins(
                                        TaskInfoFind.getTaskType(
                                            breakthrough.taskType
                                        ), TaskInfoFind.getTaskId(
                                            breakthrough.taskId
                                        ), false,0,0,0
                                    )
                                }
                            }

                            override fun failed() {

                            }

                        })

                }

            }


        })
    }

    override fun getItemCount(): Int {
        return  list?.size ?: 0
    }

    inner class BreakthroughViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var descTextView: TextView
        var icon: TextView
        var bubble: TextView

        init {
            descTextView = itemView.findViewById(R.id.descTextView)
            icon = itemView.findViewById(R.id.icon)
            bubble = itemView.findViewById(R.id.bubble)
        }
    }
}
