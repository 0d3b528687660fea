/*
 * Presents a cash-out screen: the coin balance, the WeChat binding state and six fixed cash
 * options, each priced in coins from a server rate. onCreate reads the saved token, registers with
 * EventBus and fetches the config. The reply is stored in mCashData and drawn by refreshView,
 * which every option tap calls again after moving selectIndex. refreshView copies the selected
 * cashable option's name into payment, and the cash button sends that value to UserGetCashService.
 * A WeiXin event of type 1 carries a code to WeiXinBindService, and a successful bind reloads the
 * config so the screen redraws as bound.
 */
package com.velmero.walker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.walker.R;
import com.velmero.walker.data.BindWeixinResponse;
import com.velmero.walker.data.cash.CashData;
import com.velmero.walker.data.cash.CashItem;
import com.velmero.walker.data.cash.CashResponse;
import com.velmero.walker.data.cash.MoneyData;
import com.velmero.walker.data.cash.UserGetCashResponse;
import com.velmero.walker.data.userinfo.UserInfo;
import com.velmero.walker.service.CashConfigService;
import com.velmero.walker.service.UserGetCashService;
import com.velmero.walker.service.weixin.WeiXinBindService;
import com.velmero.walker.util.StatusBarUtil;
import com.velmero.walker.wxapi.WXWrapper;
import com.velmero.walker.wxapi.WeiXin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GetCashActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout goback;
    private TextView goToCashRecord;

    private TextView coinsNum;
    private TextView cashValue;
    private ImageView userIcon;
    private TextView wexinTip;
    private TextView bindWeiXinTv;
    private RelativeLayout bindWeiXinRl;

    private RelativeLayout cashItemRlOne;
    private TextView itemCashMoneyOne;
    private TextView itemCoinsItemOne;

    private RelativeLayout cashItemRlTwo;
    private TextView itemCashMoneyTwo;
    private TextView itemCoinsItemTwo;

    private RelativeLayout cashItemRlThree;
    private TextView itemCashMoneyThree;
    private TextView itemCoinsItemThree;

    private RelativeLayout cashItemRlFour;
    private TextView itemCashMoneyFour;
    private TextView itemCoinsItemFour;

    private RelativeLayout cashItemRlFive;
    private TextView itemCashMoneyFive;
    private TextView itemCoinsItemFive;

    private RelativeLayout cashItemRlSix;
    private TextView itemCashMoneySix;
    private TextView itemCoinsItemSix;

    private TextView needCoinNum;
    private TextView getCashButton;

    /**
     * Session token, read from the "bubaobao" preferences in onCreate and passed to the config,
     * cash and bind services; an empty string is sent if none was saved.
     */
    private String token;

    /**
     * Amount string sent with the cash request. It starts at "0", which refreshView parses to 0,
     * so the cash button is drawn disabled and stops taking taps. It changes only when a selected
     * option is cashable.
     */
    private String payment="0";

    /**
     * The last config from the server, null until it arrives. Option clicks redraw from it.
     */
    private CashData mCashData;

    /**
     * Index 0 to 5 of the option drawn as selected. Option taps set it before calling refreshView;
     * it defaults to 0, so the first option is highlighted on the first draw if it is cashable.
     */
    private int selectIndex=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this);
        // The image loader has to be initialised before refreshView calls displayImage for the
        // avatar.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Views must be found before the config request starts, since its callback draws straight
        // into them.
        initView();
        if(TextUtils.isEmpty(token)){
            token = getSharedPreferences("bubaobao", Activity.MODE_PRIVATE).getString("token","");
        }
        // Registered here and unregistered in onDestroy, so WeiXin events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);

        requeseCashConfig(token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 1 events are acted on: their code is sent with the token to the bind request.
     * Events of any other type are logged and dropped.
     */
    @Subscribe
    public void onEventMainThread(WeiXin weiXin) {
        Log.i("walker", "收到eventbus请求 type:" + weiXin.getType());
        if (weiXin.getType() == 1) {
            Log.i("walker", "weiXin.getCode() :" + weiXin.getCode());
            requestWeixinBindServise(token, weiXin.getCode());
        }
    }

    /**
     * 初始化各个view
     */
    private void initView(){

        goback = (RelativeLayout)findViewById(R.id.cash_go_back_rl);
        goToCashRecord=(TextView)findViewById(R.id.go_to_cash_record);
        coinsNum = (TextView)findViewById(R.id.coins_num);
        cashValue =(TextView)findViewById(R.id.cash_value);
        userIcon = (ImageView)findViewById(R.id.user_icon);
        wexinTip =(TextView)findViewById(R.id.wexin_tip);

        bindWeiXinTv =(TextView)findViewById(R.id.bind_tv);
        bindWeiXinRl = (RelativeLayout)findViewById(R.id.bind_rl);

        cashItemRlOne =(RelativeLayout)findViewById(R.id.cash_item_rl_1);
        itemCashMoneyOne=(TextView)findViewById(R.id.item_cash_money_one);
        itemCoinsItemOne =(TextView)findViewById(R.id.item_coins_item_one);

        cashItemRlTwo =(RelativeLayout)findViewById(R.id.cash_item_rl_2);
        itemCashMoneyTwo=(TextView)findViewById(R.id.item_cash_money_two);
        itemCoinsItemTwo =(TextView)findViewById(R.id.item_coins_item_two);

        cashItemRlThree =(RelativeLayout)findViewById(R.id.cash_item_rl_3);
        itemCashMoneyThree=(TextView)findViewById(R.id.item_cash_money_three);
        itemCoinsItemThree =(TextView)findViewById(R.id.item_coins_item_three);

        cashItemRlFour =(RelativeLayout)findViewById(R.id.cash_item_rl_4);
        itemCashMoneyFour=(TextView)findViewById(R.id.item_cash_money_four);
        itemCoinsItemFour =(TextView)findViewById(R.id.item_coins_item_four);

        cashItemRlFive =(RelativeLayout)findViewById(R.id.cash_item_rl_5);
        itemCashMoneyFive=(TextView)findViewById(R.id.item_cash_money_five);
        itemCoinsItemFive =(TextView)findViewById(R.id.item_coins_item_five);

        cashItemRlSix =(RelativeLayout)findViewById(R.id.cash_item_rl_6);
        itemCashMoneySix=(TextView)findViewById(R.id.item_cash_money_six);
        itemCoinsItemSix =(TextView)findViewById(R.id.item_coins_item_six);

        needCoinNum=(TextView)findViewById(R.id.need_coin_num);
        getCashButton=(TextView)findViewById(R.id.get_cash_button);

        goback.setOnClickListener(this);
        goToCashRecord.setOnClickListener(this);
        bindWeiXinRl.setOnClickListener(this);
        cashItemRlOne.setOnClickListener(this);
        cashItemRlTwo.setOnClickListener(this);
        cashItemRlThree.setOnClickListener(this);
        cashItemRlFour.setOnClickListener(this);
        cashItemRlFive.setOnClickListener(this);
        cashItemRlSix.setOnClickListener(this);
        getCashButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Option taps only move selectIndex and redraw from the stored config; nothing is sent to
        // the server until the cash button is tapped.
        switch (view.getId()){
            case R.id.bind_rl:
                //点击绑定微信
                WXWrapper wxWrapper = new WXWrapper(this);
                // Starts the WXWrapper login; this handler does not wait for a result.
                wxWrapper.login();
                break;
            case R.id.cash_go_back_rl:
                finish();
                break;
            case R.id.cash_item_rl_1:
                selectIndex=0;
                refreshView(mCashData);
                break;
            case R.id.cash_item_rl_2:
                selectIndex=1;
                refreshView(mCashData);
                break;
            case R.id.cash_item_rl_3:
                selectIndex=2;
                refreshView(mCashData);
                break;
            case R.id.cash_item_rl_4:
                selectIndex=3;
                refreshView(mCashData);
                break;
            case R.id.cash_item_rl_5:
                selectIndex=4;
                refreshView(mCashData);
                break;
            case R.id.cash_item_rl_6:
                selectIndex=5;
                refreshView(mCashData);
                break;
            // Sends whatever payment holds at tap time, that is, the value the last refreshView
            // picked.
            case R.id.get_cash_button:
                //点击提现 发起提现请求
                requestGetCash(token,payment);
                break;
            // Opens the record list on top of this screen without finishing it, so going back
            // returns here.
            case R.id.go_to_cash_record:
                //提现记录
                Intent intent = new Intent(GetCashActivity.this,CashGetRecordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the whole screen from cashData. A null cashData (no config yet) draws nothing: an
     * option tapped before the config arrives is drawn selected when it does. Otherwise it needs
     * money data, user info and at least six cash items; get(0..5) throws otherwise.
     */
    private void refreshView(CashData cashData){
        if(cashData==null){
            return;
        }
        MoneyData moneyData=cashData.getMoneyData();
        // rate turns a cash amount into coins. For example, an option whose money is 1.0 at a rate
        // of 10000 gives a product of 10000.0, and the label reads "10000.0金币" because the float
        // is concatenated without formatting.
        float rate=moneyData.getFloatRate();
        UserInfo userInfo = cashData.getUserInfo();
        List<CashItem> cashItemList=cashData.getCashItemList();
        // The balance and its money equivalent are shown as the server sent them, with no local
        // arithmetic.
        coinsNum.setText(moneyData.getCoins());
        cashValue.setText("≈"+moneyData.getMoney()+"元");

        // A non-empty weixin id counts as bound: the avatar is loaded, the bind row stops taking
        // taps and the tip is hidden. Otherwise the avatar is hidden, the tip is shown and the row
        // stays tappable.
        if(!TextUtils.isEmpty(userInfo.getWeixinId())){
            //绑定过微信
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), userIcon);
            userIcon.setVisibility(View.VISIBLE);
            bindWeiXinRl.setClickable(false);
            bindWeiXinTv.setText("已绑定");
            wexinTip.setVisibility(View.GONE);
        }else{
            //未绑定过微信
            userIcon.setVisibility(View.GONE);
            wexinTip.setText("提现需要绑定微信号");
            bindWeiXinRl.setClickable(true);
            bindWeiXinTv.setText("去绑定");
            wexinTip.setVisibility(View.VISIBLE);
        }

        //列表的显示
        CashItem cashItem1=cashItemList.get(0);
        CashItem cashItem2=cashItemList.get(1);
        CashItem cashItem3=cashItemList.get(2);
        CashItem cashItem4=cashItemList.get(3);
        CashItem cashItem5=cashItemList.get(4);
        CashItem cashItem6=cashItemList.get(5);

        // Each option shows its name followed by the yuan sign, and its coin price as money times
        // rate. These labels are set before the cashable checks, so unavailable options still show
        // their prices.
        itemCashMoneyOne.setText(cashItem1.getName()+"元");
        itemCoinsItemOne.setText((cashItem1.getFloatMoney()*rate)+"金币");

        itemCashMoneyTwo.setText(cashItem2.getName()+"元");
        itemCoinsItemTwo.setText((cashItem2.getFloatMoney()*rate)+"金币");

        itemCashMoneyThree.setText(cashItem3.getName()+"元");
        itemCoinsItemThree.setText((cashItem3.getFloatMoney()*rate)+"金币");

        itemCashMoneyFour.setText(cashItem4.getName()+"元");
        itemCoinsItemFour.setText((cashItem4.getFloatMoney()*rate)+"金币");

        itemCashMoneyFive.setText(cashItem5.getName()+"元");
        itemCoinsItemFive.setText((cashItem5.getFloatMoney()*rate)+"金币");

        itemCashMoneySix.setText(cashItem6.getName()+"元");
        itemCoinsItemSix.setText((cashItem6.getFloatMoney()*rate)+"金币");

        // The six blocks below share one pattern. A cashable option ("1") becomes clickable and is
        // drawn white on the selected background if selectIndex points at it, or grey otherwise.
        // Any other value greys the option, uses the disabled background and blocks taps.
        if("1".equals(cashItem1.getIsCanCash())){
            cashItemRlOne.setClickable(true);
            if(selectIndex==0){
                //说明点选中了这个选项
                payment=cashItem1.getName();
                // Only a selected, cashable option writes payment and the coin total. If the
                // selected option is not cashable, both keep what an earlier draw set.
                needCoinNum.setText(""+cashItem1.getFloatMoney()*rate);
                itemCashMoneyOne.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemOne.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlOne.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneyOne.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemOne.setTextColor(Color.parseColor("#999999"));
                cashItemRlOne.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneyOne.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemOne.setTextColor(Color.parseColor("#999999"));
            // A later refresh that finds the option cashable makes it clickable again.
            cashItemRlOne.setClickable(false);
            cashItemRlOne.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same pattern for the second option, which is selected when selectIndex is 1.
        if("1".equals(cashItem2.getIsCanCash())){
            cashItemRlTwo.setClickable(true);
            if(selectIndex==1){
                //说明点选中了这个选项
                payment=cashItem2.getName();
                needCoinNum.setText(""+cashItem2.getFloatMoney()*rate);
                itemCashMoneyTwo.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemTwo.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlTwo.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneyTwo.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemTwo.setTextColor(Color.parseColor("#999999"));
                cashItemRlTwo.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneyTwo.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemTwo.setTextColor(Color.parseColor("#999999"));
            cashItemRlTwo.setClickable(false);
            cashItemRlTwo.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same pattern for the third option, index 2.
        if("1".equals(cashItem3.getIsCanCash())){
            cashItemRlThree.setClickable(true);
            if(selectIndex==2){
                //说明点选中了这个选项
                payment=cashItem3.getName();
                needCoinNum.setText(""+cashItem3.getFloatMoney()*rate);
                itemCashMoneyThree.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemThree.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlThree.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneyThree.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemThree.setTextColor(Color.parseColor("#999999"));
                cashItemRlThree.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneyThree.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemThree.setTextColor(Color.parseColor("#999999"));
            cashItemRlThree.setClickable(false);
            cashItemRlThree.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same pattern for the fourth option, index 3.
        if("1".equals(cashItem4.getIsCanCash())){
            cashItemRlFour.setClickable(true);
            if(selectIndex==3){
                //说明点选中了这个选项 选中
                payment=cashItem4.getName();
                needCoinNum.setText(""+cashItem4.getFloatMoney()*rate);
                itemCashMoneyFour.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemFour.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlFour.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneyFour.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemFour.setTextColor(Color.parseColor("#999999"));
                cashItemRlFour.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneyFour.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemFour.setTextColor(Color.parseColor("#999999"));
            cashItemRlFour.setClickable(false);
            cashItemRlFour.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same pattern for the fifth option, index 4.
        if("1".equals(cashItem5.getIsCanCash())){
            cashItemRlFive.setClickable(true);
            if(selectIndex==4){
                payment=cashItem5.getName();
                needCoinNum.setText(""+cashItem5.getFloatMoney()*rate);
                itemCashMoneyFive.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemFive.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlFive.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneyFive.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemFive.setTextColor(Color.parseColor("#999999"));
                cashItemRlFive.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneyFive.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemFive.setTextColor(Color.parseColor("#999999"));
            cashItemRlFive.setClickable(false);
            cashItemRlFive.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // Same pattern for the sixth option, index 5.
        if("1".equals(cashItem6.getIsCanCash())){
            cashItemRlSix.setClickable(true);
            if(selectIndex==5){
                payment=cashItem6.getName();
                needCoinNum.setText(""+cashItem6.getFloatMoney()*rate);
                itemCashMoneySix.setTextColor(Color.parseColor("#ffffff"));
                itemCoinsItemSix.setTextColor(Color.parseColor("#ffffff"));
                cashItemRlSix.setBackgroundResource(R.drawable.get_cash_item_button_bg);
            }else{
                itemCashMoneySix.setTextColor(Color.parseColor("#333333"));
                itemCoinsItemSix.setTextColor(Color.parseColor("#999999"));
                cashItemRlSix.setBackgroundResource(R.drawable.get_cash_item_button_bg_gray);
            }
        }else{
            itemCashMoneySix.setTextColor(Color.parseColor("#333333"));
            itemCoinsItemSix.setTextColor(Color.parseColor("#999999"));
            cashItemRlSix.setClickable(false);
            cashItemRlSix.setBackgroundResource(R.drawable.get_cash_item_backgroud_unable);
        }

        // payment is parsed as a float, so option names must be numeric strings or parseFloat
        // throws. With the initial "0" or a zero amount the button gets the disabled background
        // and is made unclickable; any positive amount enables it.
        float paymentF=Float.parseFloat(payment);
        getCashButton.setBackgroundResource(paymentF>0?R.drawable.button_backgroud:R.drawable.cash_get_button_disable);
        if(paymentF>0){
            getCashButton.setClickable(true);
        }else{
            getCashButton.setClickable(false);
        }
    }

    private void initSelctIndex(){
    }

    /**
     * Fetches the config. Only a "0" code reaches the main thread, where the data is stored before
     * drawing so that later option taps redraw the same data. Other codes and network failures
     * leave the screen unchanged.
     */
    private void requeseCashConfig(String token){
        CashConfigService.getCashConfig(token, new CashConfigService.CashConfigServiceListener() {
            @Override
            public void onSucess(final CashResponse response) {
                if("0".equals(response.getCode())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored first, because refreshView reads nothing from the field but
                            // option clicks do.
                            mCashData=response.getData();
                            refreshView(response.getData());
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
     * Posts a cash request for the given amount. The server's message is shown whatever its code,
     * and a network failure shows a fixed retry toast; both run on the main thread.
     */
    private void requestGetCash(String token,String payment){
        UserGetCashService.getCash(token, payment, new UserGetCashService.UserGetCashServiceListener() {
            @Override
            public void onSucess(final UserGetCashResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(response.getMsg());
                    }
                });
            }

            @Override
            public void onFaile() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络不给力，请检查网络后重试");
                    }
                });
            }
        });
    }

    /**
     * Long toast shared by the callbacks, which call it from runOnUiThread.
     */
    private void showToast(String msg){
        Toast.makeText(GetCashActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the code and token to the bind service. On code "0" the config is fetched again so
     * refreshView redraws the bind row as bound; otherwise the server's message is shown. token is
     * final because the inner callback reuses it for that refetch.
     */
    protected void requestWeixinBindServise(final String token, String code) {
        Log.e("walker", "requestWeixinBindServise:" + code);
        WeiXinBindService.bindWeixin(token, code, new WeiXinBindService.WexinBindListener() {
            @Override
            public void onSucess(final BindWeixinResponse bindWeixinResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(bindWeixinResponse.getCode())){
                            requeseCashConfig(token);
                        }else {
                            showToast(bindWeixinResponse.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFaile() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络不给力，请检查网络后重试");
                    }
                });
            }
        });
    }
}
