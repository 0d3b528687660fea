/*
 * Implements each MainFragmentRefreshListener callback with an empty body. A subclass can override
 * only the callbacks it needs, and any result it does not override is ignored. An instance can be
 * passed to MainFragmentRequestAssisant wherever a listener is required.
 */
package com.velmero.walker.page.main;

import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.signtask.SignCreateData;
import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;

import java.util.List;

public class MainRefrshCallback implements MainFragmentRefreshListener {
    @Override
    public void refrshMaintaskList(List<TaskData> data) {

    }

    @Override
    public void refreshActiveCoin(List<ActiveCoinData> data) {

    }

    @Override
    public void refrshFetchCoin(TaskFetchCoinData data, String taskId) {

    }

    @Override
    public void refreshWeixinBind() {

    }

    @Override
    public void refreshCoinCashRate(CoinsCashRateData data) {

    }

    @Override
    public void refreshSignTaskView(SignTaskData signTaskData) {

    }

    @Override
    public void refreshSignCreateView(SignCreateData signCreateData) {
        
    }
}
