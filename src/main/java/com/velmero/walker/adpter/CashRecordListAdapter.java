/*
 * Feeds a RecyclerView with cash-out records. Each row inflates the cash_record_lsit_item layout
 * into a CashRecordListViewHolder, and binding passes the record at that position to the holder's
 * onBindData. The adapter keeps the list given to its constructor and refills that same list in
 * place on update.
 */
package com.velmero.walker.adpter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmero.walker.R;
import com.velmero.walker.data.cash.CashRecordData;

import java.util.List;

public class CashRecordListAdapter extends RecyclerView.Adapter<CashRecordListViewHolder> {
    private List<CashRecordData> mTaskList;
    private CashRecordListViewHolder mHolder;

    public CashRecordListAdapter(List<CashRecordData> taskList) {
        this.mTaskList = taskList;
    }
    /**
     * Does nothing if the adapter was built with a null list. It does not notify the RecyclerView,
     * so the visible rows change only after the caller triggers a refresh.
     */
    public void updateLst(List<CashRecordData> dataList){
        if(mTaskList!=null){
            mTaskList.clear();
            mTaskList.addAll(dataList);
        }
    }
    @Override
    @NonNull
    public CashRecordListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_record_lsit_item, parent, false);
        mHolder = new CashRecordListViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CashRecordListViewHolder holder, int position) {
        CashRecordData data = mTaskList.get(position);
        holder.onBindData(data);
    }

    @Override
    public int getItemCount() {
        return mTaskList == null ? 0 : mTaskList.size();
    }


}
