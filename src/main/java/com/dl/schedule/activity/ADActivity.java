/*
 * Shows a full-screen ad image with a skip countdown, then sends the user on when they press skip
 * or when a delayed task fires after max_show_times seconds. Both paths run the same routing on
 * the isVisitor, isLogin, group_mode and team_id preferences and then finish this screen. adTask
 * is shared by the delay, the skip button and onDestroy, and is cancelled so the delayed routing
 * cannot run after skip or after the screen is gone. The intent extras read in init must be set
 * before initView and initData use them.
 */
package com.dl.schedule.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.dl.schedule.R;
import com.dl.schedule.VersionSelectActivity;
import com.dl.schedule.activity.group.GroupGuideActivity;
import com.dl.schedule.activity.group.GroupMainActivity;
import com.dl.schedule.activity.person.PersonalMainActivity;
import com.dl.schedule.base.BaseActivity;
import com.dl.schedule.widget.CountdownView;

import java.util.concurrent.TimeUnit;

public class ADActivity extends BaseActivity {

    private String ad_img_url;
    private String ad_navigation_url;
    /**
     * Ad duration in seconds, used both as the countdown length and as the routing delay; it is 3
     * when the extra is absent.
     */
    private int max_show_times;
    private ImageView ivContent;
    private CountdownView cvSkip;
    private Button btnSkip;
    /**
     * Pending delayed routing task, cleared to null once cancelled so a null value means nothing
     * is left to cancel.
     */
    private ThreadUtils.SimpleTask adTask;

    @Override
    protected void init() {
        super.init();
        ad_img_url = getIntent().getStringExtra("ad_img_url");
        ad_navigation_url = getIntent().getStringExtra("ad_navigation_url");
        max_show_times = getIntent().getIntExtra("max_show_times", 3);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        ivContent = findViewById(R.id.iv_content);
        cvSkip = findViewById(R.id.cv_skip);
        btnSkip = findViewById(R.id.btn_skip);

        // The countdown and the adTask delay share max_show_times, so with the default of 3 both
        // run for three seconds.
        cvSkip.setTotalTime(max_show_times);
        cvSkip.setTxt("跳过");
        cvSkip.start();

        Glide.with(this).load(ad_img_url).into(ivContent);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the delayed routing first, otherwise it would navigate and finish again
                // after this click already has.
                if(adTask != null){
                    ThreadUtils.cancel(adTask);
                    adTask = null;
                }

                // A visitor or logged-in user goes to a main screen chosen by group_mode, anyone
                // else to LoginActivity. For example, isLogin true, group_mode true and no team_id
                // leads to GroupGuideActivity, and no group_mode key at all leads to
                // VersionSelectActivity.
                if(SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)){
                    if(SPStaticUtils.contains("group_mode")){
                        if(SPStaticUtils.getBoolean("group_mode")){
                            if(SPStaticUtils.contains("team_id")){
                                Intent intent = new Intent(ADActivity.this, GroupMainActivity.class);
                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                // Only this branch clears the back stack, leaving
                                // GroupMainActivity as the one remaining activity; the other
                                // branches rely on finish() below.
                                ActivityUtils.finishAllActivitiesExceptNewest();
                            } else {
                                ActivityUtils.startActivity(GroupGuideActivity.class);
                            }
                        } else {
                            ActivityUtils.startActivity(PersonalMainActivity.class);
                        }
                    }else{
                        ActivityUtils.startActivity(VersionSelectActivity.class);
                    }
                }else{
                    ActivityUtils.startActivity(LoginActivity.class);
                }

                finish();
            }
        });

        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the link leaves adTask running, so routing and finish() still happen
                // when the delay ends.
                Uri uri = Uri.parse(ad_navigation_url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    @Override
    protected void initData() {
        // doInBackground does no work; the task exists so onSuccess runs after max_show_times
        // seconds and repeats the skip button's routing. It is stored in adTask within this call
        // so skip and onDestroy can cancel it.
        ThreadUtils.executeByIoWithDelay(adTask = new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if(SPStaticUtils.getBoolean("isVisitor", false) || SPStaticUtils.getBoolean("isLogin", false)){
                    if(SPStaticUtils.contains("group_mode")){
                        if(SPStaticUtils.getBoolean("group_mode")){
                            if(SPStaticUtils.contains("team_id")){
                                Intent intent = new Intent(ADActivity.this, GroupMainActivity.class);
                                intent.putExtra("team_id", SPStaticUtils.getString("team_id"));
                                intent.putExtra("is_admin", SPStaticUtils.getBoolean("is_admin", true));
                                SPStaticUtils.put("group_mode", true);
                                startActivity(intent);
                                ActivityUtils.finishAllActivitiesExceptNewest();
                            } else {
                                ActivityUtils.startActivity(GroupGuideActivity.class);
                            }
                        } else {
                            ActivityUtils.startActivity(PersonalMainActivity.class);
                        }
                    }else{
                        ActivityUtils.startActivity(VersionSelectActivity.class);
                    }
                }else{
                    ActivityUtils.startActivity(LoginActivity.class);
                }

                finish();
            }
        }, max_show_times, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the delay if the screen is destroyed first, so onSuccess does not start
        // activities from a finished screen.
        if(adTask != null){
            ThreadUtils.cancel(adTask);
            adTask = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }
}
