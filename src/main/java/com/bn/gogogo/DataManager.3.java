package com.bn.gogogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import net.frederico.showtipsview.ShowTipsViewInterface;

/**
 * Holds player state (gold, VIP level, sign-in streak, guide progress) and builds the game's popup
 * dialogs on the current activity.
 */
public class DataManager implements PayCenter.iPayOk, ShowTipsViewInterface {
    public String mUid;
    public static int SoundButton;
    /**
     * Live state of the item purchase dialog. num and price are the views that refreshByItemGold
     * redraws, and totalPrice is set when the confirmation opens.
     */
    private static class buyItemInfo {
        public int onePrice;
        public int buyNum;
        public String itemName;
        public TextView num;
        public TextView price;
        public int totalPrice;
        public int type;
    }

    // Builds and shows the popup dialog selected by iID (items, cars, gold, recharge, sign-in and tips);
    // info carries the dialog's parameter, such as an item type, a car id or a gold amount.
    public void showDlgWithTagAndInfo(int iID, int info) {
        final Activity activity = sCurrentActivity;
        if (activity == null) {
            return;
        }
        LayoutInflater factory;
        LinearLayout myLayout;
        final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.CommonDialogNobgStyle)).create();
        // The dialog is shown before any case calls setContentView because AlertDialog installs
        // its own content when first shown, which would replace a layout set earlier. Every case
        // therefore fills the window after this call.
        dlg.show();
        Window window = dlg.getWindow();
        // This listener uses dismiss(), not cancel(), so an OnCancelListener registered by a case
        // (the refresh broadcast, the car-shop jump, the 30W grant) does not run when the dialog
        // closes through it.
        final View.OnClickListener closeBt = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playButtonSound(SoundButton);
                dlg.dismiss();
            }
        };
        View.OnClickListener click;
        switch (iID) {
            case 1: {
                // The themed base dialog is closed at once. This case builds its own
                // default-themed dialog instead.
                dlg.cancel();
                final AlertDialog dlgInfo = new AlertDialog.Builder(activity).create();
                Window windowInfo = dlgInfo.getWindow();
                factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                myLayout = (LinearLayout)factory.inflate(R.layout.dlg_my_info,null);
                dlgInfo.setView(myLayout);
                dlgInfo.show();
                dlgInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // This runs for the OK button, which calls cancel(), and for back. It
                        // advances the second guide track from step 2 to 3 only once the main
                        // guide is past step 9, and saves the change before broadcasting the
                        // refresh.
                        if (DataManager.getInstance().miNewGuideIndex > 9 && DataManager.getInstance().miNewGuideIndexWay2 == 2) {
                            DataManager.getInstance().miNewGuideIndexWay2++;
                            DataManager.getInstance().saveNewGuideFlagAndIndex();
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                    }
                });

                // Content is set after show() for the same reason as above; the layout passed to
                // setView is replaced here.
                windowInfo.setContentView(R.layout.dlg_my_info);
                Button sure = (Button)dlgInfo.findViewById(R.id.l_alert_dialog_button_right);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        dlgInfo.cancel();
                    }
                });
                TextView useId = (TextView)dlgInfo.findViewById(R.id.myid);
                useId.setText("用户ID:" + mUid);
                final EditText myName = (EditText)dlgInfo.findViewById(R.id.my_name);
                myName.setText(mName);
                Button changeName = (Button)dlgInfo.findViewById(R.id.my_submit);
                changeName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        String name = myName.getText().toString().trim();
                        name = doFilter(name);
                        // Filtering can empty the name, in which case nothing is submitted.
                        if (name.length() > 0) {
                            myName.setText(name);
                            // The current best challenge score is resubmitted under the new name.
                            sendUpdateScoreReq(mUid, name, miChanllengeMaxScore);
                            showTip("已提交");
                        }
                    }
                });
                TextView rank = (TextView)dlgInfo.findViewById(R.id.my_mingci);
                rank.setText("名次:" + miZbsRank);

                TextView jifen = (TextView)dlgInfo.findViewById(R.id.my_jifen);
                jifen.setText("积分:" + addComma("" + miChanllengeMaxScore));
            }break;
            case 2:{
                String titles[] = { "急速飞驰", "烈火飞弹", "安全防护" };
                // This dialog is not cancelable, so it ends only through its cancel button or a
                // successful purchase. Both resume a running race.
                dlg.setCancelable(false);
                window.setContentView(R.layout.dlg_buy_item);
                TextView title = (TextView)dlg.findViewById(R.id.title);
                title.setText(titles[info % titles.length]);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mBuyItemInfo == null) {
                            return;
                        }
                        switch (v.getId()) {
                        case R.id.btCancle:
                            if (DataManager.getInstance().mbGameStart) {
                                DataManager.getInstance().setGamePauseState(false);
                            }

                            dlg.cancel();
                            break;
                        case R.id.btSure: {
                            final AlertDialog dlg2 = new AlertDialog.Builder(sCurrentActivity).create();
                            dlg2.show();
                            Window window = dlg2.getWindow();
                            window.setContentView(R.layout.dlg_blue);
                            ((TextView)window.findViewById(R.id.title)).setText("购买道具");
                            TextView contentText = ((TextView)window.findViewById(R.id.content));
                            contentText.setText("购买" + mBuyItemInfo.buyNum + "个[" + mBuyItemInfo.itemName + "]需要" +
                                    addComma("" + mBuyItemInfo.buyNum * mBuyItemInfo.onePrice) + "金币\n");

                            String sTip;
                            // Without VIP the full price is charged. The tip only quotes what the
                            // level-1 rate would cost.
                            if (miVipLevel <= 0) {
                                sTip = "开启VIP特权，只需" + addComma("" + mBuyItemInfo.buyNum * mBuyItemInfo.onePrice * Const.VIP_BUY_ITME_PRICE_DEC[1]) + "金币\n您还未享有VIP特权，只需充值即可开启.";
                                mBuyItemInfo.totalPrice = mBuyItemInfo.buyNum * mBuyItemInfo.onePrice;
                            } else {
                                int level = miVipLevel;
                                // Levels above 5 use the level-5 rate, so VIP_BUY_ITME_PRICE_DEC
                                // needs at least six entries.
                                if (level > 5) {
                                    level = 5;
                                }
                                // totalPrice is fixed here, when the confirmation opens. The cast
                                // to int drops any fraction left by the rate.
                                mBuyItemInfo.totalPrice = (int) (mBuyItemInfo.buyNum * mBuyItemInfo.onePrice * Const.VIP_BUY_ITME_PRICE_DEC[level]);
                                sTip = "您当前为VIP" + level + "，只需" + addComma("" + mBuyItemInfo.totalPrice) + "金币";
                            }
                            final SpannableString ss = new SpannableString(sTip);

                            // 0xFFFFFF00 is opaque yellow in ARGB. The span covers the whole tip,
                            // which is appended after the plain price line.
                            ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentText.append(ss);
                            ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playButtonSound(SoundButton);
                                    dlg2.cancel();
                                }
                            });
                            Button sure = (Button)window.findViewById(R.id.sureBt);
                            sure.setText("确定购买");
                            sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playButtonSound(SoundButton);
                                    if (mBuyItemInfo != null) {
                                        // On success both dialogs close and the race resumes. On
                                        // failure only the confirmation closes, leaving the item
                                        // dialog open so the quantity can be changed.
                                        if (onBuyItem(mBuyItemInfo.type, mBuyItemInfo.buyNum, mBuyItemInfo.totalPrice)) {
                                            Intent intent = new Intent();
                                            intent.setAction("com.bn.gogogo.refreshUi");
                                            sCurrentActivity.sendBroadcast(intent);

                                            showTip("购买[" + mBuyItemInfo.itemName + "]成功^^!");
                                            dlg.cancel();
                                            if (DataManager.getInstance().mbGameStart) {
                                                DataManager.getInstance().setGamePauseState(false);
                                            }
                                        } else {
                                            showTip("金币不足");
                                        }
                                    }
                                    dlg2.cancel();
                                }
                            });
                        } break;
                        case R.id.btLeft:
                            // Quantity never drops below 1. btRight raises it with no upper bound.
                            mBuyItemInfo.buyNum--;
                            if (mBuyItemInfo.buyNum < 1) {
                                mBuyItemInfo.buyNum = 1;
                            }
                            break;
                        case R.id.btRight:
                            mBuyItemInfo.buyNum++;
                            break;
                        }
                        // This runs after every button, including cancel and confirm, to redraw
                        // the count and price views.
                        refreshByItemGold(mBuyItemInfo);
                    }
                };
                ImageButton cancle = (ImageButton)dlg.findViewById(R.id.btCancle);
                cancle.setOnClickListener(click);
                ImageButton sureBt = (ImageButton)dlg.findViewById(R.id.btSure);
                sureBt.setOnClickListener(click);
                ImageButton left = (ImageButton)dlg.findViewById(R.id.btLeft);
                left.setOnClickListener(click);
                ImageButton right = (ImageButton)dlg.findViewById(R.id.btRight);
                right.setOnClickListener(click);
                TextView num = (TextView)dlg.findViewById(R.id.num);
                TextView price = (TextView)dlg.findViewById(R.id.totalPrice);
                // Clicks can only arrive after this method returns, so the listeners above see
                // this object even though it is filled in after they are attached.
                mBuyItemInfo = new buyItemInfo();
                mBuyItemInfo.num = num;
                mBuyItemInfo.price = price;
                // type keeps the raw info value, while the name and unit price wrap modulo 3.
                mBuyItemInfo.type = info;
                // Example: info 4 gives index 1, a unit price of 60,000, and 600,000 for the
                // default 10 items before any VIP discount.
                mBuyItemInfo.onePrice = new int[] {50000, 60000, 40000}[info % 3];
                mBuyItemInfo.buyNum = 10;
                mBuyItemInfo.itemName = titles[info % titles.length];
                refreshByItemGold(mBuyItemInfo);
                break;
            }
            case 3:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("开宝箱：爆道具、赢金币！\n1、用10万金币试试运气\n2、等到13:00-14:00免费开宝箱");
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("开启");
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iRet = DataManager.getInstance().onOpenBox();
                        // When onOpenBox returns -1 no refresh is broadcast. The dialog closes
                        // either way.
                        if (iRet != -1) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }

                        dlg.cancel();
                    }
                });
                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case 7:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("金币不足");
                // The shortfall is the price minus current gold. For example, a 300,000 price with
                // 120,000 gold gives 180,000.
                int iNeedBuyGold = (int) (info - mlGoldNum);
                // A surplus becomes 1 so that a pack is still suggested. A shortfall of exactly 0
                // stays 0.
                if (iNeedBuyGold < 0) {
                    iNeedBuyGold = 1;
                }
                int aGolds[] = new int[9];
                for (int i = 0; i < aGolds.length; i++) {
                    // Pack sizes are stored in units of ten thousand, matching the 万 wording in
                    // the ticket dialog. This converts them to plain gold so they compare against
                    // the shortfall.
                    aGolds[i] = (Const.BUY_GOLD_GAIN_GOLD[i] * 10000);
                }
                int iBuyIndex = getBestNumIndex(aGolds, 6, iNeedBuyGold);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("抱歉，您目前的金币不足,\n" +
                        "此道具需要" + addComma("" + info) +
                        "金币,暂时无法使用该道具,是否立即充值购买道具？只需" + Const.RECHARGE_COST_RMB[iBuyIndex % 9] + "元");
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("立即购买");
                // The tag carries the chosen recharge index, which is parsed back on click.
                sure.setTag(iBuyIndex);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int type = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(type);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case 23:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("金币不足");
                int iNeedBuyGold = info;
                // Outside IsYiMode the full car price is matched to a pack, not the shortfall.
                if (Const.IsYiMode) {
                    iNeedBuyGold -= mlGoldNum;
                }
                if (iNeedBuyGold < 0) {
                    iNeedBuyGold = 1;
                }
                int aGolds[] = new int[9];
                for (int i = 0; i < aGolds.length; i++) {
                    aGolds[i] = (Const.BUY_GOLD_GAIN_GOLD[i] * 10000);
                }
                int iBuyIndex = getBestNumIndex(aGolds, 6, iNeedBuyGold);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("啊哦！抱歉，你目前的金币不足，购买这辆车需要" + addComma("" + iNeedBuyGold) +
                            "金币！是否立即充值" + Const.RECHARGE_COST_RMB[iBuyIndex % 6] + "元购买？");
                } else {
                    contentText.setText("啊哦！抱歉，你目前的金币不足，解锁这辆车需要" + addComma("" + iNeedBuyGold) +
                            "金币！是否继续解锁？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("立即购买");
                } else {
                    sure.setText("解锁");
                }
                sure.setTag(iBuyIndex);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int type = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(type);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                break;
            }
            case 8: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("解锁赛车");
                final CarInfo carTemp = getCarInfoById(info);
                if (carTemp == null) {
                    break;
                }
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("解锁[" + carTemp.name + "]需要" + addComma("" + carTemp.buyGold) +
                        "金币.\n您现在有" + addComma("" + mlGoldNum) + "金币.\n赛车磨损度达到500时将会报废,请小心驾驶.\n");
                if (miVipLevel < 5) {
                    // The VIP-5 price always uses the last entry of the car discount table,
                    // whatever the player's level.
                    String sTip = "开启5级VIP特权,只需要" + addComma("" + (int)(carTemp.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[Const.VIP_BUY_CAR_PRICE_DEC.length - 1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                } else {
                    String sTip = "您当前已经具有5级VIP特权,只需要" + addComma("" + (int)(carTemp.buyGold * Const.VIP_BUY_CAR_PRICE_DEC[Const.VIP_BUY_CAR_PRICE_DEC.length - 1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    // The tip is green when VIP 5 is already held and yellow otherwise.
                    ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                }

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定解锁");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int carId = Integer.parseInt(v.getTag().toString());
                        if (DataManager.getInstance().buyCar(carId)) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case 9: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("车辆修理");
                final CarInfo carTemp = getCarInfoById(info);
                if (carTemp == null) {
                    break;
                }
                // The fix cost tier is chosen from the wear degree. Prices are shown in
                // ten-thousands with integer division, so 15,000 would show as 1.
                int iNeedGoldIndex = getFixCarNeedGoldIndex(carTemp.wearDegree);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("车辆磨损需要修理:" +
                        "磨损度:1-100需要" + Const.FIX_CAR_USE_GOLDS[0] / 10000 + "万金币\n" +
                        "磨损度:101-200需要" + Const.FIX_CAR_USE_GOLDS[1] / 10000 + "万金币\n" +
                        "磨损度:201-499需要" + Const.FIX_CAR_USE_GOLDS[2] / 10000 + "万金币\n" +
                        "本次修理需要" + Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] / 10000 + "万金币\n");

                if (miVipLevel <= 0) {
                    // Without VIP the tip quotes the level-1 fix rate.
                    String sTip = "开启VIP特权,只需要" + addComma("" + (int)(Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] * Const.VIP_FIX_CAR_PRICE_DEC[1])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                } else {
                    String sTip = "您当前已经是VIP" + miVipLevel + ",只需要" + addComma("" + (int)(Const.FIX_CAR_USE_GOLDS[iNeedGoldIndex] * Const.VIP_FIX_CAR_PRICE_DEC[miVipLevel])) + "金币";
                    final SpannableString ss = new SpannableString(sTip);
                    ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, sTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    contentText.append(ss);
                }
                contentText.append("\n是否修理？");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("是");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int carId = Integer.parseInt(v.getTag().toString());
                        if (DataManager.getInstance().fixCar(carId)) {
                            Intent intent = new Intent();
                            intent.setAction("com.bn.gogogo.refreshUi");
                            sCurrentActivity.sendBroadcast(intent);
                        }
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case 4:{
                window.setContentView(R.layout.dlg_buy_gold);
                int btnIds[] = {
                    R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9
                };
                int iaBuyFlagIds[] = {
                    R.id.flag_1, R.id.flag_2, R.id.flag_3, R.id.flag_4, R.id.flag_5, R.id.flag_6,
                    R.id.flag_7, R.id.flag_8, R.id.flag_9,
                };
                int iaButtton[] = {
                    R.id.buy1, R.id.buy2, R.id.buy3,
                    R.id.buy4, R.id.buy5, R.id.buy6,
                };

                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        DataManager.getInstance().buyGold(iTag);
                    }
                };
                int iaGoldIndex[] = new int[9];
                // This maps button position to recharge index: buy1→5, buy2→1, buy3→0 (entry 2 is
                // left at its default 0), buy4→4, buy5→2, buy6→3.
                iaGoldIndex[0] = 5;
                iaGoldIndex[1] = 1;

                iaGoldIndex[3] = 4;
                iaGoldIndex[4] = 2;
                iaGoldIndex[5] = 3;

                iaGoldIndex[6] = 6;
                iaGoldIndex[7] = 7;
                iaGoldIndex[8] = 8;

                int i = 0;
                // The loop covers the six buy buttons. The flag table below has nine entries.
                for (i = 0 ; i < iaButtton.length; i++) {
                   ImageButton temp = (ImageButton)dlg.findViewById(iaButtton[i]);
                   temp.setOnClickListener(click);
                   temp.setTag(iaGoldIndex[i]);
                }
                // All nine purchase markers are hidden once any money has been spent.
                if (miCostMoneny > 0) {
                    for (i = 0; i < iaBuyFlagIds.length; i++) {
                        ImageView temp = (ImageView)dlg.findViewById(iaBuyFlagIds[i]);
                        temp.setVisibility(View.INVISIBLE);
                    }
                }

                Button btClose = (Button)dlg.findViewById(R.id.btClose);
                btClose.setOnClickListener(closeBt);

                ImageButton bt = (ImageButton)dlg.findViewById(R.id.pay_about);
                bt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        // This opens the VIP dialog on top; the gold dialog stays open underneath.
                        showDlgWithTag(11);
                    }
                });
            } break;
            case 5:{
                window.setContentView(R.layout.dlg_rank);
                ListView list = (ListView)dlg.findViewById(R.id.list);
                list.setAdapter(new RackListAdapter(sCurrentActivity));
            } break;
            case 6: {
                window.setContentView(R.layout.dlg_car_player);
                CarPlayerInfo carPlayer = getCarPlayerById(info);
                if (carPlayer == null) {
                    break;
                }
                LinearLayout face = (LinearLayout)dlg.findViewById(R.id.face);
                face.setBackgroundResource(carPlayer.res);
                TextView lv = (TextView)dlg.findViewById(R.id.lv);
                lv.setText("" + carPlayer.lv);

                final int[][] iInfoIds = {
                    {R.id.sxif1, R.id.sx1, R.id.sxarr1, R.id.sxnv1},
                    {R.id.sxif2, R.id.sx2, R.id.sxarr2, R.id.sxnv2},
                    {R.id.sxif3, R.id.sx3, R.id.sxarr3, R.id.sxnv3},
                    {R.id.sxif4, R.id.sx4, R.id.sxarr4, R.id.sxnv4},
                    {R.id.sxif5, R.id.sx5, R.id.sxarr5, R.id.sxnv5},
                    {R.id.sxif6, R.id.sx6, R.id.sxarr6, R.id.sxnv6},
                };
                upCarPlayerInfo upInfo = new upCarPlayerInfo();
                upInfo.lv = lv;
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 4; j++) {
                        upInfo.info[i][j] = (TextView)dlg.findViewById(iInfoIds[i][j]);
                    }
                }
                // The buttons below look the player up again through mUpCarPlayerInfo at click
                // time rather than capturing carPlayer.
                upInfo.carPlayerId = carPlayer.id;
                upInfo.btRenYong = (ImageView)dlg.findViewById(R.id.btRenYong);
                upInfo.btRenYong.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mUpCarPlayerInfo == null) {
                            return;
                        }
                        CarPlayerInfo carPlayer = getCarPlayerById(mUpCarPlayerInfo.carPlayerId);
                        if (carPlayer != null) {
                            if (renYongCarPlayer(carPlayer.id)) {
                                refreshCarPlayer(carPlayer.id);
                                showTip("任用车手成功！");
                            }
                        }

                    }
                });
                upInfo.btRight = (ImageView)dlg.findViewById(R.id.l_alert_dialog_button_right);
                upInfo.btRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        if (mUpCarPlayerInfo == null) {
                            return;
                        }
                        CarPlayerInfo carPlayer = getCarPlayerById(mUpCarPlayerInfo.carPlayerId);

                        if (carPlayer != null) {
                            // The same button buys an unowned player and levels up an owned one.
                            // The views are refreshed in both cases.
                            if (carPlayer.haveBuy) {
                                upCarPlayerLv(carPlayer.id);
                            } else {
                                buyCarPlayer(carPlayer.id);
                            }
                            refreshCarPlayer(carPlayer.id);
                        }
                    }
                });
                upInfo.flag = (ImageView)dlg.findViewById(R.id.jgmode0);
                upInfo.value = (TextView)dlg.findViewById(R.id.jg);
                ImageView closeImg = (ImageView)dlg.findViewById(R.id.l_alert_dialog_button_left);
                closeImg.setOnClickListener(closeBt);
                // This must be stored before refreshCarPlayer runs, so that the refresh can reach
                // these views.
                mUpCarPlayerInfo = upInfo;

                refreshCarPlayer(carPlayer.id);
            } break;
            case 10: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                // 15 is the ticket count shown when info matches no player.
                int iNum = 15;
                CarPlayerInfo carPlayerInfo = getCarPlayerById(info);
                if (carPlayerInfo != null) {
                    iNum = carPlayerInfo.getBuyTick();
                }

                // info must be at least 1, because Java's % keeps the sign and 0 would give index
                // -1. Ids cycle over four entries: 1 and 5 map to entry 0, 2 and 6 to entry 1, and
                // so on.
                int buyGoldIndex = Const.BUY_CAR_PALAYER_GOLD_INDEX[(info - 1) % 4];
                if (Const.IsYiMode) {
                    // In IsYiMode the pack is picked from the ticket shortfall instead of from the
                    // per-player table.
                    buyGoldIndex = getBestNumIndex(Const.RECHARGE_COST_RMB, 6, iNum - miCarTickNum);
                }
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("您当前拥有的赛手证不足，招募该赛车手需要[" + iNum + "]个，您目前无法招募，是否立即充值" +
                            addComma("" + Const.BUY_GOLD_GAIN_GOLD[buyGoldIndex]) + "万金币获得赛手证？");
                } else {
                    contentText.setText("您当前拥有的赛手证不足，招募该赛车手需要[" + iNum + "]个，您目前无法招募，是否继续招募？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("招募");
                }
                sure.setTag(buyGoldIndex);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iGoldIndex = Integer.parseInt(v.getTag().toString());
                        buyGold(iGoldIndex);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case 11: {
                window.setContentView(R.layout.dlg_tequan);
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        onClickCZTQbtWithIndex(iTag);
                    }
                };
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        playButtonSound(SoundButton);
                        mCztqInfo = null;
                    }
                });
                int iaTqTopBtIds[] = {
                    R.id.lv1cz, R.id.lv2cz, R.id.lv3cz, R.id.lv4cz, R.id.lv5cz
                };
                int iaTqInfoIds[] = {
                    R.id.lv1info, R.id.lv2info, R.id.lv3info, R.id.lv4info, R.id.lv5info,
                };
                int iaTqInfoCost[] = {
                    R.id.nlv1, R.id.nlv2, R.id.nlv3, R.id.nlv4, R.id.nlv5,
                };
                int iaTqTitle[] = {
                    R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5,
                };
                mCztqInfo = new cztqInfo();
                mCztqInfo.rmbTitle = (TextView)dlg.findViewById(R.id.rmbTitle);
                mCztqInfo.jianTou = (ImageView)dlg.findViewById(R.id.jiantou);
                for (int i = 0; i < iaTqInfoIds.length; i++) {
                    mCztqInfo.infos[i] = (TextView)dlg.findViewById(iaTqInfoIds[i]);
                    LinearLayout line = (LinearLayout)dlg.findViewById(iaTqTopBtIds[i]);
                    line.setOnClickListener(click);
                    line.setTag(i);
                    TextView cost = (TextView)dlg.findViewById(iaTqInfoCost[i]);
                    cost.setText(Const.VIP_COST_MONENY[i] + "RMB");
                    mCztqInfo.costRmb[i] = cost;
                    mCztqInfo.title[i] = (TextView)dlg.findViewById(iaTqTitle[i]);
                }

                ImageButton cancle = (ImageButton)dlg.findViewById(R.id.l_alert_dialog_button_left);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCztqInfo = null;
                        dlg.cancel();
                    }
                });
                ImageButton cancle1 = (ImageButton)dlg.findViewById(R.id.l_alert_dialog_button_right);
                cancle1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // iChosedLv is 0-based, so index 0 means VIP1.
                        int wantVipLv = mCztqInfo.iChosedLv + 1;
                        if (miVipLevel < wantVipLv) {
                            // In IsYiMode, money already spent counts toward the tier price, so
                            // only the remainder is matched to a recharge pack.
                            int iTotalNeedRmb = Const.VIP_COST_MONENY[mCztqInfo.iChosedLv % 5];
                            if (Const.IsYiMode) {
                                iTotalNeedRmb -= miCostMoneny;
                            }
                            int index = getBestNumIndex(Const.RECHARGE_COST_RMB, 6, iTotalNeedRmb);
                            // Dialog 22 opens on top of this one and reads mCztqInfo.iChosedLv. It
                            // must therefore be shown while mCztqInfo is set; both the cancel
                            // listener and the left button clear that field.
                            showDlgWithTagAndInfo(22, index);
                        } else {
                            showTip("您当前已经满足此vip等级");
                        }
                }});

                // The current level used as a 0-based index preselects the next tier up. Level 0
                // preselects VIP1, and level 5 or above preselects the last tier (index 4).
                int vipIndex = miVipLevel;
                if (vipIndex >= 5) {
                    vipIndex = 4;
                }
                refreshCZTQtitle();
                onClickCZTQbtWithIndex(vipIndex);
                break;
            }
            case 12:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                // Back cannot close this dialog. Only the close button resumes the game paused
                // below, so a back press would leave it paused.
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("时间快到咯，购买白银、黄金、钻石赛加时道具便可继续比赛，更有可能获得价值百万的金币，仅需2元，是否继续？");
                } else {
                    contentText.setText("时间快到咯，使用加时道具便可继续比赛，更有可能获得价值百万的金币，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().addGoldRaceTime();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case 13:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                int iTickPrice = 2;
                // 2 is the price shown when info matches no track.
                TrackInfo track = getTrackById(info);
                if (track != null) {
                    iTickPrice = track.GoldRaceTickPirce;
                }
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买黄金赛道门票，使您快速拥有更多金币，仅需" + iTickPrice + "元，还等什么？");
                } else {
                    contentText.setText("开启黄金赛道，使您快速拥有更多金币，还等什么？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("开启");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTrackId = Integer.parseInt(v.getTag().toString());
                        buyGoldRaceTick(iTrackId);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        dlg.cancel();
                    }
                });
                break;
            }
            case 14: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                // This dialog is not cancelable for the same reason: only the close button resumes
                // the game paused below.
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买白银、黄金、钻石赛加时道具，更有可能获得价值百万的金币，仅需2元，是否继续？");
                } else {
                    contentText.setText("使用加时道具，更有可能获得价值百万的金币，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().addGoldRaceTime();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case 15: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("购买磁铁道具，使您快速拥有更多的金币，获得更大的收获，仅需2元，是否继续？");
                } else {
                    contentText.setText("使用磁铁道具，使您快速拥有更多的金币，获得更大的收获，是否使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                setGamePauseState(true);
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().useCiTie();
                        mMainActivity.mGameView.mbSendAddTimeDlg = false;
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().setGamePauseState(false);
                        dlg.cancel();
                    }
                });
                break;
            }
            case 16: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("当前获得金币" + addComma("" + info) + "，购买翻倍道具即可获得" + addComma("" + info * 2) + "金币，机不可失，是否立刻购买，仅需2元");
                } else {
                    contentText.setText("当前获得金币" + addComma("" + info) + "，使用翻倍道具即可获得" + addComma("" + info * 2) + "金币，机不可失，是否立刻使用？");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("领用");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        doubleGoldRace();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case 17: {
                window.setContentView(R.layout.dlg_car_tips);
                TextView content = (TextView)dlg.findViewById(R.id.content);
                // info wraps modulo 4 into the tips table.
                content.setText(Const.CarPowerTips[info % 4]);
            }  break;
            case 18:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                Button sure = (Button)window.findViewById(R.id.sureBt);

                // The refresh is broadcast when the dialog is cancelled by the buy button or back.
                // closeBt dismisses instead, so no refresh is sent when closing that way.
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        Intent intent = new Intent();
                        intent.setAction("com.bn.gogogo.refreshUi");
                        sCurrentActivity.sendBroadcast(intent);
                    }
                });

                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("1、超值道具礼包限量发售，每小时购买1次，每天最多购买5次。\n\n" +
                            "2、只需0.1元，即可换购价值15W的【极速飞驰】1个、【烈火飞弹】1个、【安全防护】1个");
                } else {
                    contentText.setText("1、超值道具礼包限量发售，每小时兑换1次，每天最多兑换5次。\n\n" +
                            "2、礼包包含价值15W的【极速飞驰】1个、【烈火飞弹】1个、【安全防护】1个");
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("兑换");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().buyItemLiBao();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            }  break;
            case 19: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("升级车辆");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("一次失败不是永久，去车库试试升级或者改装车辆，再战必胜！");

                // The flag is reset on every open, so a confirm from an earlier showing does not
                // carry over.
                mbEnterGoToCarShop = false;
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // The first time, any cancel (confirm or back) marks the guide as seen and
                        // opens the car shop with true. After that, the shop opens only when
                        // confirm was pressed.
                        if (!DataManager.getInstance().mbShowChangeCarNewGuide) {
                            DataManager.getInstance().mbShowChangeCarNewGuide = true;
                            DataManager.getInstance().saveNewGuideFlagAndIndex();
                            mMainActivity.goToCarShop(true);
                        } else if (mbEnterGoToCarShop) {
                            mMainActivity.goToCarShop(false);
                        }
                    }
                });
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("前往");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        mbEnterGoToCarShop = true;
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                // During the first-time guide the close button is hidden, so the dialog can only
                // end through the cancel path above.
                if (!DataManager.getInstance().mbShowChangeCarNewGuide) {
                    close.setVisibility(View.INVISIBLE);
                }
                close.setOnClickListener(closeBt);
            } break;
            case 21: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                // The dialog is not cancelable and its close button is hidden, so the confirm's
                // cancel() is the only exit. The grant below therefore always runs.
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                int goldGain = Const.BUY_GOLD_GAIN_GOLD[info % 9];
                int rechargeRmb = Const.RECHARGE_COST_RMB[info % 9];
                contentText.setText("欢迎来到[3D极速传说]，赠送您30w金币，赶紧去解锁您的第一辆爱车吧！");
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        firstEnterLingQu30W();
                    }
                });
                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        playButtonSound(SoundButton);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
                close.setVisibility(View.INVISIBLE);
            } break;
            case 22: {
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                int gainGold = Const.BUY_GOLD_GAIN_GOLD[info % 6];
                int rechargeRmb = Const.RECHARGE_COST_RMB[info % 6];
                // This needs mCztqInfo to be set, so this dialog is only reached from the VIP
                // dialog's right button.
                int wantVipLv = mCztqInfo.iChosedLv + 1;
                Button sure = (Button)window.findViewById(R.id.sureBt);
                if (DataManager.getInstance().getIsDlgAcontent()) {
                    contentText.setText("您当前是VIP" + miVipLevel + "，是否确定购买" + addComma("" + gainGold) + "万金币，达到VIP" + wantVipLv);
                } else {
                    contentText.setText("您当前是VIP" + miVipLevel + "，是否确认继续升级到VIP" + wantVipLv);
                }

                if (DataManager.getInstance().getIsDlgA()) {
                    sure.setText("购买");
                } else {
                    sure.setText("升级");
                }
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        int iTag = Integer.parseInt(v.getTag().toString());
                        buyGold(iTag);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            case 24: {
                window.setContentView(R.layout.dlg_sign_in);
                dlg.setCancelable(false);
                int[] bgIds = {
                    R.id.day1bg, R.id.day2bg, R.id.day3bg, R.id.day4bg,
                    R.id.day5bg, R.id.day6bg, R.id.day7bg,
                };
                int[] flagIds = {
                    R.id.flag1, R.id.flag2, R.id.flag3, R.id.flag4,
                    R.id.flag5, R.id.flag6, R.id.flag7,
                };
                int[] txtIds = {
                    R.id.day1txt, R.id.day2txt, R.id.day3txt, R.id.day4txt,
                    R.id.day5txt, R.id.day6txt, R.id.day7txt,
                };
                // A timestamp of 1000 ms or less counts as never signed in, which always restarts
                // the streak at day 1.
                if (mlLastSignTime > 1000) {
                    // Elapsed time is in whole seconds. The cutoff is 24 h plus the hours left in
                    // the sign-in day, and minutes are ignored. For example, a sign-in at 20:30
                    // gives 24 + (24 - 20) = 28 h, so the streak resets from 00:30 two days later.
                    long disTime = (System.currentTimeMillis() - mlLastSignTime) / 1000;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(mlLastSignTime));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // A missed day (past the end of the day after the last sign-in) resets the streak
                    if (disTime >= 24 * 60 * 60 + (24 - hour) * 60 * 60) {
                        miHadSignDays = 0;
                    }
                } else {
                    miHadSignDays = 0;
                }

                int i = 0;
                // miHadSignDays must stay within 0..7, the length of the three day-id tables.
                for (i = 0; i < miHadSignDays; i++) {
                    LinearLayout linTemp = (LinearLayout)dlg.findViewById(bgIds[i]);
                    linTemp.setBackgroundResource(R.drawable.sign_bt_1_2);
                    ImageView flagTemp = (ImageView)dlg.findViewById(flagIds[i]);
                    flagTemp.setVisibility(View.VISIBLE);
                }

                // After a full week the loop leaves i at 7, so it is pulled back to the last cell.
                // That cell is offered again instead of indexing past the tables.
                if (i >= 7) {
                    i = 6;
                }
                LinearLayout linTemp = (LinearLayout)dlg.findViewById(bgIds[i]);
                // The background comes from an animation resource. It is started below only if it
                // inflated to an AnimationDrawable.
                linTemp.setBackgroundResource(R.anim.sign);
                // The tag carries the 0-based day index that onSignWithDay receives.
                linTemp.setTag(i);
                linTemp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iTag = Integer.parseInt(v.getTag().toString());
                        onSignWithDay(iTag);
                        dlg.cancel();
                    }
                });
                Drawable draw = linTemp.getBackground();
                if (draw instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable)linTemp.getBackground();
                    if (animation != null) {
                        animation.start();
                    }
                    animation.start();
                }
                TextView txt = (TextView)dlg.findViewById(txtIds[i]);
                txt.setText("点击领取");
            } break;
            case 25:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("首冲大礼包");
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("活动主题：首冲大礼包\n" +
                        "活动奖励：仅需0.1元您将获得\n" +
                        "价值2元的500000金币\n" +
                        "仅需0.1元，数量有限！");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("确定");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        DataManager.getInstance().buyFirstBuyBigLiBao();
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            }  break;
            case 26:{
                window.setContentView(R.layout.dlg_blue);
                TextView title = (TextView)window.findViewById(R.id.title);
                title.setText("系统提示");
                dlg.setCancelable(false);
                TextView contentText = ((TextView)window.findViewById(R.id.content));
                contentText.setText("是否使用金币翻倍道具？");

                Button sure = (Button)window.findViewById(R.id.sureBt);
                sure.setText("使用");
                sure.setTag(info);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonSound(SoundButton);
                        // This chains into the double-gold dialog (16) with the gold earned this
                        // match.
                        DataManager.getInstance().showDlgWithTagAndInfo(16, DataManager.getInstance().miThisMathGainTotalGold);
                        dlg.cancel();
                    }
                });

                ImageButton close = (ImageButton)window.findViewById(R.id.closeBt);
                close.setOnClickListener(closeBt);
            } break;
            default:
                break;
        }
    }

    public static final class TrackInfo {
        public int Id;
        public String Map;
        public String UiMapBig;
        public String UiMapSmall;
        public String MapSmall;
        public String Sky;
        public String Title;
        public String Content;
        public int minCostTime;
        public int maxGainGold;
        public int CarAIRocket;
        ArrayList<Part> vPart = new ArrayList<Part>();
        /**
         * Holds three entries.
         */
        public int[] Gain = new int[3];
        public TreeInfo Tree;
        public boolean IsGoldRace = false;
        public int AiCarMaxSpeed = 200;
        public float AiCarAccSpeed = 7.5f;
        public long mlLastPlayTime = 0;
        /**
         * 5 hours in ms: 5 × 60 × 60 × 1000 = 18,000,000. The cast makes the product a long.
         */
        public long mlFreeTime = (long) 5 * 60 * 60 * 1000;
        public int goldRaceEachGoldValue = 200;
        public int GoldRaceTickPirce = 2;
    }
    public static final class CarPlayerInfo {
        public int id;
        public int res;
        public int headResId;
        public String name;
        public int startLv;
        public int maxLv;
        public int lv;
        public int needCarTick;
        public boolean haveBuy;
        public float initValue[] = { 0, 0, 0, 0, 0, 0 };

        public int getUpGold() {
            return 5000;
        }

        public int getBuyTick() {
            return needCarTick;
        }

        /**
         * Stat 0 rises by 1 per level. The other five rise in steps every 5 levels, with the
         * integer division done before the multiply. The offsets stagger the steps, so stats 2, 3,
         * 4, 5 and 1 take their first step at levels 1, 2, 3, 4 and 5.
         */
        public float[] getValueByLv(int lv) {
            // Example at lv 7: {init0+7, init1+0.5, init2+1.0, init3+0.2, init4+0.1, init5+0.1},
            // from 7/5=1, 11/5=2, 10/5=2, 9/5=1 and 8/5=1.
            float sRet[] = {
                    initValue[0] + lv,
                    initValue[1] + (lv + 0) / 5 * 0.5f,
                    initValue[2] + (lv + 4) / 5 * 0.5f,
                    initValue[3] + (lv + 3) / 5 * 0.1f,
                    initValue[4] + (lv + 2) / 5 * 0.1f,
                    initValue[5] + (lv + 1) / 5 * 0.1f,
            };
            return sRet;
        }

        public boolean isMaxLv() {
            // The test uses >=, so a level above maxLv also reads as maxed.
            return lv >= maxLv;
        }
    }
    /**
     * Views of the car-player dialog. Each row of info holds the four views of one stat, in the
     * same order as iInfoIds in case 6.
     */
    public static class upCarPlayerInfo {
        public int carPlayerId;
        public TextView[][] info = new TextView[6][4];
        public TextView lv;
        public ImageView flag;
        public TextView value;
        public ImageView btRight;
        public ImageView btRenYong;
    }
    /**
     * Views of the VIP dialog, one per tier for five tiers. iChosedLv is the 0-based selected
     * tier.
     */
    private static class cztqInfo {
        public int iChosedLv;
        public TextView[] infos = new TextView[5];
        public TextView[] title = new TextView[5];
        public TextView[] costRmb = new TextView[5];
        public ImageView jianTou;
        public TextView rmbTitle;
    }
    /**
     * All dialogs attach to this activity. While it is null, showDlgWithTagAndInfo does nothing.
     */
    private static Activity sCurrentActivity = null;
    public MainActivity mMainActivity = null;
    public String mName;
    public int miZbsRank = 100;
    private int miChanllengeMaxScore;
    private int miVipLevel = 0;
    private int miCostMoneny = 0;
    private long mlGoldNum = 0;
    private int miCarTickNum = 0;
    /**
     * Milliseconds since the epoch, as compared with System.currentTimeMillis() in the sign-in
     * dialog.
     */
    private long mlLastSignTime = 0;
    private int miHadSignDays = 0;
    private boolean mbGameStart = false;
    public int miNewGuideIndex = 1;
    public int miNewGuideIndexWay2 = 1;
    public boolean mbShowChangeCarNewGuide = false;
    protected boolean mbEnterGoToCarShop = false;

    /**
     * Passed as the amount to double when the double-gold dialog opens.
     */
    public int miThisMathGainTotalGold = 0;
    private buyItemInfo mBuyItemInfo = null;
    private cztqInfo mCztqInfo = null;
    private upCarPlayerInfo mUpCarPlayerInfo = null;
}
