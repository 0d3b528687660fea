/*
 * Receives the main screen's server results from MainFragmentRequestAssisant, which posts every
 * call through runOnUiThread. refrshFetchCoin also receives the task id the request was made for,
 * so the result can be matched to its task.
 */
package com.velmero.walker.page.main;

import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.signtask.SignCreateData;
import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;

import java.util.List;

public interface MainFragmentRefreshListener {
    void refrshMaintaskList(List<TaskData> data);

    void refreshActiveCoin(List<ActiveCoinData> data);

    void refrshFetchCoin(TaskFetchCoinData data, String taskId);

    void refreshWeixinBind();

    void refreshCoinCashRate(CoinsCashRateData data);
    void refreshSignTaskView(SignTaskData signTaskData);

    void refreshSignCreateView(SignCreateData signCreateData);
}
