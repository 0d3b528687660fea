/*
 * Fills a task row from a TaskData: the icon through ImageLoader, the titles, "+coins", and the
 * action button's label and background chosen by status. Status "0" and "1" each get their own
 * look, and any other value, null included, gets the third label on a gray background. A click on
 * the action view reports the last-bound task to the ClickListener.
 */
package com.velmero.walker.page.main;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmero.walker.R;
import com.velmero.walker.data.task.TaskData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TaskListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView            bigTitle;
    private TextView            smallTitle;
    private TextView            actionValueView;
    private TextView            actionView;
    private ImageView           taskImage;
    private ClickListener       clickListener;
    /**
     * The task from the latest onBindData, reported on click.
     */
    private TaskData            mTaskData;
    public TaskListViewHolder(View itemView) {
        super(itemView);
        initView(itemView);

    }

    private void initView(View view){
        taskImage = (ImageView) view.findViewById(R.id.task_image);
        bigTitle = (TextView) view.findViewById(R.id.big_title);
        smallTitle = (TextView) view.findViewById(R.id.small_title);
        actionValueView = (TextView) view.findViewById(R.id.action_value_view);
        actionView = (TextView) view.findViewById(R.id.action_view);
        actionView.setOnClickListener(this);
    }

    /**
     * Every path sets both the button text and the background, so a reused holder shows no stale
     * button. Clickability is never changed, so the button stays clickable in every status.
     */
    public void onBindData(TaskData data){
        this.mTaskData = data;
        ImageLoader.getInstance().displayImage(data.getIconUrl(), taskImage);
        bigTitle.setText(data.getBigTitle());
        smallTitle.setText(data.getSmallTitle());
        // Coins are prefixed with a plus sign, so 20 shows as "+20".
        actionValueView.setText("+" + data.getCoins());
        if("0".equals(data.getStatus())){
            actionView.setText("去完成");
            actionView.setBackgroundResource(R.drawable.button_backgroud);
        }else if("1".equals(data.getStatus())){
            actionView.setText("领金币");
            actionView.setBackgroundResource(R.drawable.button_backgroud_yellow);
        }else {
            actionView.setText("已完成");
            actionView.setBackgroundResource(R.drawable.button_backgroud_gray);
        }
    }

    @Override
    public void onClick(View v) {
        // action_view is the only view registered with this listener, so only its id is handled.
        switch (v.getId()){
            case R.id.action_view:
                if(clickListener != null){
                    clickListener.onCLick(mTaskData);
                }
                break;
        }
    }

    /**
     * A null listener makes clicks do nothing.
     */
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public interface ClickListener{
        void onCLick(TaskData taskData);
    }
}
