/*
 * Drives the kettle's main screen, which switches between a free panel (ll_free) with boil,
 * keep-warm and chlorine-removal actions and a working panel (ll_working) that shows the current
 * job and a stop button. Each action asks for confirmation in a dialog and then calls its send
 * method and showWorkingUI; confirming a stop calls showFreeUI. Below the panels, a grid shows
 * mList, whose last element is null and stands for an entry tile that opens MoreTeaActivity.
 * Tapping a tea opens TeaDetailActivity for a result, and onActivityResult turns that result into
 * the working panel's text. mList is what the grid shows, while tempList is the full backup:
 * working mode trims mList after backing it up, and free mode restores mList from tempList. Long
 * presses toggle a delete mode held in isShowDel, in which a tap removes a tea.
 */
package com.velrovel.smarthome.main.smarthome.device.pot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.lib.view.title.TitleView;
import com.velrovel.smarthome.R;
import com.velrovel.smarthome.bean.TeaBean;
import com.velrovel.smarthome.main.base.Smarthome_BaseActivity;
import com.velrovel.smarthome.main.smarthome.device.pot.adapter.TeaGridAdapter;
import com.velrovel.smarthome.utils.LogUtils;
import com.velrovel.smarthome.utils.SmartTimeUtil;
import com.velrovel.smarthome.view.CircleProgressBar;
import com.velrovel.smarthome.view.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

public class TeaPotActivity extends Smarthome_BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "TeaPotActivity";

    /**
     * Request code whose result closes this screen when its isdel extra is true.
     */
    private static final int DELRESULTCODE = 101;

    /**
     * Static, so its value is shared across instances and is reachable from other classes.
     */
    public static boolean isShowDel = false;

    private TeaPotActivity context;

    private TitleView titlebar;
    //正在工作和自由加热模块的UI初始化
    private LinearLayout ll_free;//自由模式的Layout
    private LinearLayout ll_working;//工作中的Layout
    private LinearLayout ll_heat, ll_insulate, ll_remove;
    private CircleProgressBar myProgress, myProgress1;
    private TextView tv_temperature, tv_temperature1, tv_operate_name, tv_status1, tv_workingandtime, tv_stop;

    private TeaGridAdapter adapter;
    /**
     * The grid adapter holds this list itself, so each change must be followed by
     * adapter.notifyDataSetChanged for the grid to show it.
     */
    private List<TeaBean> mList;
    /**
     * Full copy of the tea entries, including the null entry tile; deletions are made here first
     * and mList is then rebuilt from it.
     */
    private List<TeaBean> tempList;
    private GridView gv_data;

    /**
     * 存放 NumberPickerView 的数据
     */
    private static String[] display = new String[61];

    static {
        // Fills 61 strings from 35 to 95, so picker index j stands for j + 35 degrees; for
        // example, index 15 is 50.
        for (int j = 0; j < 61; j++) {
            display[j] = "" + (j + 35);
        }
    }

    /**
     * Keep-warm temperature in degrees; the start value 50 equals display[15], the picker's
     * default.
     */
    private int selectData = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teapot);
        context = this;
        // Reset here because the static flag may still be true from an earlier instance, and a new
        // screen should not start in delete mode.
        isShowDel = false;
        mList = new ArrayList<>();
        tempList = new ArrayList<>();

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        titlebar.setOnGoBackListener(new TitleView.OnGoBackListener() {
            @Override
            public void onGoBack() {
                finish();
            }
        });

        titlebar.setOnRightMenuListener(new TitleView.OnRightMenuListener() {
            @Override
            public void onRightMenuClick() {
            }
        });
    }


    private void initData() {
        TeaBean tb1 = new TeaBean();
        tb1.setName("薏米红豆汤");

        TeaBean tb2 = new TeaBean();
        tb2.setName("红枣姜茶");

        TeaBean tb3 = new TeaBean();
        tb3.setName("养肝茶");

        mList.add(tb1);
        mList.add(tb2);
        mList.add(tb3);
        // The null element must stay last: the click handlers treat a null item as the entry tile,
        // and showWorkingUI drops everything after the third item.
        mList.add(null);//添加茶图片
        // The backup starts with the same four entries so that showFreeUI can restore them.
        tempList.addAll(mList);

        LogUtils.e(TAG, "size == " +mList.size());
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        ll_free = findViewById(R.id.ll_free);
        ll_working = findViewById(R.id.ll_working);

        initFree();
        initWorking();

        gv_data = findViewById(R.id.gv_data);
        adapter = new TeaGridAdapter(TeaPotActivity.this, mList);
        gv_data.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Free mode is the starting state; the working panel only appears after an action or a
        // returned result.
        ll_free.setVisibility(View.VISIBLE);//设置Layout显示
        ll_working.setVisibility(View.GONE);//设置Layout不显示

        tv_stop.setOnClickListener(this);
        ll_heat.setOnClickListener(this);
        ll_insulate.setOnClickListener(this);
        ll_remove.setOnClickListener(this);

        gv_data.setOnItemClickListener(this);
        gv_data.setOnItemLongClickListener(this);
    }

    /**
     * 自由模式中的的UI初始化
     */
    private void initFree() {
        ll_heat = findViewById(R.id.ll_heat);
        ll_insulate = findViewById(R.id.ll_insulate);
        ll_remove = findViewById(R.id.ll_remove);

        tv_temperature = findViewById(R.id.tv_temperature);

        myProgress = (CircleProgressBar) findViewById(R.id.myProgress);
    }

    /**
     * 工作模式中的ui初始化
     */
    private void initWorking() {
        tv_temperature1 = findViewById(R.id.tv_temperature1);
        tv_operate_name = findViewById(R.id.tv_operate_name);
        tv_status1 = findViewById(R.id.tv_status1);
        tv_workingandtime = findViewById(R.id.tv_workingandtime);
        tv_stop = findViewById(R.id.tv_stop);

        myProgress1 = (CircleProgressBar) findViewById(R.id.myProgress1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_heat) {
            createBoilDialog();
        } else if (id == R.id.ll_insulate) {
            createInsulateDialog();
        } else if (id == R.id.ll_remove) {
            createRemoveDialog();
        } else if (id == R.id.tv_stop) {
            createStopDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a true isdel closes this screen; false, or a missing key (getBoolean then
            // returns false), keeps it open.
            if (requestCode == DELRESULTCODE) {
                Bundle bundle = data.getExtras();
                boolean isdel = bundle.getBoolean("isdel");

                if (isdel) {
                    finish();
                }
            } else if (requestCode == 10070) {//启动或预约的回传数据
                if (data == null) {
                    return;
                }

                String typeName = data.getStringExtra("teaname");
                String typeTime = data.getStringExtra("subscribetime");

                // Type 1 means started now; any other value, including the default 0, is shown as
                // a booking. The temperature in the label is fixed at 70 whatever the tea.
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    showWorkingUI(typeName + " 70℃", "工作中，将在" + typeTime + "左右完成");
                } else {
                    showWorkingUI(typeName + " 70℃", "预约中，将在" + typeTime + "左右完成");
                }
            }
        }
    }

    /**
     * 停止对话框创建与监听事件
     */
    private void createStopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the current job's label, so the dialog names what is being stopped.
        builder.setTitle(tv_operate_name.getText());
        builder.setMessage("确认停止烧水?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        sendHeatCmd();//发送指令
                        showFreeUI();//显示自由加热模式的UI

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 除氯对话框创建与监听事件
     */
    private void createRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("除氯");
        builder.setMessage("确认开始烧水?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        sendRemoveCmd();//发送指令

                        // The time shown is the current time when the action is confirmed.
                        String subTime = SmartTimeUtil.getTime(System.currentTimeMillis());
                        showWorkingUI("除氯 3分钟", "工作中，将在" + subTime + "左右完成");

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 自由加热对话框创建与监听事件，燸沸对话框创建与监听事件
     */
    private void createBoilDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("煮沸");
        builder.setMessage("确认开始烧水?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        sendHeatCmd();//发送指令

                        String subTime = SmartTimeUtil.getTime(System.currentTimeMillis());
                        showWorkingUI("煮沸 100℃", "工作中，将在" + subTime + "左右完成");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示工作中UI
     *
     * @param actionAndAttr
     * @param workingandtime
     */
    private void showWorkingUI(String actionAndAttr, String workingandtime) {
        ll_free.setVisibility(View.GONE);//设置Layout默认不显示
        ll_working.setVisibility(View.VISIBLE);//设置Layout默认显示
        tv_stop.setVisibility(View.VISIBLE);
        tv_stop.setText("停止");

        tv_operate_name.setText(actionAndAttr);
        tv_workingandtime.setText(workingandtime);

        //隐藏泡茶时，先备份原来的元数进临时的备份数据中，再移除原来的数据
        if (mList.size() > 3) {
            tempList.clear();
            tempList.addAll(mList);

            // With the default four entries, the loop reaches i = 3 and removes the null entry
            // tile, which leaves the three teas.
            for (int i = 0; i < mList.size(); i++) {
                if (i > 2) {
                    mList.remove(i);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示自由加热模式UI
     */
    private void showFreeUI() {
        ll_free.setVisibility(View.VISIBLE);//设置Layout显示
        ll_working.setVisibility(View.GONE);//设置Layout不显示
        tv_stop.setVisibility(View.GONE);

        // Rebuilds from the backup, which brings back the entry tile and any teas trimmed by
        // showWorkingUI, minus those deleted in the meantime.
        mList.clear();
        mList.addAll(tempList);

        adapter.notifyDataSetChanged();
    }

    /**
     * 保温对话框创建与监听事件
     */
    private void createInsulateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.temperature_dialog, null);

        /**
         * 选择温度对话框选择器的初始化
         */
        NumberPickerView picker = layout.findViewById(R.id.picker);
        picker.refreshByNewDisplayedValues(display);

        // Index 15 shows 50; selectData is set here as well so that confirming without scrolling
        // sends 50.
        picker.setValue(15);
        selectData = Integer.parseInt(display[15]);

        picker.setOnScrollListener(new NumberPickerView.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPickerView view, int scrollState) {
            }
        });

        picker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                //获取值的位置
                selectData = Integer.parseInt(display[newVal]);
                LogUtils.e(TAG, "xuanzhong==" + selectData);
            }
        });

        builder.setTitle("选择保温温度");
        builder.setView(layout)
                // 添加确定按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // selectData is read when the button is pressed, so it holds the last
                        // value the listener stored.
                        sendInsulateCmd(selectData);//发送指令

                        String subTime = SmartTimeUtil.getTime(System.currentTimeMillis());
                        showWorkingUI("保温 " + selectData + "℃", "工作中，将在" + subTime + "左右完成");

                    }
                })
                // 添加取消按钮
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 发送保温指令
     *
     * @param selectData
     */
    private void sendInsulateCmd(int selectData) {

    }

    /**
     * 发送煮沸指令
     */
    private void sendHeatCmd() {

    }

    /**
     * 发送除氯指令
     */
    private void sendRemoveCmd() {

    }

    /**
     * 入口 item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //最后一个是入口
        if (mList.get(position) == null) {
            // Outside delete mode the entry tile opens the list of more teas; in delete mode a tap
            // on it only leaves delete mode.
            if (!isShowDel) {
                Intent intent = new Intent(TeaPotActivity.this, MoreTeaActivity.class);
                startActivity(intent);
            } else {
                isShowDel = false;
                adapter.notifyDataSetChanged();
            }
        }

        //点击后开始烧水对话框
        if (mList.get(position) != null) {
            // This block and the null check above cannot both run for one tap, because the null
            // branch leaves mList unchanged.
            if (isShowDel) {
                // Position 0 is never deleted; tapping it in delete mode only leaves delete mode.
                if (position != 0) {
                    // Removes the tea from the backup by equality and rebuilds mList from the
                    // backup. While the working panel is visible, the entry tile is taken out
                    // again so that working mode still hides it.
                    tempList.remove(mList.get(position));
                    mList.clear();
                    mList.addAll(tempList);
                    if (ll_working.getVisibility() == View.VISIBLE) {
                        mList.remove(null);
                    }
                }

                isShowDel = false;
                adapter.notifyDataSetChanged();
            } else {
                // Outside delete mode, a tea opens its detail page with the TeaBean as the
                // tea_bean extra, and this screen waits for the start or booking result under
                // request 10070.
                Intent intent = new Intent(TeaPotActivity.this, TeaDetailActivity.class);
                intent.putExtra("tea_bean", mList.get(position));
                startActivityForResult(intent, 10070);
            }
        }
    }

    /**
     * Item长按事件监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //茶类长按事件
        if (mList.get(position) != null) {
            // Long press on a tea: in delete mode it deletes that tea (except at position 0) and
            // leaves delete mode; otherwise it enters delete mode.
            if (isShowDel) {
                if (position != 0) {
                    tempList.remove(mList.get(position));
                    mList.clear();
                    mList.addAll(tempList);
                    if (ll_working.getVisibility() == View.VISIBLE) {
                        mList.remove(null);
                    }
                }
                isShowDel = false;
            } else {
                isShowDel = true;
            }
            adapter.notifyDataSetChanged();
            //入口长按事件
        } else if (mList.get(position) == null) {
            // Long press on the entry tile only toggles delete mode.
            if (!isShowDel) {
                isShowDel = true;
            } else {
                isShowDel = false;
            }
            adapter.notifyDataSetChanged();
        }
        // Returning true consumes the long press, so onItemClick is not also called for it.
        return true;
    }
}
