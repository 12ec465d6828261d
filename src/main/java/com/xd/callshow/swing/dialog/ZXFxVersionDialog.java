/*
 * Shows an app-update dialog with the release description; the update button downloads the APK
 * from apkUrl through ApkDownloader, shows percent progress, then starts the install. onCreate
 * sets the layout and calls initView, which binds the views and clicks, deletes any earlier file
 * at files/xiya/xiya.apk and sets that path as saveDir. downLoadApk needs saveDir, so it must run
 * after initView. The back key cannot cancel the dialog; it closes through the skip or close
 * buttons, or after a successful install when mustUpdate is "false".
 */
package com.xd.callshow.swing.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xd.callshow.swing.R;
import com.xd.callshow.swing.util.ToastUtils;

import java.io.File;

import com.appupdate.download.ApkDownloader;

public class ZXFxVersionDialog extends Dialog {

    public Window mDialogWindow;
    public Activity context;
    public String version;//版本号
    public String description;//描述
    public String apkUrl;//下载地址
    public Linstener mLinstener;
    public TextView mBtUpdate;
    public TextView mBtNoUpdate;
    public TextView mTvDescription;
    public ImageView mIvClose = null;
    public File saveDir = null;
    /**
     * Only the exact string "false" is checked; any other value, including null, keeps the dialog
     * open after install.
     */
    public String mustUpdate;
    public TextView mTvProgress;
    public ProgressBar mProgressBar;
    public LinearLayout mLinearLayout;
    public String mPath;

    public ZXFxVersionDialog(Activity context, String version, String description, String url, String mustUpdate) {
        super(context, R.style.loginDialogStyle);
        this.context = context;
        this.version = version;
        this.description = description;
        this.mustUpdate = mustUpdate;
        this.apkUrl = url;
    }


    private void initView() {
        mBtUpdate = findViewById(R.id.update_set);
        mBtNoUpdate = findViewById(R.id.update_unsure);
        mIvClose = findViewById(R.id.dialog_sf_xversions);
        mTvDescription = findViewById(R.id.update_explanation);
        mTvProgress = findViewById(R.id.update_progress_text);
        mProgressBar = findViewById(R.id.update_progress);
        mLinearLayout = findViewById(R.id.ll_update_buttons);
        mTvDescription.setText(description);
        
        mBtNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //判断文件是否存在,如果存在就删除文件(文件夹下所有的文件)
        String sPath = context.getFilesDir().getAbsolutePath() + "/xiya/xiya.apk";
        File file = new File(sPath);
        RecursionDeleteFile(file);
        //准备我们的路径
        saveDir = new File(sPath);
        // This check only shows a toast; the download targets internal storage and still goes
        // ahead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("开始下载");
                // Hiding the button row while the bar shows stops a second download from starting;
                // both failure callbacks bring the row back.
                mProgressBar.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                downLoadApk();
            }
        });
    }

    /**
     * Deletes a file, or a directory depth-first, removing the children before the directory
     * itself because File.delete fails on a non-empty directory. A path that does not exist is
     * neither a file nor a directory and is left alone.
     */
    public void RecursionDeleteFile( File file)   //删除文件夹
    {
        //如果是文件，删除，如果是文件夹，递归删除
        if(file.isFile())
        {
            file.delete();
            return;
        }
        if(file.isDirectory())
        {
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0)
            {
                file.delete();
                return;
            }
            for(File childFile1:childFile)
            {
                RecursionDeleteFile(childFile1);
            }
            file.delete();
        }
    }


    public void downLoadApk() {
        ApkDownloader.with(context)
                .url(apkUrl)
                .savePath(saveDir.getAbsolutePath())
                .listener(new ApkDownloader.DownloadCallback() {

                    @Override
                    public void onFail(Exception error) {
                        mProgressBar.setVisibility(View.GONE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        // The percent is computed in long before the int cast. For example,
                        // current 512000 of total 2048000 gives 51200000/2048000 = 25, so large
                        // sizes do not overflow int.
                        mTvProgress.setText("升级中(" + (int) ((current * 100) / total) + "%)");
                        mProgressBar.setProgress((int) ((current * 100) / total));
                    }

                    @Override
                    public void onComplete(String path) {
                        mTvProgress.setText("升级中(" + 100 + "%)");
                        mProgressBar.setProgress(100);
                        //开始安装
                        ApkDownloader.installApk(context, path, new ApkDownloader.InstallCallback() {
                            @Override
                            public void onSuccess() {
                                // An optional update closes the dialog; otherwise the progress
                                // text is cleared and the buttons return, and the dialog stays
                                // open.
                                if ("false".equals(mustUpdate)) {
                                    dismiss();
                                }else {
                                    mTvProgress.setText("");
                                    mProgressBar.setVisibility(View.GONE);
                                    mLinearLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            @Override
                            public void onFail(Exception error) {
                                System.out.println("错误信息: " +error.getMessage());
                                mProgressBar.setVisibility(View.GONE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void cancle() {

                    }
                }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_x_vrersions);
        // The back key does not close the dialog, so only the dismiss() calls in the listeners do.
        setCancelable(false);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    public void setDismissListener(Linstener linstener) {
        this.mLinstener = linstener;
    }

    //定义回调接口
    public interface Linstener {
        void onClick(View view);
    }
}
