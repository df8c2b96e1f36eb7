package com.dl.schedule.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.OtherAppAdapter;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.bean.OtherAppBean;
import com.dl.schedule.utils.OnItemClickListener;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherActivity extends BaseActivity {

    private RecyclerView rvOther;
    private OtherAppAdapter otherAppAdapter;
    /**
     * Filled once in initData and passed to the adapter. The order of the add calls must match the
     * position checks in the click listener.
     */
    private List<OtherAppBean> otherAppBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void initView() {
        setTitle("其他作品");
        rvOther = findViewById(R.id.rv_other);
    }

    @Override
    protected void initData() {
        otherAppAdapter = new OtherAppAdapter();
        rvOther.setAdapter(otherAppAdapter);
        rvOther.setLayoutManager(new LinearLayoutManager(this));
        otherAppBeans.add(new OtherAppBean(R.mipmap.ic_voice_logo, "录音转文字", "专业录音转换文字软件"));
        otherAppBeans.add(new OtherAppBean(R.mipmap.ic_photo_logo, "EasyPhoto相册整理", "重复相似照片视频截屏分类删除"));
        otherAppBeans.add(new OtherAppBean(R.mipmap.ic_weibao_logo, "设备E维保", "工厂物业商场-智能设备无纸化运维管理"));
        otherAppAdapter.setOtherAppBeans(otherAppBeans);
        otherAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // The position is the row index, so reordering the add calls above changes which
                // store page each row opens.
                if (position == 0) {
                    try {
                        Intent it_market = new Intent(Intent.ACTION_VIEW);
                        it_market.setData(Uri.parse("market://details?id=com.dingle.voice"));
                        // Without an app that handles the market scheme, startActivity throws,
                        // which the catch below turns into a toast.
                        it_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_market);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("没有可打开的应用市场");
                    }
                } else if (position == 1) {
                    try {
                        Intent it_market = new Intent(Intent.ACTION_VIEW);
                        it_market.setData(Uri.parse("market://details?id=com.dl.easyPhoto"));
                        it_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_market);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("没有可打开的应用市场");
                    }
                } else {
                    try {
                        Intent it_market = new Intent(Intent.ACTION_VIEW);
                        it_market.setData(Uri.parse("market://details?id=com.dl.equipment"));
                        it_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it_market);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("没有可打开的应用市场");
                    }
                }
            }
        });
    }
}
