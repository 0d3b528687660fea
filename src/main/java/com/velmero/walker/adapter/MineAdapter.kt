/*
 * Shows a fixed list of MineData rows, each with an icon, a title and either a description or an
 * arrow, and routes taps by the row's type. The list is taken once in the constructor and never
 * replaced, so changing the rows requires a new adapter. Withdraw and feedback rows open their
 * screens, and the customer-service row copies a fixed number to the clipboard. Other types ignore
 * taps.
 */
package com.velmero.walker.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velmero.walker.R
import com.velmero.walker.activity.FeedbackActivity
import com.velmero.walker.activity.WithdrawActivity
import com.velmero.walker.beans.MineData
import com.velmero.walker.beans.MineDataType
import com.velmero.walker.utils.ToastUtils

class MineAdapter(dataList: List<MineData>) :
    RecyclerView.Adapter<MineAdapter.ViewHolder>() {
    /**
     * Holds the constructor's list as-is. Both getItemCount and binding read it.
     */
    var myList: List<MineData> = ArrayList()

    init {
        myList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_me, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: MineData = myList[position]
        holder.titleText.text = data.title
        holder.icon.setImageResource(data.imageResource)
        // A row with a description shows that text in place of the navigation arrow.
        if (!TextUtils.isEmpty(data.desc)) {
            holder.descText.text = data.desc
            holder.arrowView.visibility = View.GONE
        } else {
            holder.arrowView.visibility = View.VISIBLE
        }
        // Only the final row drops its divider: with four items, position 3 hides the line.
        if (position == myList.size - 1) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (data.type == MineDataType.WITHDRAW) {
                val context = it.context
                val intent = Intent(context, WithdrawActivity::class.java)
                // With both flags, an existing instance of the target activity in the task is
                // brought to the front and the activities above it are cleared, instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context?.startActivity(intent)
            } else if (data.type == MineDataType.FEED_BACK) {
                val context =it.context
                val intent = Intent(context, FeedbackActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context?.startActivity(intent)
            } else if (data.type == MineDataType.CUSTOMER_SERVICE) {
                // getSystemService may return null, hence the nullable cast and the check before
                // copying.
                val cm =
                    it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                if (cm != null) {
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("QQ", "10000000000"))
                    ToastUtils.showToast("QQ号复制成功")
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return myList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var icon: ImageView
        var titleText: TextView
        var descText: TextView
        var arrowView: View
        var line: View

        /**
         * Views are looked up once per holder, so binding only sets their contents.
         */
        init {
            icon = itemView.findViewById(R.id.icon)
            titleText = itemView.findViewById(R.id.titleTextView)
            descText = itemView.findViewById(R.id.descTextView)
            arrowView = itemView.findViewById(R.id.arrow)
            line = itemView.findViewById(R.id.line)
        }
    }
}
