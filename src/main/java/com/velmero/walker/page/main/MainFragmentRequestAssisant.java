/*
 * Sends the main screen's network requests through static service methods and turns their
 * asynchronous results into MainFragmentRefreshListener calls. Each success callback switches to
 * the activity's UI thread before it touches the listener or shows a Toast. A response that
 * carries a code counts as a success only when the code is "0"; otherwise its message appears as a
 * long Toast. Failure callbacks do nothing. requesSignTask goes on to call signTaskCreate when
 * today's sign-in entry is unsigned.
 */
package com.velmero.walker.page.main;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.velmero.walker.data.BindWeixinResponse;
import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.signtask.SignCreateResponse;
import com.velmero.walker.data.signtask.SignTask;
import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinResponse;
import com.velmero.walker.service.CoinsCashRateService;
import com.velmero.walker.service.TaskFetchCoinService;
import com.velmero.walker.service.TaskListService;
import com.velmero.walker.service.mainfragment.ActiveCoinListService;
import com.velmero.walker.service.mainfragment.SignTaskCreateService;
import com.velmero.walker.service.mainfragment.SignTaskListService;
import com.velmero.walker.service.weixin.WeiXinBindService;

import java.util.List;

public class MainFragmentRequestAssisant {
    /**
     * Serves both as the thread target for runOnUiThread and as the context for every Toast.
     */
    private Activity mContext;
    /**
     * Only the sign-task path checks this for null before calling it; the other paths call it
     * directly.
     */
    private MainFragmentRefreshListener mListener;

    public MainFragmentRequestAssisant(Activity context, MainFragmentRefreshListener listener){
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * taskId is final so the callback can return it with the coin data.
     */
    protected void requestGetCoins(String token, String taskType, final String taskId, String isDouble, String position, String steps, String signDay){
        Log.e("walker_debug", "requestGetCoins::" + taskId);
        TaskFetchCoinService.fetchCoin(token, taskType, taskId, isDouble, position, steps, signDay, new TaskFetchCoinService.FetchCoinListener() {

            @Override
            public void onSucess(final TaskFetchCoinResponse fetchCoinListResponse) {
                // A null response is dropped without any UI change.
                if(fetchCoinListResponse != null){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if("0".equals(fetchCoinListResponse.getCode())){
                                mListener.refrshFetchCoin(fetchCoinListResponse.getData(), taskId);
                            }else {
                                Toast.makeText(mContext, fetchCoinListResponse.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    protected void requesActiveCoin(String token){
        ActiveCoinListService.getActiveCoinList(token, new ActiveCoinListService.ActiveCoinServiceListener() {

            @Override
            public void onSucess(final List<ActiveCoinData> list) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.refreshActiveCoin(list);
                    }
                });
            }

            @Override
            public void onFaile() {

            }
        });
    }

    protected void requesMainTaskList(String token){
        TaskListService.getTaskList(token,new TaskListService.TaskListServiceListener() {

            @Override
            public void onSucess(final List<TaskData> list) {
                if(list != null){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.refrshMaintaskList(list);
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }


    /**
     * A code of "0" in the response triggers refreshWeixinBind; any other code shows the response
     * message.
     */
    public void requestWeixinBindServise(String token, String code){
        WeiXinBindService.bindWeixin(token, code, new WeiXinBindService.WexinBindListener() {

            @Override
            public void onSucess(final BindWeixinResponse bindWeixinResponse) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("0".equals(bindWeixinResponse.getCode())){
                            mListener.refreshWeixinBind();
                        }else {
                            showToast(bindWeixinResponse.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFaile() {

            }
        });
    }

    protected void requestCoinCash(String token){
        CoinsCashRateService.getCoinsCashRate(token, new CoinsCashRateService.CoinsCashListener() {

            @Override
            public void onSucess(final CoinsCashRateData data) {
                if(data != null){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.refreshCoinCashRate(data);
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * token is final so that the nested callback can reuse it for the follow-up create request.
     */
    protected void requesSignTask(final String token){
        SignTaskListService.getSignTaskList(token, new SignTaskListService.SignTaskListServiceListener() {

            @Override
            public void onSucess(final SignTaskData data) {
                if (data != null){
                    // Only the view refresh is posted to the UI thread. The day check below runs
                    // on the callback's thread, so the create request may start before
                    // refreshSignTaskView runs.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mListener != null){
                                mListener.refreshSignTaskView(data);
                            }
                        }
                    });
                    String currentday = data.getCurrentDay();
                    Log.e("walker_debug","currentday:" + currentday + "  IsSign:  ");
                    try {
                        // currentDay is treated as 1-based, so "3" reads dataList index 2. A
                        // non-numeric day, a null list or an out-of-range index throws here and is
                        // swallowed, which skips the automatic sign-in.
                        int index = Integer.parseInt(currentday);
                        SignTask signTask = data.getDataList().get(index - 1);

                        // Only an entry whose isSign is "0" is signed automatically, and it is
                        // signed with isDouble "0".
                        if("0".equals(signTask.getIsSign())){
                            signTaskCreate(token,"0", signTask);
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Passes isDouble through unchanged. On code "0" the response data goes to
     * refreshSignCreateView; otherwise the message appears as a Toast.
     */
    protected void signTaskCreate(String token, String isDouble, SignTask signTask){
        SignTaskCreateService.setSignTaskCreate(token, isDouble, signTask, new SignTaskCreateService.SignTaskCreateServiceListener() {

            @Override
            public void onSucess( final SignCreateResponse response) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("0".equals(response.getCode())){
                            mListener.refreshSignCreateView(response.getData());
                        }else {
                            showToast(response.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Must run on the UI thread; every caller in this class calls it from inside runOnUiThread.
     */
    public void showToast(String massage){
        Toast.makeText(mContext,massage, Toast.LENGTH_LONG).show();
    }
}
