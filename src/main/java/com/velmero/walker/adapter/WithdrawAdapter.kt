/*
 * Shows withdraw tiers as fixed-size cells, each about a third of the screen wide, and highlights
 * the one at selectPosition. A tap stores that position, tells the optional ItemClick listener,
 * and rebinds every row so the old and new selections repaint. setDataList swaps in new tiers and
 * a rate, moves the selection back to the first tier, and redraws the list. Each cell's price text
 * is computed from the tier's name.
 */
package com.velmero.walker.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velmero.walker.R
import com.velmero.walker.beans.Withdraw
import com.velmero.walker.utils.CommonUtils

class WithdrawAdapter : RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setDataList.
     */
    private var withdrawList: List<Withdraw> = ArrayList<Withdraw>()
    /**
     * The first option starts selected, and again after setDataList, as the activity preselects the first tier.
     */
    private var selectPosition = 0;
    /**
     * Optional: taps still move the highlight when no listener is set.
     */
    private var clickListener: ItemClick? = null;

    inner class WithdrawViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var newerOnlyLabel: TextView = itemView.findViewById(R.id.newerOnlyLabel)
        var currentMoneyTextView: TextView = itemView.findViewById(R.id.currentMoneyTextView)
        var coinsTextView: TextView = itemView.findViewById(R.id.coins)
        var contentView: ConstraintLayout = itemView.findViewById(R.id.contentView)
        var currentMoneyDesc: TextView = itemView.findViewById(R.id.currentMoneyDesc)
    }

    fun setOnItemClick(clickListener: ItemClick) {
        this.clickListener = clickListener
    }

    private var rate = 10000

    /**
     * Notifies the adapter itself, unlike a setter that leaves the redraw to the caller.
     */
    fun setDataList(withList: List<Withdraw>, rate: Int) {
        this.withdrawList = withList
        this.rate = rate
        this.selectPosition = 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawViewHolder {

        val viewHolder = WithdrawViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw, parent, false))
        // Width is a third of the screen minus 5 dp, and height is 0.77 of that, truncated.
        // Example: on a 1080-pixel screen where 5 dp is 15 px, the cell is 345 × 265.
        viewHolder.itemView.layoutParams = ViewGroup.LayoutParams(
                (CommonUtils.screenWidth(parent.context) / 3) - CommonUtils.dp2px(5f),
                (((CommonUtils.screenWidth(parent.context) / 3) - CommonUtils.dp2px(5f)) * 0.77).toInt()
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        // Skips binding for a position beyond the list, leaving that view as it was.
        if (position < withdrawList.size) {
            val withInfo = withdrawList[position]
            // Both branches set visibility, because a recycled cell may still show the label from
            // an earlier tier.
            if (withInfo.isOnce == 1) {
                holder.newerOnlyLabel.visibility = View.VISIBLE;
            } else {
                holder.newerOnlyLabel.visibility = View.GONE;
            }
            // The name is parsed as a number, times 10000, truncated: "5" gives 50000. A name that
            // is not a number throws NumberFormatException here.
            holder.coinsTextView.text = "售价:${(withInfo.name.toFloat() * 10000).toInt()}金币"
            holder.currentMoneyTextView.text = withInfo.name

            // Colors and background are set in both branches, so a recycled cell never keeps the
            // selected look.
            if (selectPosition == position) {
                holder.contentView.background = holder.contentView.context.getDrawable(R.drawable.bg_withdraw_item_selected)
                holder.coinsTextView.setTextColor(holder.coinsTextView.resources.getColor(R.color.white))
                holder.currentMoneyTextView.setTextColor(holder.coinsTextView.resources.getColor(R.color.white))
                holder.currentMoneyDesc.setTextColor(holder.coinsTextView.resources.getColor(R.color.white))
            } else {
                holder.contentView.background = holder.contentView.context.getDrawable(R.drawable.bg_withdraw_item_unselected)
                holder.coinsTextView.setTextColor(Color.parseColor("#666666"))
                holder.currentMoneyTextView.setTextColor(Color.parseColor("#666666"))
                holder.currentMoneyDesc.setTextColor(Color.parseColor("#666666"))
            }
            // The listener captures the bind-time position. notifyDataSetChanged rebinds every
            // row, which refreshes these captured positions as well as the colors.
            holder.contentView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    selectPosition = position;
                    clickListener?.onItemSelect(position)
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return withdrawList.size
    }

    /**
     * Receives the tapped position after selectPosition has already been updated.
     */
    interface ItemClick {
        fun onItemSelect(position: Int)
    }
}
