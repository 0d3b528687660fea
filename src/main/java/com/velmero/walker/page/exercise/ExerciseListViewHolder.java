/*
 * Fills one exercise-list row from a TaskData: the icon, the titles, the coin reward, the done and
 * total counts, and an action button styled by the task's status string. For status "3" the row
 * parses the seconds string and starts a CountDownTimerUtils at one-second steps. The shared
 * countDownListener rewrites the button as mm:ss on each tick and, when the countdown ends, passes
 * the bound task to onRefreshItem. Button clicks reach the same ExerciseListViewHolderListener
 * through onCLick. Until setExerciseListViewHolderListener is called, clicks and finishes are
 * dropped.
 */
package com.velmero.walker.page.exercise;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmero.walker.R;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.util.CountDownTimerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ExerciseListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView            bigTitle;
    private TextView            smallTitle;
    private TextView            actionValueView;
    private TextView            actionView;
    private ImageView           taskImage;
    private TextView            totalNumTv;
    private TextView            doTheTaskNumTv;
    /**
     * The task from the latest onBindData. Both the click path and the countdown finish report
     * this object.
     */
    private TaskData            mTaskData;
    /**
     * Null until it is set. Each use checks for null and does nothing in that case.
     */
    private ExerciseListViewHolderListener exerciseListViewHolderListener;
    /**
     * The countdown of the status-3 task this holder shows, or null. A rebind cancels it.
     */
    private CountDownTimerUtils timerUtils;
    /**
     * Formats the remaining milliseconds as a UTC time of day (so no zone offset shifts it) and
     * keeps only minutes and seconds. Any whole hours are dropped from the display.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    /**
     * The views are looked up once here, so onBindData only writes to them. The UTC zone is set
     * before any timer can format a tick.
     */
    public ExerciseListViewHolder(View itemView) {
        super(itemView);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        initView(itemView);

    }

    private void initView(View view){
        totalNumTv = (TextView) view.findViewById(R.id.total_task_num);
        doTheTaskNumTv = (TextView) view.findViewById(R.id.do_the_task_num);
        taskImage = (ImageView) view.findViewById(R.id.exercise_task_image);
        bigTitle = (TextView) view.findViewById(R.id.exercise_big_title);
        smallTitle = (TextView) view.findViewById(R.id.exercise_small_title);
        actionValueView = (TextView) view.findViewById(R.id.exercise_action_value_view);
        actionView = (TextView) view.findViewById(R.id.exercise_action_view);
        // The action view is the only view wired to this holder's onClick, which routes by view
        // id.
        actionView.setOnClickListener(this);
    }

    /**
     * Holders are reused across rows. Each status branch sets clickable, text, both colours and
     * background, so nothing carries over from the previous row. A status other than "0" to "3",
     * including null, matches no branch and leaves the button as it was last styled.
     */
    public void onBindData(TaskData data){
        // The countdown of the task shown before must not tick into, or finish for, this one.
        if (timerUtils != null) {
            timerUtils.cancel();
        }
        this.mTaskData = data;
        ImageLoader.getInstance().displayImage(data.getIconUrl(), taskImage);
        bigTitle.setText(data.getBigTitle());
        smallTitle.setText(data.getSmallTitle());
        // Coins are prefixed with a plus sign, so 50 shows as "+50".
        actionValueView.setText("+" + data.getCoins());
        Log.e("walker_debug", "--"+ data.getBigTitle() + "  getDoneCount  " + data.getDoneCount() + "  getUpCount :" + data.getUpCount());
        doTheTaskNumTv.setText(data.getDoneCount());
        totalNumTv.setText(data.getUpCount());

        // The status is compared as a string with the literal first, so a null status matches no
        // branch and throws nothing.
        if("0".equals(data.getStatus())){
            actionView.setClickable(true);
            actionView.setText("去完成");
            actionValueView.setTextColor(Color.parseColor("#f7b706"));
            actionView.setTextColor(Color.parseColor("#ffffff"));
            actionView.setBackgroundResource(R.drawable.button_backgroud);
        }else if("1".equals(data.getStatus())){
            actionView.setClickable(true);
            actionView.setText("领金币");
            actionValueView.setTextColor(Color.parseColor("#f7b706"));
            actionView.setTextColor(Color.parseColor("#ffffff"));
            actionView.setBackgroundResource(R.drawable.button_backgroud_yellow);
        }else if("2".equals(data.getStatus())){
            actionView.setClickable(false);
            actionView.setText("已完成");
            actionValueView.setTextColor(Color.parseColor("#FF999999"));
            actionView.setTextColor(Color.parseColor("#FF999999"));
            actionView.setBackgroundResource(R.drawable.button_backgroud_gray);
        }else if("3".equals(data.getStatus())){
            // Status 3: show the remaining seconds and count them down
            actionView.setClickable(false);
            // The raw seconds string is shown at once and stays until the first tick replaces it.
            String seconds = data.getSeconds();
            actionView.setText(seconds);
            actionValueView.setTextColor(Color.parseColor("#f7b706"));
            actionView.setTextColor(Color.parseColor("#FF3CD770"));
            actionView.setBackgroundResource(R.drawable.count_down_background);
            // The earlier timer was cancelled at the top of this method. Clearing the field here
            // keeps that cancelled timer from being started again below when the new seconds value
            // is not positive.
            timerUtils = null;
            // For example, "90" gives a 90000 ms countdown ticking every 1000 ms. An unparsable or
            // zero value gives 0, so no timer is started and the raw text stays.
            int secend = buildSecond(seconds);
            if(secend > 0){
                timerUtils = new CountDownTimerUtils(secend*1000, 1000,countDownListener);
            }

            if (timerUtils != null) {
                timerUtils.start();
            }
        }
    }
    /**
     * One listener instance serves every timer this holder creates. It always writes to this
     * holder's action view and reports whatever task is bound when it fires.
     */
    CountDownTimerUtils.CountDownListener countDownListener = new CountDownTimerUtils.CountDownListener() {

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 125000 ms remaining formats as "02:05".
            String hms = formatter.format(millisUntilFinished);
            actionView.setText(hms);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the listener is asked to refresh the task this holder is
            // bound to: a rebind cancels the countdown, so that is the task it counted for.
            if(exerciseListViewHolderListener != null){
                exerciseListViewHolderListener.onRefreshItem(mTaskData);
            }
         }
    } ;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exercise_action_view:
                if(exerciseListViewHolderListener != null){
                    exerciseListViewHolderListener.onCLick(mTaskData);
                }
                break;
        }
    }

    public void setExerciseListViewHolderListener(ExerciseListViewHolderListener exerciseListViewHolderListener) {
        this.exerciseListViewHolderListener = exerciseListViewHolderListener;
    }

    /**
     * Receives the row's two events: a press on the action button, and the end of a status-3
     * countdown.
     */
    public interface ExerciseListViewHolderListener{
        void onCLick(TaskData taskData);

        void onRefreshItem(TaskData taskData);
    }

    /**
     * Parses the string as whole seconds and divides by 60 with integer division, so "125" gives
     * 2. Any parse failure gives 0.
     */
    private int buildMinute(String seconds){
        int minute = 0;
        try {
            int secondsInt = Integer.parseInt(seconds);
            minute = secondsInt / 60;
        }catch (Exception e){}

        return minute;
    }

    /**
     * Returns the parsed integer unchanged. A null, non-numeric or out-of-range string throws
     * inside the try and yields 0. A negative number comes back negative, and the caller's
     * positive check then rejects it.
     */
    private int buildSecond(String s){
        int second = 0;
        try {
            int secondsInt = Integer.parseInt(s);
            second= secondsInt ;
        }catch (Exception e){}

        return second;
    }
}
