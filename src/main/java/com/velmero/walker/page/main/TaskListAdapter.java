/*
 * Shows a list of TaskData in RecyclerView rows. Each row inflates task_lsit_item and binds
 * through TaskListViewHolder. The adapter's click listener is handed to each holder when the
 * holder is created.
 */
package com.velmero.walker.page.main;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmero.walker.R;
import com.velmero.walker.data.task.TaskData;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListViewHolder>  {
    /**
     * This is the same list object passed to the constructor, so updateLst also changes the
     * caller's list.
     */
    private List<TaskData> mTaskList;
    private TaskListViewHolder.ClickListener mListener;
    public TaskListAdapter(List<TaskData> lst){
        mTaskList = lst;
    }

    /**
     * Replaces the contents in place and does not notify the RecyclerView, so rows change only
     * after the caller notifies it. If the adapter was built with null, this does nothing.
     */
    public void updateLst(List<TaskData> list){
        if(mTaskList != null){
            mTaskList.clear();
            mTaskList.addAll(list);
        }
    }

    @NonNull
    @Override
    public TaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.task_lsit_item, parent, false);
        TaskListViewHolder holder = new TaskListViewHolder(view);
        // The listener is copied into the holder here, so a listener set after a holder exists
        // never reaches that holder.
        holder.setClickListener(mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskListViewHolder holder, int position) {
        TaskData data = mTaskList.get(position);
        holder.onBindData(data);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mTaskList == null? 0 :mTaskList.size();
    }

    public void setClickListener(TaskListViewHolder.ClickListener listener){
        this.mListener = listener;
    }
}
