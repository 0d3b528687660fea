/*
 * Shows the user's cash records in a vertical RecyclerView list. onCreate builds the views and
 * adapter, reads the saved token, then asks CashRecordService for the records. The success
 * callback hands the list to the adapter on the main thread. Tapping the top bar closes the
 * screen.
 */
package com.velmero.walker.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.adpter.CashRecordListAdapter;
import com.velmero.walker.data.cash.CashRecordResponse;
import com.velmero.walker.service.CashRecordService;
import com.velmero.walker.util.StatusBarUtil;

import java.util.ArrayList;

public class CashGetRecordActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout topPart;
    private RecyclerView recyclerView;
    /**
     * Starts with an empty list and is refilled in place by updateLst each time a successful
     * response arrives.
     */
    private CashRecordListAdapter mAdapter;

    /**
     * Null on creation, so onCreate fills it from the "bubaobao" preferences; an empty string is
     * sent if no token was saved.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_get_record);
        // The adapter must exist before the request, because the response callback writes into it.
        initView();

        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        if(TextUtils.isEmpty(token)){
            token = getSharedPreferences("bubaobao", Activity.MODE_PRIVATE).getString("token","");
        }
        requestCashRecord();
    }


    private void initView(){
        topPart = (RelativeLayout)findViewById(R.id.cash_record_top_part);

        recyclerView = (RecyclerView)findViewById(R.id.record_recycler);
        mAdapter = new CashRecordListAdapter(new ArrayList());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        topPart.setOnClickListener(this);
    }

    private void requestCashRecord(){
        CashRecordService.getCashRecord(token, new CashRecordService.CashRecordServiceListener() {
            @Override
            public void onSucess(CashRecordResponse response) {
                // runOnUiThread moves the adapter work to the main thread if the callback runs
                // elsewhere; RecyclerView changes must happen there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code "0" replaces the list; any other code shows the server's
                        // message and leaves the current rows.
                        if("0".equals(response.getCode())){
                            mAdapter.updateLst(response.getData());
                            mAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(CashGetRecordActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            // A network failure leaves the list as it is and shows nothing.
            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cash_record_top_part:
                finish();
                break;
            default:
                break;
        }
    }
}
