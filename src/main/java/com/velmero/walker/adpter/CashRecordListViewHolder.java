/*
 * Renders one cash-out record row. The constructor looks up the time, amount and status views, and
 * onBindData fills them from a CashRecordData, with the status code choosing both the label text
 * and its color.
 */
package com.velmero.walker.adpter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velmero.walker.R;
import com.velmero.walker.data.cash.CashRecordData;
import com.velmero.walker.data.task.TaskData;

import java.text.SimpleDateFormat;

public class CashRecordListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView cashRecordTime;
    private TextView actionValueView;
    private TextView actionView;
    /**
     * Formats a millisecond instant in the device's default time zone as date and time to the
     * second.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ExerciseListViewHolderListener exerciseListViewHolderListener;


    public CashRecordListViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }
    private void initView(View view){
        cashRecordTime = view.findViewById(R.id.cash_record_time);
        actionValueView = view.findViewById(R.id.record_action_value_view);
        actionView = view.findViewById(R.id.record_action_view);
        actionView.setOnClickListener(this);
    }
    public void onBindData(CashRecordData data) {
        Log.e("deng",""+"::"+data.getPayment()+":: "+data.getCreatedAt()+" ::  "+  System.currentTimeMillis());
        // createdAt holds seconds since the epoch, so it is scaled to milliseconds before
        // formatting; for example "1572940800" becomes 1572940800000. A null or non-numeric value
        // throws here.
        cashRecordTime.setText(formatter.format(Long.parseLong(data.getCreatedAt())*1000));
        // The payment is shown as received, with a plus sign before it and the yuan unit after it.
        actionValueView.setText("+"+data.getPayment()+"元");
        // Status "0" shows a green withdrawal-succeeded label, "1" an orange withdrawal-failed
        // label and "2" a grey pending-review label. Any other value leaves the label untouched,
        // so a recycled holder keeps the previous row's status.
        if("0".equals(data.getStatus())){
            actionView.setTextColor(Color.parseColor("#FF2FD266"));
            actionView.setText("提现成功");
        }else if("1".equals(data.getStatus())){
            actionView.setTextColor(Color.parseColor("#FFFA6400"));
            actionView.setText("提现失败");
        }else if("2".equals(data.getStatus())){
            actionView.setTextColor(Color.parseColor("#FF999999"));
            actionView.setText("待审核");
        }
    }
    @Override
    public void onClick(View view) {
    }
    public interface ExerciseListViewHolderListener {
        void onCLick(TaskData data);
        void onRefreshItem(TaskData taskData);
    }
    public void setExerciseListViewHolderListener(ExerciseListViewHolderListener exerciseListViewHolderListener) {
        this.exerciseListViewHolderListener = exerciseListViewHolderListener;
    }
    /**
     * Converts a seconds string to whole minutes by integer division, so "125" gives 2. Null or
     * unparsable input gives 0.
     */
    private int buildMinute(String seconds){
        int res = 0;
        try{
            int second = Integer.parseInt(seconds);
            res = second / 60;
        }catch (Exception e){

        }
        return res;
    }
    /**
     * Parses the seconds string unchanged and returns 0 when it cannot be parsed.
     */
    private int buildSecond(String seconds){
        int second = 0;
        try{
            second = Integer.parseInt(seconds);
        }catch (Exception e){

        }
        return second;
    }
}
