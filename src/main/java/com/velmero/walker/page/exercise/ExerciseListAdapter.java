/*
 * Binds TaskData items to exercise rows and gives each new holder the click listener set through
 * setClickListener. The list from the constructor is kept and refilled in place by updateLst,
 * which does nothing when that list is null.
 */
package com.velmero.walker.page.exercise;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmero.walker.R;
import com.velmero.walker.data.task.TaskData;

import java.util.List;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListViewHolder> {

    private List<TaskData> mTaskList;

    private ExerciseListViewHolder.ExerciseListViewHolderListener mListener;
    /**
     * Holds only the most recently created holder.
     */
    private ExerciseListViewHolder mHolder;

    public ExerciseListAdapter(List<TaskData> lsit) {
        mTaskList = lsit;
    }

    public void updateLst(List<TaskData> list) {
        if (mTaskList != null) {
            mTaskList.clear();
            mTaskList.addAll(list);
        }
    }

    @NonNull
    @Override
    public ExerciseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_lsit_item, parent, false);
        mHolder = new ExerciseListViewHolder(view);
        // Holders take the listener when they are created, so setClickListener must be called
        // before rows appear; holders made earlier keep the old one.
        mHolder.setExerciseListViewHolderListener(mListener);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseListViewHolder holder, int position) {
        TaskData data = mTaskList.get(position);
        holder.onBindData(data);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return null == mTaskList ? 0 : mTaskList.size();
    }

    public void setClickListener(final ExerciseListViewHolder.ExerciseListViewHolderListener listener) {
        mListener = listener;
    }

}
