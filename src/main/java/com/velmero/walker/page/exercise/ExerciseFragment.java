/*
 * Shows the exercise task list and a coin reward dialog. initView finds views through the host
 * activity, sets up the RecyclerView with an empty adapter, loads the token from the bubaobao
 * preferences when empty and requests the list; the other methods use the views and adapter it
 * sets, so it must run first. Tapping a task with status "0" reports it done and remembers its
 * scene image, while status "1" claims coins and opens the dialog; both success paths reload the
 * list with force flag "1". Network callbacks touch views only on the UI thread and only while an
 * activity is attached.
 */
package com.velmero.walker.page.exercise;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.TaskDoneResponse;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.velmero.walker.data.task.TaskFetchCoinResponse;
import com.velmero.walker.service.ExerciseTaskListService;
import com.velmero.walker.service.TaskDoneService;
import com.velmero.walker.service.TaskFetchCoinService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ExerciseListAdapter mAdapter;

    private String token;

    private RelativeLayout taskGetCashDialog;

    private ImageView taskGetCashDialogClose;

    private TextView dialogCoinsGetNum;

    private RelativeLayout dialogGetCoinDoubleButton;

    private TextView dialogCoinsSumNum;

    private TextView dialogCashSumNum;

    private ImageView exerciseTopSceneIv;

    //点击item记录的url
    private String cliclkItemUrl;
    

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_fragment, container,false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {

        // Lookups go through getActivity(), so this must run while an activity is attached and the
        // layout is in its hierarchy, or the calls throw.
        taskGetCashDialog = (RelativeLayout) getActivity().findViewById(R.id.task_get_cash_dialog_layout);
        taskGetCashDialogClose = (ImageView) getActivity().findViewById(R.id.get_coins_dialog_close);
        dialogCoinsGetNum = (TextView) getActivity().findViewById(R.id.dialog_coins_get_num);
        dialogGetCoinDoubleButton = (RelativeLayout) getActivity().findViewById(R.id.dialog_get_coins_double_button_rl);
        dialogCoinsSumNum = (TextView) getActivity().findViewById(R.id.dialog_coins_sum_num);
        dialogCashSumNum = (TextView) getActivity().findViewById(R.id.dialog_cash_sum_num);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.exercise_recycler_view);
        exerciseTopSceneIv = (ImageView) getActivity().findViewById(R.id.exercise_top_scene_iv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this list object and updateLst refills it in place, so it must start
        // non-null.
        mAdapter = new ExerciseListAdapter(new ArrayList<TaskData>());
        recyclerView.setAdapter(mAdapter);

        taskGetCashDialogClose.setOnClickListener(this);
        mAdapter.setClickListener(new ExerciseListViewHolder.ExerciseListViewHolderListener() {
            @Override
            public void onCLick(TaskData data) {

                // Status "0" saves the scene URL for the header on the next list load, then
                // reports the task done with isSport "1"; status "1" claims coins with position,
                // steps and signDay all "0"; any other status does nothing on tap.
                if ("0".equals(data.getStatus())) {
                    cliclkItemUrl = data.getSceneUrl();
                    requestTaskDone(token, data.getId(), data.getTaskType(),"1");
                } else if ("1".equals(data.getStatus())) {
                    requestGetCoins(token, data.getTaskType(), data.getId(), data.getIsDouble(), "0", "0", "0");
                }
            }

            @Override
            public void onRefreshItem(TaskData data) {
                // Only a status "3" item triggers a forced list reload when its holder asks for a
                // refresh.
                if ("3".equals(data.getStatus())) {
                    requesMainTaskList(token, "1");
                }
            }
        });

        // Keeps up to 10 off-screen rows bound instead of recycling them.
        recyclerView.setItemViewCacheSize(10);

        if (TextUtils.isEmpty(token)){
            SharedPreferences share = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);
            token = share.getString("token", "");
        }
        // The first load uses force flag "0"; reloads after a tap or claim use "1".
        requesMainTaskList(token, "0");

    }

    public void refreshFetchCoinDialog(TaskFetchCoinData data) {
        // Shows the coins gained, the new total and the cash with a ≈ prefix; the double button
        // appears only when isDouble is "1", otherwise it takes no space.
        taskGetCashDialog.setVisibility(View.VISIBLE);
        dialogCoinsGetNum.setText(data.getIncrCoins());;
        dialogCoinsSumNum.setText(data.getCoins());
        dialogCashSumNum.setText("≈" + data.getMoney());
        if (("1").equals(data.getIsDouble())) {
            dialogGetCoinDoubleButton.setVisibility(View.VISIBLE);
        } else {
            dialogGetCoinDoubleButton.setVisibility(View.GONE);
        }
        // Reloads the list after a claim so the item statuses show the new state.
        requesMainTaskList(token, "1");
    }

    protected void requestGetCoins(String token, String taskType, String taskId, String isDouble, String position, String steps, String signDay) {

        Log.e("deng", "exercise requestGetCoins::" + taskId);
        TaskFetchCoinService.fetchCoin(token, taskType, taskId, isDouble, position, steps, signDay, new TaskFetchCoinService.FetchCoinListener() {
            @Override
            public void onSucess(final TaskFetchCoinResponse response) {
                // The page may have been left meanwhile: then there is no activity to draw on.
                final FragmentActivity activity = getActivity();
                if (response != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("deng", "response.getCode(): " + response.getCode());
                            // Code "0" opens the reward dialog; any other code shows the server
                            // message in a long toast.
                            if (("0").equals(response.getCode())) {
                                refreshFetchCoinDialog(response.getData());
                            } else {
                                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_LONG).show();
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

    private void requesMainTaskList(String token, String isForce) {
        //然后请求数据
        ExerciseTaskListService.getExerciseTaskList(token, isForce, new ExerciseTaskListService.ExerciseTaskListServiceListener() {
            @Override
            public void onSucess(final List<TaskData> list) {
                FragmentActivity activity = getActivity();
                if (list != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header shows the scene URL of the last status "0" item tapped,
                            // and stays unset before any tap.
                            ImageLoader.getInstance().displayImage(cliclkItemUrl, exerciseTopSceneIv);
                            // updateLst replaces the contents in place, then notifyDataSetChanged
                            // redraws every row.
                            mAdapter.updateLst(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    private void requestTaskDone(final String token, String taskId, String taskType, String isSport) {

        TaskDoneService.taskDone(token, taskId, taskType, isSport, new TaskDoneService.TaskDoneListener() {
            @Override
            public void onSucess(final TaskDoneResponse response) {
                final FragmentActivity activity = getActivity();
                // On code "0" the reload starts from this background callback, and its own
                // callback posts to the UI thread; other codes show the message as a toast only if
                // an activity is attached.
                if ("0".equals(response.getCode())) {
                    requesMainTaskList(token, "1");
                } else if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_coins_dialog_close:
                // Only hides the dialog; the list was already reloaded when it opened.
                taskGetCashDialog.setVisibility(View.GONE);
                break;
        }
    }
}
