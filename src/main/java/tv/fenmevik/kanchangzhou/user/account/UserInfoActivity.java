/*
 * Shows and edits the signed-in user's profile. Each onResume fetches the profile and fills in the
 * nickname, gender, ID-verification label, avatar and the review icons for nickname and avatar.
 * Taps open editor screens, review explanation popups or the certification screen. Once camera and
 * storage permissions are held, a tap on the avatar opens a camera-or-gallery picker. The cropped
 * image arrives in takeSuccess, where it is previewed, uploaded and followed by a fresh fetch. The
 * click handler reuses the gender and the verification label from the last fetch.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gaof.premission.PermissionManager;
import com.gaof.premission.annotation.IPermission;
import com.gaof.premission.dialog.AppSettingDialog;
import com.gaof.premission.listener.PermissionCallback;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.List;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseTakePhotoActivity;
import tv.fenmevik.kanchangzhou.bean.PopListBean;
import tv.fenmevik.kanchangzhou.user.CertificationActivity;
import tv.fenmevik.kanchangzhou.user.popwindow.AuditPop;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.TakePhotoUtils;
import tv.fenmevik.kanchangzhou.views.pop.SelectListPopWindow;

/**
 * 编辑个人信息界面
 */
public class UserInfoActivity extends BaseTakePhotoActivity implements PermissionCallback {
    @BindView(R.id.pic)
    FrescoImageView picI;
    @BindView(R.id.nickName)
    TextView nickNameT;
    @BindView(R.id.gender)
    TextView genderT;
    @BindView(R.id.auth_flag)
    TextView authFlg;
    @BindView(R.id.pic_audit_fail)
    ImageView picAuditFail;
    @BindView(R.id.pic_audit)
    ImageView picAudit;
    @BindView(R.id.name_audit)
    ImageView nameAudit;
    @BindView(R.id.name_audit_fail)
    ImageView nameAuditFail;
    @BindView(R.id.auth_flag_image)
    ImageView authFlgImage;
    /**
     * Gender code from the last successful fetch; it is passed to the gender editor and stays 0
     * until a fetch succeeds.
     */
    int gender;
    String name;
    /**
     * Built on first use and then reused, so its callback and items are set only once.
     */
    private SelectListPopWindow mTakePhotoPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("个人信息");
    }

    /**
     * Fetching on every resume, not only in onCreate, brings back edits made in the name, gender
     * or certification screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    private void getUserInfo() {
        Net net = new Net();
        net.setUrl("https://tv-app.example/api/v1/user/my");
        net.get(new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result.success()) {
                            JSONObject dataJo = result.getRData();
                            nickNameT.setText(SafeJsonUtil.getString(dataJo, "nickname"));
                            Integer id_number_confirmed = SafeJsonUtil.getInteger(dataJo, "id_number_confirmed");
                            gender = SafeJsonUtil.getInteger(dataJo, "gender");
                            genderT.setText(CZUtil.getGenderText(gender));
                            // A value of 0 means not verified and any other value verified;
                            // onViewClicked later compares this label text to decide whether to
                            // open certification.
                            if (id_number_confirmed == 0){
                                authFlg.setText("未认证");
                                authFlgImage.setVisibility(View.VISIBLE);
                            }else{
                                authFlg.setText("已认证");
                                authFlgImage.setVisibility(View.GONE);
                            }
                            picI.loadView(SafeJsonUtil.getString(dataJo, "avatar"), R.drawable.icon_user_logo, true);
                            int is_nickname_checked = SafeJsonUtil.getInteger(dataJo, "is_nickname_checked");
                            // Nickname and avatar flags share one mapping: 1 under review, 2
                            // rejected, anything else accepted, and each shows at most one of its
                            // two icons.
                            int is_avatar_checked = SafeJsonUtil.getInteger(dataJo, "is_avatar_checked");
                            /**
                             * 1.昵称审核中，显示审核中
                             * 2.昵称失败，显示失败
                             * 3.昵称通过，只显示昵称
                             */
                            if (is_nickname_checked == 1){
                                nameAudit.setVisibility(View.VISIBLE);
                                nameAuditFail.setVisibility(View.GONE);
                            }else if (is_nickname_checked == 2){
                                nameAudit.setVisibility(View.GONE);
                                nameAuditFail.setVisibility(View.VISIBLE);
                            }else{
                                nameAudit.setVisibility(View.GONE);
                                nameAuditFail.setVisibility(View.GONE);
                            }

                            if (is_avatar_checked == 1){
                                picAudit.setVisibility(View.VISIBLE);
                                picAuditFail.setVisibility(View.GONE);
                            }else if (is_avatar_checked == 2){
                                picAudit.setVisibility(View.GONE);
                                picAuditFail.setVisibility(View.VISIBLE);
                            }else{
                                picAudit.setVisibility(View.GONE);
                                picAuditFail.setVisibility(View.GONE);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 弹出选择拍照或者相册PopWindow
     */
    @IPermission(value = 10010)
    private void showTakePhotoPop() {

        // All three permissions must be held; otherwise it requests them with code 10010, matching
        // the annotation, and shows no popup on this tap, while onPermissionGranted here does
        // nothing.
        if (!PermissionManager.hasPermission(UserInfoActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermissions(UserInfoActivity.this, "需要开启相关权限", 10010, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (mTakePhotoPop == null) {
                mTakePhotoPop = new SelectListPopWindow(mActivity);
                mTakePhotoPop.setCallBack(new SelectListPopWindow.ICallBack() {
                    @Override
                    public void onClick(PopListBean callType) {
                        // An item with id "0" starts camera capture and any other id the gallery;
                        // both crop with the same options and write to the URI from
                        // TakePhotoUtils.
                        if ("0".equals(callType.getId())) {
                            getTakePhoto().onPickFromCaptureWithCrop(TakePhotoUtils.getPhotoUri(mActivity), TakePhotoUtils.getCropOptions());
                        } else {
                            getTakePhoto().onPickFromGalleryWithCrop(TakePhotoUtils.getPhotoUri(mActivity), TakePhotoUtils.getCropOptions());
                        }
                    }
                });
                mTakePhotoPop.setData(new String[]{"拍照", "相册"});

            }
            mTakePhotoPop.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to PermissionManager with this activity as the PermissionCallback is
        // how onPermissionGranted and onPermissionDenied below get called.
        PermissionManager.onRequestPermissionResult(requestCode, permissions, grantResults, UserInfoActivity.this);
    }


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to a dialog pointing to the app settings; an ordinary
        // denial ends silently and the user can tap the avatar again to be asked.
        if (PermissionManager.somePermissionPermanentlyDenied(UserInfoActivity.this, perms)) {
            new AppSettingDialog.Builder(UserInfoActivity.this)
                    .setTitle("权限申请")
                    .setRationale("需要请求")
                    .setNegativeButton("取消")
                    .setPositiveButton("设置")
                    .setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A cancelled pick or a result without an image stops here, before any preview or upload.
        if (result == null || result.getImage() == null) {
            return;
        }
        // The local file is shown as a circular preview right away, before the upload finishes;
        // the refetch afterwards replaces it with the server's avatar.
        picI.asCircle();
        Glide.with(mActivity).load(new File(result.getImage().getPath())).into(picI);
        // The progress indicator stays until one of the two upload callbacks hides it.
        showProgress("上传中...");
        Net net = new Net();
        net.setUrl("https://tv-app.example/api/v1/user/upload-avatar");
        // The cropped file is sent under the parameter name avatar.
        net.param("avatar", new File(result.getImage().getPath()));
        net.upload(new Task() {
            @Override
            public void onResult(Object o) {
                hideProgress();
                // The raw callback hands over an Object, so it is cast to Result; a result that is
                // not a success shows no toast.
                if (((Result) o).success()) {
                    showToast("上传成功");
                }
                // Refetches so the avatar and its audit flags show what the server holds: the new
                // upload, or the old avatar in place of the preview when the upload failed.
                getUserInfo();
            }

            @Override
            public void onError() {
                hideProgress();
                showToast("上传失败");
                getUserInfo();
            }
        });
    }

    @OnClick({R.id.pic_layout, R.id.name_layout, R.id.gender_layout, R.id.name_audit,R.id.pic_audit,R.id.name_audit_fail,R.id.pic_audit_fail,R.id.auth_flag_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pic_layout:
                showTakePhotoPop();
                break;
            case R.id.pic_audit:
                // Each review icon opens an AuditPop with a fixed title and message; this one
                // explains an avatar under review.
                AuditPop picAuditPop = new AuditPop(mActivity,"头像审核中","您修改的头像正在审核中，过程中系统为您临时使用默认头像。");
                picAuditPop.show();
                break;
            case R.id.pic_audit_fail:
                AuditPop picAuditFailPop = new AuditPop(mActivity,"头像违规","您使用的头像违规");
                picAuditFailPop.show();
                break;
            case R.id.name_layout:
                // The currently displayed nickname is passed as the "name" extra.
                Intent it1 = new Intent(getActivity(), AccountChangeNameActivity.class);
                it1.putExtra("name", nickNameT.getText().toString());
                startActivity(it1);

                break;
            case R.id.name_audit:
                // The message quotes the nickname as displayed, which the last fetch set.
                AuditPop nameAuditPop = new AuditPop(mActivity,"昵称审核中","您修改的昵称\""+nickNameT.getText().toString()+"\"正在审核中，过程中系统为您临时生成一个昵称。");
                nameAuditPop.show();
                break;
            case R.id.name_audit_fail:
                AuditPop nameAuditFailPop = new AuditPop(mActivity,"昵称违规","您使用的昵称含有敏感词");
                nameAuditFailPop.show();
                break;
            case R.id.gender_layout:
                Intent it2 = new Intent(getActivity(), AccountChangeSexActivity.class);
                it2.putExtra("gender", gender);
                startActivity(it2);
                break;
            case R.id.auth_flag_layout:
                // Only the unverified label opens certification; a tap by a verified user does
                // nothing.
                if ("未认证".equals(authFlg.getText().toString())){
                    Intent it3 = new Intent(getActivity(), CertificationActivity.class);
                    startActivity(it3);
                }

                break;
            default:
                break;
        }
    }
}
