/*
 * Bottom popup listing scene entries. onCreate binds the views, builds a SceneRoleAdapter with the
 * item-click callback and sceneNo, attaches it to the list, then calls getScene to load the data
 * over HTTP. Tapping an item reports that SceneBean, tapping the no-selection row reports null,
 * and the cancel text or blank area just closes the popup. Every reporting path dismisses whether
 * or not a listener is set.
 */
package com.dl.schedule.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dl.schedule.R;
import com.dl.schedule.activity.adapter.SceneRoleAdapter;
import com.dl.schedule.bean.SceneBean;
import com.dl.schedule.http.BaseListResponse;
import com.dl.schedule.http.api.GetSceneRoleApi;
import com.dl.schedule.utils.OnItemClickListener;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class SceneSelectDialog extends BottomPopupView{

    private OnSelectListener onSelectListener;

    private SceneRoleAdapter sceneRoleAdapter;

    /**
     * Passed unchanged into the adapter's constructor; this class does not read it otherwise.
     */
    private String sceneNo;

    private MaxHeightRecyclerView rvScene;
    private TextView tvCancel;
    /**
     * Tapping this blank region closes the popup without reporting anything.
     */
    private View vBlank;
    private ConstraintLayout clNoSelect;

    public SceneSelectDialog(Context context) {
        super(context);
    }

    public SceneSelectDialog(Context context, OnSelectListener onSelectListener, String sceneNo) {
        super(context);
        this.onSelectListener = onSelectListener;
        this.sceneNo = sceneNo;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vBlank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sceneRoleAdapter = new SceneRoleAdapter(new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                if (onSelectListener!=null){
                    // Looks the bean up by position in the adapter's current list, so the result
                    // reflects whatever getScene last loaded.
                    onSelectListener.OnSelect(view, sceneRoleAdapter.getSceneBeans().get(position));
                }
                dismiss();
            }
        }, sceneNo);

        // The adapter must exist before getScene runs, since the success callback writes into it.
        rvScene.setAdapter(sceneRoleAdapter);
        rvScene.setLayoutManager(new LinearLayoutManager(getContext()));

        clNoSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener!=null){
                    // A null bean tells the listener that the user chose no scene.
                    onSelectListener.OnSelect(view, null);
                }
                dismiss();
            }
        });

        getScene();
    }

    private void initView(){
        rvScene = findViewById(R.id.rv_scene);
        tvCancel = findViewById(R.id.tv_cancel);
        vBlank = findViewById(R.id.v_blank);
        clNoSelect = findViewById(R.id.cl_no_select);
    }

    /**
     * Fetches the list with a GET tied to this popup through EasyHttp.get(this). A success with
     * null data keeps the current list, and a failure prints the stack trace and toasts the
     * exception message. Calling this before onCreate would reach a null adapter on success.
     */
    public void getScene(){
        EasyHttp.get(this)
                .api(new GetSceneRoleApi())
                .request(new OnHttpListener<BaseListResponse<SceneBean>>() {
                    @Override
                    public void onSucceed(BaseListResponse<SceneBean> result) {
                        if (result.getData()!=null){
                            sceneRoleAdapter.setSceneBeans(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getMessage());
                    }
                });
    }

    public interface OnSelectListener{
        void OnSelect(View view, SceneBean sceneBean);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_scene_select;
    }
}
