/*
 * Drives the main step-and-coin screen. It binds to and starts the step-counting service and shows
 * the running step total in a wave view. It lets the user trade steps for coins, sign in daily,
 * tap coin bubbles and claim task rewards. Each onStart reloads the token, user id, saved step
 * text and last exchange step from shared preferences, wires the views in initView and sends four
 * requests through MainFragmentRequestAssisant. Results come back through the
 * MainFragmentRefreshListener methods, which redraw views, store server data in view tags for
 * onClick, and often request follow-up data. onStop saves the step text and unbinds the service.
 */
package com.velmero.walker.page.main;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmero.walker.R;
import com.velmero.walker.activity.GetCashActivity;
import com.velmero.walker.activity.InputInviteCodeActivity;
import com.velmero.walker.activity.InviteFriendActivity;
import com.velmero.walker.activity.MobileBindActivity;
import com.velmero.walker.constant.ConstanParam;
import com.velmero.walker.constant.TaskParm;
import com.velmero.walker.data.CoinsCashRateData;
import com.velmero.walker.data.activecoins.ActiveCoinData;
import com.velmero.walker.data.signtask.SignCreateData;
import com.velmero.walker.data.signtask.SignTask;
import com.velmero.walker.data.signtask.SignTaskData;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.data.task.TaskFetchCoinData;
import com.velmero.walker.stepcount.BindService;
import com.velmero.walker.stepcount.UpdateUiCallback;
import com.velmero.walker.util.AnimationUtils;
import com.velmero.walker.wiget.CircleWaveView;
import com.velmero.walker.wxapi.WXWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tappable view it wires, and as the refresh listener handed
 * to MainFragmentRequestAssisant, so request results land in the refresh methods below.
 */
public class MainFragment extends Fragment implements View.OnClickListener,MainFragmentRefreshListener{
    /**
     * The four bubbles map to active-coin positions "0" (left top), "1" (left bottom), "2" (right
     * top) and "3" (right bottom) in refreshActiveCoin.
     */
    private TextView topContentImageBubbleLeftTop;
    private TextView topContentImageBubbleLeftBottom;
    private TextView topContentImageBubbleRightTop;
    private TextView topContentImageBubbleRightBottom;
    private RecyclerView recyclerView;
    private TaskListAdapter mAdapter;
    private TextView mainGetCoinTv;
    private CircleWaveView circleWaveView;
    private TextView coinGoldNum;
    private TextView coinGoldCash;
    private TextView mhasSignDaysView;
    private RelativeLayout mainSignDialogLayout;
    private RelativeLayout mainSignDialogDoubleButton;
    private ImageView mainSignDialogClose;
    private TextView mainSignDialogSignDays;
    private TextView mainSignDialogSignGetCoin;
    private TextView dialogCoinsGetNum;
    private RelativeLayout dialogGetCoinDoubleButton;
    private RelativeLayout taskGetCashDialog;
    private ImageView taskGetCashDialogClose;
    private TextView  dialogCoinsSumNum;
    private TextView dialogCashSumNum;
    private TextView gotoGetCashTV;
    /**
     * Opened once in onCreate and shared by onStart, onStop, onClick and refrshFetchCoin for the
     * token, user id, step text, last exchange step and new-user flag.
     */
    private SharedPreferences sharedPreferences;
    private RelativeLayout redPacketDialog;
    private ImageView redPacketDialogClose;
    private TextView redPacketCoinNum;
    private String token;
    /**
     * The seven Iv views are the tappable day icons of the sign-in row; the matching Tv views are
     * the day labels under them.
     */
    private TextView signOneDayIv;
    private TextView signTwoDayIv;
    private TextView signThreeDayIv;
    private TextView signFourDayIv;
    private TextView signFiveDayIv;
    private TextView signSixDayIv;
    private TextView signSevenDayIv;
    private TextView signOneDayTv;
    private TextView signTwoDayTv;
    private TextView signThreeDayTv;
    private TextView signFourDayTv;
    private TextView signFiveDayTv;
    private TextView signSixDayTv;
    private TextView signSevenDayTv;
    /**
     * Created in onCreateView and again in onStart if still null; every network request on this
     * screen goes through it.
     */
    private MainFragmentRequestAssisant mainFragmentRequestAssisant;
    private BindService bindService;
    /**
     * Step total as display text that ends in one unit character, e.g. "1200步". Read from
     * preferences in onStart and used as the baseline added to the service count.
     */
    private String step ="0" ;
    /**
     * True only if bindService reported success, so onStop unbinds only a connection that was
     * made.
     */
    private boolean isBind;
    /**
     * Day number as a string key ("1" to "7") to that day's icon view; filled by initMap and read
     * by refreshSignTaskView.
     */
    HashMap mapIv = new HashMap(7);
    /**
     * Day number as a string key ("1" to "7") to that day's label view, filled and read alongside
     * mapIv.
     */
    HashMap mapTv = new HashMap(7);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries the new total step count in arg1, as built in updateUi.
            if(msg.what == 1){
                circleWaveView.setTopTitle(msg.arg1+"步");
                int progress = MainFragmentAssisant.getProgressByStep(msg.arg1);
                circleWaveView.setProgressValue(progress);
                // This path only ever enables the button; disabling happens in initView and after
                // a successful step exchange. Example: arg1 301 with lastExchangeStep "200" gives
                // 101, which is over 100, so the button turns active.
                if(msg.arg1-Integer.parseInt(lastExchangeStep)>100){
                    mainGetCoinTv.setClickable(true);
                    mainGetCoinTv.setText("领取金币");
                    mainGetCoinTv.setBackgroundResource(R.drawable.main_get_coin_button_bg);
                }
             }
        }
    };
    /**
     * Step total taken from the wave view title at the last tap on the claim button; written to
     * preferences only after the server confirms the step exchange.
     */
    private int clickStep = 0;
    /**
     * Step total, as plain digits, at which coins were last claimed for steps. It starts from
     * preferences with a default of "0" and is updated in memory as soon as the claim is tapped.
     */
    private String lastExchangeStep = "";
    private String userId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every stored value of this screen lives in this private preference file.
        sharedPreferences = getActivity().getSharedPreferences("bubaobao", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the assistant is set up here; views are looked up later in initView from the
        // activity's hierarchy, not from the inflated view.
        mainFragmentRequestAssisant = new MainFragmentRequestAssisant(getActivity(),this);

        View view = inflater.inflate(R.layout.main_fragment,container,false);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mainFragmentRequestAssisant==null){
            mainFragmentRequestAssisant = new MainFragmentRequestAssisant(getActivity(),this);
        }
        Intent intent = new Intent(getActivity(),BindService.class);
        // The service is both bound and started. Binding delivers step callbacks through
        // serviceConnection until onStop unbinds, and starting keeps the service running after the
        // bind is released.
        isBind = getActivity().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(intent);
        // These reads must run before initView, which parses step and lastExchangeStep to set up
        // the wave view and the claim button.
        token = sharedPreferences.getString("token","");
        userId = sharedPreferences.getString("userId","");
        // The step text is stored per user under a user-id prefix, so switching accounts loads
        // that user's own total; the default "0步" keeps the unit-stripping parse valid.
        step = sharedPreferences.getString(userId+"_"+ConstanParam.getStepKey(),"0步");
        lastExchangeStep = sharedPreferences.getString(ConstanParam.getStepExchangeKey(),"0");
        initView();
        Log.e("walker","main onStart");
        // Runs after initView so the adapter, the sign-day maps and the bubble views exist before
        // any results are applied.
        sendRequest();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        Log.e("walker","main onAttach");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("walker","main onStop");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After the first stop the new-user key is set, so closing the sign dialog in onClick no
        // longer requests the new-user red packet.
        editor.putString(ConstanParam.getNewUserKey(),"false");
        // Saves the displayed title, unit character included, so the next onStart restores the
        // same text into step.
        editor.putString(userId+"_"+ConstanParam.getStepKey(),circleWaveView.getTopTitle());
        editor.commit();
        // Paired with the bind in onStart, which binds again and registers a new callback.
        if(isBind){
            if(bindService!=null){
                // Clearing the callback first stops the service from posting steps into this
                // fragment once it is no longer bound.
                bindService.registerCallback(null);
            }
            getActivity().unbindService(serviceConnection);
            isBind=false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on BindService returning its LcBinder from onBind; the local service
            // gives direct access to the service object.
            BindService.LcBinder lcBinder = (BindService.LcBinder) service;
            bindService = lcBinder.getService();
            bindService.registerCallback(new UpdateUiCallback() {
                @Override
                public void updateUi(int stepCount) {
                    // The callback may run off the main thread, so the value is passed to handler
                    // in a message rather than written to views here.
                    Message message = Message.obtain();
                    message.what=1;
                    int count = 0;
                    // Integer.parseInt throws on step text whose body is not digits, so the saved
                    // text must end in exactly one unit character after digits.
                    if (!TextUtils.isEmpty(step)) {
                        // saved step text ends with a unit character, strip it before parsing
                        count = Integer.parseInt(step.substring(0,step.length()-1));
                    }
                    // The shown total is the service count plus the baseline saved at onStart.
                    // Example: saved "1200步" and a service count of 35 give 1235.
                    message.arg1 = stepCount+count;
                    handler.sendMessage(message);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Looks up views with the activity's findViewById, so it only works once the fragment layout
     * is attached. It runs on every onStart, so listeners are set again and a fresh empty adapter
     * replaces the old one until refrshMaintaskList fills it.
     */
    private void initView(){
        mainSignDialogLayout = (RelativeLayout) getActivity().findViewById(R.id.main_sign_dialog_layout);
        mainSignDialogDoubleButton = (RelativeLayout) getActivity().findViewById(R.id.dialog_sign_double_button_rl);
        mainSignDialogSignDays = (TextView) getActivity().findViewById(R.id.dialog_sign_days);
        mainSignDialogSignGetCoin = (TextView) getActivity().findViewById(R.id.dialog_sign_get_coin);
        mainSignDialogClose = (ImageView) getActivity().findViewById(R.id.main_sign_dialog_close);
        taskGetCashDialog = (RelativeLayout) getActivity().findViewById(R.id.task_get_cash_dialog_layout);
        taskGetCashDialogClose = (ImageView) getActivity().findViewById(R.id.get_coins_dialog_close);
        dialogCoinsGetNum = (TextView) getActivity().findViewById(R.id.dialog_coins_get_num);
        dialogGetCoinDoubleButton = (RelativeLayout) getActivity().findViewById(R.id.dialog_get_coins_double_button_rl);
        dialogCoinsSumNum = (TextView) getActivity().findViewById(R.id.dialog_coins_sum_num);
        dialogCashSumNum = (TextView) getActivity().findViewById(R.id.dialog_cash_sum_num);
        redPacketDialog = (RelativeLayout) getActivity().findViewById(R.id.red_packet_dialog_layout);
        redPacketDialogClose = (ImageView) getActivity().findViewById(R.id.red_packet_dialog_close);
        redPacketCoinNum = (TextView) getActivity().findViewById(R.id.red_packet_coin_num);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.main_recycler_view);
        mainGetCoinTv = (TextView) getActivity().findViewById(R.id.main_get_coin_tv);
        circleWaveView = (CircleWaveView) getActivity().findViewById(R.id.circle_wave_view);
        coinGoldNum = (TextView) getActivity().findViewById(R.id.gold_coin_num);
        coinGoldCash = (TextView) getActivity().findViewById(R.id.main_coins_cash);
        topContentImageBubbleLeftTop = (TextView) getActivity().findViewById(R.id.main_top_content_bubble_left_top);
        topContentImageBubbleLeftBottom = (TextView) getActivity().findViewById(R.id.main_top_content_bubble_left_bottom);
        topContentImageBubbleRightTop = (TextView) getActivity().findViewById(R.id.main_top_content_bubble_right_top);
        topContentImageBubbleRightBottom = (TextView) getActivity().findViewById(R.id.main_top_content_bubble_right_bottom);
        mhasSignDaysView = (TextView) getActivity().findViewById(R.id.has_sign_days);
        gotoGetCashTV = (TextView) getActivity().findViewById(R.id.main_goto_get_cash);

        signOneDayIv = (TextView) getActivity().findViewById(R.id.sign_one_iv);
        signOneDayTv = (TextView) getActivity().findViewById(R.id.sign_one_tv);
        signTwoDayIv = (TextView) getActivity().findViewById(R.id.sign_two_iv);
        signTwoDayTv = (TextView) getActivity().findViewById(R.id.sign_two_tv);
        signThreeDayIv = (TextView) getActivity().findViewById(R.id.sign_three_iv);
        signThreeDayTv = (TextView) getActivity().findViewById(R.id.sign_three_tv);
        signFourDayIv = (TextView) getActivity().findViewById(R.id.sign_four_iv);
        signFourDayTv = (TextView) getActivity().findViewById(R.id.sign_four_tv);
        signFiveDayIv = (TextView) getActivity().findViewById(R.id.sign_five_iv);
        signFiveDayTv = (TextView) getActivity().findViewById(R.id.sign_five_tv);
        signSixDayIv = (TextView) getActivity().findViewById(R.id.sign_six_iv);
        signSixDayTv = (TextView) getActivity().findViewById(R.id.sign_six_tv);
        signSevenDayIv = (TextView) getActivity().findViewById(R.id.sign_seven_iv);
        signSevenDayTv = (TextView) getActivity().findViewById(R.id.sign_seven_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new TaskListAdapter(new ArrayList<TaskData>());
        recyclerView.setAdapter(mAdapter);
        // Keeps up to 10 off-screen rows bound instead of rebinding them while scrolling.
        recyclerView.setItemViewCacheSize(10);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final int widthPixels = outMetrics.widthPixels;

        AnimationUtils.scaleAnimation(mainGetCoinTv);
        AnimationUtils.translationY(topContentImageBubbleLeftTop);
        AnimationUtils.translationY(topContentImageBubbleLeftBottom);
        // Posting with a 1000 ms delay makes the two right bubbles start their float animation a
        // second after the left ones, so the pairs move out of step.
        topContentImageBubbleRightBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.translationY(topContentImageBubbleRightTop);
                AnimationUtils.translationY(topContentImageBubbleRightBottom);
            }
        }, 1000);
        circleWaveView.setTopTitle(step);
        if(!TextUtils.isEmpty(step)) {
            // Strips the trailing unit character before parsing. Example: "1200步" becomes 1200,
            // which getProgressByStep turns into the wave progress.
            int progress = MainFragmentAssisant.getProgressByStep(Integer.parseInt(step.substring(0,step.length()-1)));
            circleWaveView.setProgressValue(progress);
        }
        // Set before the decision below, since setting a click listener makes the view clickable.
        mainGetCoinTv.setOnClickListener(this);
        int alreadyStep = Integer.parseInt(step.substring(0, step.length() - 1));
        int lastExchange = Integer.parseInt(lastExchangeStep);
        // Enables the claim button once at least 100 steps have passed since the last exchange.
        // Example: step "350步" with lastExchangeStep "200" gives 150, so it turns active; 250
        // would give 50 and leave it grey. A negative lastExchange matches neither branch and
        // keeps it disabled.
        if((lastExchange >0 && alreadyStep - lastExchange >= 100)||(lastExchange==0 && alreadyStep - lastExchange >= 100)){
            mainGetCoinTv.setClickable(true);
            mainGetCoinTv.setText("领取金币");
            mainGetCoinTv.setBackgroundResource(R.drawable.main_get_coin_button_bg);
        }else{
            mainGetCoinTv.setClickable(false);
            mainGetCoinTv.setText("继续努力");
            mainGetCoinTv.setBackgroundResource(R.drawable.main_get_coin_button_backgroud_gray);
        }

        // Must run before any refreshSignTaskView call, which looks up day views in these maps;
        // onStart calls initView before sendRequest.
        initMap();

        topContentImageBubbleLeftTop.setOnClickListener(this);
        topContentImageBubbleLeftBottom.setOnClickListener(this);
        topContentImageBubbleRightTop.setOnClickListener(this);
        topContentImageBubbleRightBottom.setOnClickListener(this);
        gotoGetCashTV.setOnClickListener(this);
        signOneDayIv.setOnClickListener(this);
        signTwoDayIv.setOnClickListener(this);
        signThreeDayIv.setOnClickListener(this);
        signFourDayIv.setOnClickListener(this);
        signFiveDayIv.setOnClickListener(this);
        signSixDayIv.setOnClickListener(this);
        signSevenDayIv.setOnClickListener(this);
        mainSignDialogLayout.setOnClickListener(this);
        dialogGetCoinDoubleButton.setOnClickListener(this);
        taskGetCashDialogClose.setOnClickListener(this);
        mainSignDialogClose.setOnClickListener(this);
        redPacketDialogClose.setOnClickListener(this);

        // Each task row either opens the screen where the task is done or, once done, claims its
        // coins. A status of "0" means not yet done; for phone and WeChat binding only "1" claims,
        // so other statuses do nothing.
        mAdapter.setClickListener(new TaskListViewHolder.ClickListener() {
            @Override
            public void onCLick(TaskData data) {
                if(TaskParm.BIND_PHONE_TASK_ID.equals(data.getId())){
                    if("0".equals(data.getStatus())){
                        Intent intent = new Intent(getActivity(), MobileBindActivity.class);
                        startActivity(intent);
                    }else if("1".equals(data.getStatus())){
                        // The last three arguments are sent as "0" for list tasks; step exchange,
                        // bubbles and sign days fill them with a step delta, a bubble position or
                        // a sign day instead.
                        mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getId(),data.getIsDouble(),"0","0","0");
                    }
                }else if(TaskParm.BIND_WEIXIN_TASK_ID.equals(data.getId())){
                    if("0".equals(data.getStatus())){
                        WXWrapper wxWrapper = new WXWrapper(getActivity());
                        // Starts a WeChat login; when binding finishes the list is reloaded
                        // through refreshWeixinBind.
                        wxWrapper.login();
                    }else if("1".equals(data.getStatus())){
                        mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getId(),data.getIsDouble(),"0","0","0");
                    }
                }else if(TaskParm.INPUT_FRIEND_INVITE_CODE.equals(data.getId())){
                    if("0".equals(data.getStatus())) {
                        Intent intent = new Intent(getActivity(), InputInviteCodeActivity.class);
                        startActivity(intent);
                    }else{
                        mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getId(),data.getIsDouble(),"0","0","0");
                    }
                }else if(TaskParm.INVITE_FRIEND_TASK_ID.equals(data.getId())){
                    if("0".equals(data.getStatus())) {
                        Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                        startActivity(intent);
                    }else{
                        mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getId(),data.getIsDouble(),"0","0","0");
                    }
                }else if(TaskParm.NEW_PERSON_RED_PACKET_TASK_ID.equals(data.getId())){
                    // The new-user red packet is claimed on any tap regardless of status, and its
                    // result opens the red packet dialog instead of the coin dialog.
                    mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getId(),data.getIsDouble(),"0","0","0");
                }

            }
        });
    }

    /**
     * Loads sign-in state, the task list, the floating coin bubbles and the coin balance. Each
     * answer is applied by the matching refresh method.
     */
    public void sendRequest(){
        if(mainFragmentRequestAssisant!=null) {
            mainFragmentRequestAssisant.requesSignTask(token);
            mainFragmentRequestAssisant.requesMainTaskList(token);
            mainFragmentRequestAssisant.requesActiveCoin(token);
            mainFragmentRequestAssisant.requestCoinCash(token);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_coins_dialog_close:
                 taskGetCashDialog.setVisibility(View.GONE);
                break;
            case R.id.main_get_coin_tv:
                // This local hides the step field and reads the live wave view title, which
                // includes steps counted since onStart.
                String step = circleWaveView.getTopTitle();
                String subStp = step.substring(0,step.length()-1);
                clickStep = Integer.parseInt(subStp);
                int lastClcick = Integer.parseInt(lastExchangeStep);
                Log.e("walker","click: "+ (clickStep-lastClcick));
                // Sends the steps gained since the last exchange. Example: title "1235步" with
                // lastExchangeStep "1000" sends 235 as the step argument.
                mainFragmentRequestAssisant.requestGetCoins(token,TaskParm.STEP_EXCHANGE_COIN_TASK_TYPE,TaskParm.STEP_EXCHANGE_COIN_TASK_ID,"0","0",""+(clickStep-lastClcick),"0");
                // Updated before the server answers, so a second tap right after measures from
                // this new point; the persisted value changes only in refrshFetchCoin.
                lastExchangeStep = subStp;
                break;
            case R.id.main_goto_get_cash:
                Intent gotoCashIntent = new Intent(getActivity(), GetCashActivity.class);
                startActivity(gotoCashIntent);
                break;
            case R.id.main_sign_dialog_close:
                mainSignDialogLayout.setVisibility(View.GONE);
                // Only before the first onStop writes the new-user key is it empty, so the
                // new-user red packet is requested just on that early close of the sign dialog.
                if(TextUtils.isEmpty(sharedPreferences.getString(ConstanParam.getNewUserKey(),""))){
                    mainFragmentRequestAssisant.requestGetCoins(token,TaskParm.NEW_PERSON_RED_PACKET_TASK_TYPE,TaskParm.NEW_PERSON_RED_PACKET_TASK_ID,"0","0","0","");
                }
                break;
            case R.id.main_top_content_bubble_left_bottom:
                // The tag is the ActiveCoinData set by refreshActiveCoin; a bubble is shown only
                // after it is tagged, so a visible bubble always has data. The same holds for the
                // other three bubbles.
                ActiveCoinData dataLeftBottom = (ActiveCoinData) topContentImageBubbleLeftBottom.getTag();
                mainFragmentRequestAssisant.requestGetCoins(token,dataLeftBottom.getTaskType(),dataLeftBottom.getTaskId(),dataLeftBottom.getIsDouble(),dataLeftBottom.getPosition(),"0","0");
                break;
            case R.id.main_top_content_bubble_left_top:
                ActiveCoinData data = (ActiveCoinData) topContentImageBubbleLeftTop.getTag();
                mainFragmentRequestAssisant.requestGetCoins(token,data.getTaskType(),data.getTaskId(),data.getIsDouble(),data.getPosition(),"0","0");
                break;
            case R.id.main_top_content_bubble_right_bottom:
                ActiveCoinData dataRightBottom = (ActiveCoinData) topContentImageBubbleRightBottom.getTag();
                mainFragmentRequestAssisant.requestGetCoins(token,dataRightBottom.getTaskType(),dataRightBottom.getTaskId(),dataRightBottom.getIsDouble(),dataRightBottom.getPosition(),"0","0");
                break;
            case R.id.main_top_content_bubble_right_top:
                ActiveCoinData dataRightTop = (ActiveCoinData) topContentImageBubbleRightTop.getTag();
                mainFragmentRequestAssisant.requestGetCoins(token,dataRightTop.getTaskType(),dataRightTop.getTaskId(),dataRightTop.getIsDouble(),dataRightTop.getPosition(),"0","0");
                break;
            case R.id.red_packet_dialog_close:
                redPacketDialog.setVisibility(View.GONE);
                break;
            case R.id.sign_five_iv:
                // refreshSignTaskView tags a day icon only when it is the current day and can be
                // doubled, so taps on other days do nothing. The list index is the day number
                // minus one, here 4 for day five.
                SignTaskData dataFive = (SignTaskData) signFiveDayIv.getTag();
                if(dataFive!=null) {
                    SignTask taskFive = dataFive.getDataList().get(4);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskFive.getTaskType(), taskFive.getTaskId(), taskFive.getIsDouble(), "0", "0",taskFive.getSignDay());
                }
                break;
            case R.id.sign_four_iv:
                SignTaskData dataFour = (SignTaskData) signFourDayIv.getTag();
                if(dataFour!=null) {
                    SignTask taskFour = dataFour.getDataList().get(3);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskFour.getTaskType(), taskFour.getTaskId(), taskFour.getIsDouble(), "0", "0",taskFour.getSignDay());
                }
                break;
            case R.id.sign_one_iv:
                SignTaskData dataOne = (SignTaskData) signOneDayIv.getTag();
                if(dataOne!=null) {
                    SignTask taskOne = dataOne.getDataList().get(0);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskOne.getTaskType(), taskOne.getTaskId(), taskOne.getIsDouble(), "0", "0",taskOne.getSignDay());
                }
                break;
            case R.id.sign_seven_iv:
                SignTaskData dataSeven = (SignTaskData) signSevenDayIv.getTag();
                if(dataSeven!=null) {
                    SignTask taskSeven = dataSeven.getDataList().get(6);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskSeven.getTaskType(), taskSeven.getTaskId(), taskSeven.getIsDouble(), "0", "0",taskSeven.getSignDay());
                }
                break;
            case R.id.sign_six_iv:
                SignTaskData dataSix = (SignTaskData) signSixDayIv.getTag();
                if(dataSix!=null) {
                    SignTask taskSix = dataSix.getDataList().get(5);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskSix.getTaskType(), taskSix.getTaskId(), taskSix.getIsDouble(), "0", "0",taskSix.getSignDay());
                }
                break;
            case R.id.sign_three_iv:
                SignTaskData dataThree = (SignTaskData) signThreeDayIv.getTag();
                if(dataThree!=null) {
                    SignTask taskThree = dataThree.getDataList().get(2);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskThree.getTaskType(), taskThree.getTaskId(), taskThree.getIsDouble(), "0", "0",taskThree.getSignDay());
                }
                break;
            case R.id.sign_two_iv:
                SignTaskData dataTwo = (SignTaskData) signTwoDayIv.getTag();
                if(dataTwo!=null) {
                    SignTask taskTwo = dataTwo.getDataList().get(1);
                    mainFragmentRequestAssisant.requestGetCoins(token, taskTwo.getTaskType(), taskTwo.getTaskId(), taskTwo.getIsDouble(), "0", "0",taskTwo.getSignDay());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshCoinCashRate(CoinsCashRateData data) {
        // The balance text and its cash value come straight from the server; the cash text gets a
        // leading approximate sign and a currency unit.
        coinGoldNum.setText(data.getCoins());
        coinGoldCash.setText("≈"+data.getMoney()+"元");
    }

    @Override
    public void refreshSignTaskView(SignTaskData data) {
        // Requires at least seven entries in the data list, one per day, since the loop reads
        // indexes 0 to 6.
        if(data!=null&&data.getDataList()!=null){
            mhasSignDaysView.setText(data.getSignDays());
            for(int i=1;i<8;i++){
                TextView currentIV = (TextView) mapIv.get(""+i);
                TextView currentTv = (TextView) mapTv.get(""+i);
                SignTask signTask = data.getDataList().get(i-1);
                String isSign = signTask.getIsSign();
                String isDouble = signTask.getIsDouble();
                // Only the current doubleable day keeps a tag; a day handled since loses its old one.
                currentIV.setTag(null);
                // Three states per day: not yet signed shows the coin reward on a gold icon;
                // signed, current and doubleable shows the "now" icon and is tagged for onClick;
                // any other signed day is greyed with its coins.
                if("0".equals(isSign)){
                    currentIV.setBackgroundResource(R.mipmap.main_sign_gold_icon);
                    currentIV.setTextColor(Color.parseColor("#ffffff"));
                    currentIV.setText(""+signTask.getCoins());
                    currentTv.setText(i+"天");
                    // Day seven, when not yet signed, uses a chest icon with no coin text, so the
                    // text set above is cleared again.
                    if(i==7) {
                        signSevenDayIv.setBackgroundResource(R.mipmap.main_sign_gold_baohe);
                        signSevenDayTv.setText("7天");
                        currentIV.setText("");
                    }
                }else if("1".equals(isDouble)&&data.getCurrentDay().equals(""+i)){
                    currentIV.setTag(data);
                    currentIV.setBackgroundResource(R.mipmap.main_sign_gold_now);
                    currentIV.setText("");
                    currentTv.setText("当前");
                }else{
                    currentIV.setBackgroundResource(R.mipmap.main_sign_gold_has_got);
                    currentIV.setTextColor(Color.parseColor("#FF999999"));
                    currentIV.setText(""+signTask.getCoins());
                    currentTv.setText(i+"天");
                }
            }
        }
    }

    @Override
    public void refreshSignCreateView(SignCreateData data) {
        // Fills the sign-in result dialog; the double-reward button appears only when isDouble is
        // "1".
        mainSignDialogSignDays.setText(String.format("已签到%s天",data.getSignDays()));
        mainSignDialogSignGetCoin.setText(String.format("获取%s金币",data.getCoins()));
        Log.e("walker","refreshSignCreateView: "+data.getIsDouble());
        if("1".equals(data.getIsDouble())){
            mainSignDialogDoubleButton.setVisibility(View.VISIBLE);
        }else{
            mainSignDialogDoubleButton.setVisibility(View.GONE);
        }
        mainSignDialogLayout.setVisibility(View.VISIBLE);
        // Reloads the seven-day row so the new sign-in and the now-doubleable day show at once.
        mainFragmentRequestAssisant.requesSignTask(token);
    }

    @Override
    public void refreshActiveCoin(List<ActiveCoinData> list) {
        // Each entry is placed by its position string "0" to "3"; positions outside that range are
        // ignored. A status of "0" means the coins are still claimable, so the bubble shows with
        // its data as tag. Any other status stops the float animation and hides it.
        if(list!=null){
            for(int i=0;i<list.size();i++){
                ActiveCoinData data = list.get(i);
                String position = data.getPosition();
                if("0".equals(position)){
                    if("0".equals(data.getStatus())){
                        topContentImageBubbleLeftTop.setText(data.getCoins());
                        topContentImageBubbleLeftTop.setTag(data);
                        topContentImageBubbleLeftTop.setVisibility(View.VISIBLE);
                    }else{
                        topContentImageBubbleLeftTop.clearAnimation();
                        topContentImageBubbleLeftTop.setVisibility(View.GONE);
                    }
                }else if("1".equals(position)){
                    if("0".equals(data.getStatus())){
                        topContentImageBubbleLeftBottom.setText(data.getCoins());
                        topContentImageBubbleLeftBottom.setTag(data);
                        topContentImageBubbleLeftBottom.setVisibility(View.VISIBLE);
                    }else{
                        topContentImageBubbleLeftBottom.clearAnimation();
                        topContentImageBubbleLeftBottom.setVisibility(View.GONE);
                    }
                }else if("2".equals(position)){
                    if("0".equals(data.getStatus())){
                        topContentImageBubbleRightTop.setText(data.getCoins());
                        topContentImageBubbleRightTop.setTag(data);
                        topContentImageBubbleRightTop.setVisibility(View.VISIBLE);
                    }else{
                        topContentImageBubbleRightTop.clearAnimation();
                        topContentImageBubbleRightTop.setVisibility(View.GONE);
                    }
                }else if("3".equals(position)){
                    if("0".equals(data.getStatus())){
                        topContentImageBubbleRightBottom.setText(data.getCoins());
                        topContentImageBubbleRightBottom.setTag(data);
                        topContentImageBubbleRightBottom.setVisibility(View.VISIBLE);
                    }else{
                        topContentImageBubbleRightBottom.clearAnimation();
                        topContentImageBubbleRightBottom.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void refrshMaintaskList(List<TaskData> list) {
        Log.e("walker","refrshMaintaskList");
        // The adapter gets the new list and a full redraw rather than item-level updates.
        mAdapter.updateLst(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshWeixinBind() {
        // After WeChat binding the task list is reloaded so the binding task can move to its
        // claimable state.
        mainFragmentRequestAssisant.requesMainTaskList(token);
    }

    @Override
    public void refrshFetchCoin(TaskFetchCoinData data,String taskId) {
        // The new-user red packet has its own dialog; every other claim uses the shared coin
        // dialog.
        if(TaskParm.NEW_PERSON_RED_PACKET_TASK_ID.equals(taskId)){
            refreshRedPacketDialog(data);
        }else {
            refreshFetchCoinDialog(data);
        }
        // Every successful claim changes the balance, so the coin and cash totals are always
        // reloaded.
        mainFragmentRequestAssisant.requestCoinCash(token);
        // After a claim, only the data source that shows that task is reloaded: the task list for
        // list tasks, the bubbles for random coins, the sign row for sign-in.
        if(TaskParm.BIND_WEIXIN_TASK_ID.equals(taskId)||TaskParm.BIND_PHONE_TASK_ID.equals(taskId)||TaskParm.NEW_PERSON_RED_PACKET_TASK_ID.equals(taskId)||TaskParm.INVITE_FRIEND_TASK_ID.equals(taskId)||TaskParm.INPUT_FRIEND_INVITE_CODE.equals(taskId)){
            mainFragmentRequestAssisant.requesMainTaskList(token);
        }else if(TaskParm.RANDOM_COIN_TASK_ID.equals(taskId)){
            mainFragmentRequestAssisant.requesActiveCoin(token);
        }else if(TaskParm.SIGN_TASK_ID.equals(taskId)){
            mainFragmentRequestAssisant.requesSignTask(token);
        }else if(TaskParm.STEP_EXCHANGE_COIN_TASK_ID.equals(taskId)){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The last exchange point is saved only after the server confirms, using clickStep
            // from the tap, so the 100-step threshold counts from the claimed total on the next
            // onStart.
            editor.putString(ConstanParam.getStepExchangeKey(),""+clickStep);
            editor.commit();
            // Greys out the claim button right after a step exchange; handler turns it on again
            // once the total passes the saved point by more than 100.
            mainGetCoinTv.setClickable(false);
            mainGetCoinTv.setText("继续努力");
            mainGetCoinTv.setBackgroundResource(R.drawable.main_get_coin_button_backgroud_gray);
        }


    }

    public void refreshRedPacketDialog(TaskFetchCoinData data){
        Log.e("walker","refreshRedPacketDialog");
        // The red packet amount is shown with a coin unit appended; closing it is handled in
        // onClick.
        redPacketCoinNum.setText(data.getIncrCoins()+"金币");
        redPacketDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the coins just gained, the new balance and its approximate cash value. The
     * double-reward button appears only when isDouble is "1".
     */
    public void refreshFetchCoinDialog(TaskFetchCoinData data){
        taskGetCashDialog.setVisibility(View.VISIBLE);
        dialogCoinsGetNum.setText(data.getIncrCoins());
        dialogCoinsSumNum.setText(data.getCoins());
        dialogCashSumNum.setText("≈"+data.getMoney());
        if("1".equals(data.getIsDouble())){
            dialogGetCoinDoubleButton.setVisibility(View.VISIBLE);
        }else{
            dialogGetCoinDoubleButton.setVisibility(View.GONE);
        }


    }

    /**
     * String keys "1" to "7" match the loop index in refreshSignTaskView, which builds them as
     * ""+i.
     */
    private void initMap(){
        mapIv.put("1",signOneDayIv);
        mapIv.put("2",signTwoDayIv);
        mapIv.put("3",signThreeDayIv);
        mapIv.put("4",signFourDayIv);
        mapIv.put("5",signFiveDayIv);
        mapIv.put("6",signSixDayIv);
        mapIv.put("7",signSevenDayIv);

        mapTv.put("1",signOneDayTv);
        mapTv.put("2",signTwoDayTv);
        mapTv.put("3",signThreeDayTv);
        mapTv.put("4",signFourDayTv);
        mapTv.put("5",signFiveDayTv);
        mapTv.put("6",signSixDayTv);
        mapTv.put("7",signSevenDayTv);
    }
}
