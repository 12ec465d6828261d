/*
 * Settings screen that shows the cache size and app version and lets the user clear the cache,
 * check for updates, toggle a stored push flag, and revoke the agreement or deregister. An update
 * check starts from a click that sends an UpdateRequest through the view model. The reply comes
 * back in startObserve, where its JSON config is parsed and compared with the installed version.
 * Both exit flows go through chained dialogs and then post mExitTask on a main-looper handler.
 * After three seconds that task resets stored flags and history, deletes files under the external
 * "callshow" directory, and closes all activities.
 */
package com.xd.callshow.swing.ui.mine

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXDeleteCacheDialog
import com.xd.callshow.swing.dialog.ZXDeleteDialog
import com.xd.callshow.swing.dialog.ZXDeleteUserDialog
import com.xd.callshow.swing.dialog.ZXFxVersionDialog
import com.xd.callshow.swing.model.UpdateBean
import com.xd.callshow.swing.model.UpdateInfoBean
import com.xd.callshow.swing.model.UpdateRequest
import com.xd.callshow.swing.ui.base.BaseVMZXActivity
import com.xd.callshow.swing.util.ActivityUtil
import com.xd.callshow.swing.util.AppSizeUtils
import com.xd.callshow.swing.util.AppUtils
import com.xd.callshow.swing.util.ChannelUtil
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.SPUtils
import com.xd.callshow.swing.util.SearchHiUtils
import com.xd.callshow.swing.util.ShowResultUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils
import com.xd.callshow.swing.vm.MainViewModel
import app.calls.core.util.ext.AgreementStore
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class MineZXActivity : BaseVMZXActivity<MainViewModel>() {

    /**
     * First confirmation dialog for account deletion. It is created on the first click and reused
     * afterwards; its listener is set again on each click.
     */
    private var unRegistAccountDialog: ZXDeleteDialog? = null
    /**
     * Second confirmation step, created lazily by showUnRegistAccoutTwo when the first dialog's
     * agree callback fires.
     */
    private var unRegistAccountDialogTwo: ZXDeleteDialog? = null
    private var deleteUserDialog: ZXDeleteUserDialog? = null
    /**
     * Replaced with a new dialog each time an update response reports a newer version.
     */
    private var versionDialog: ZXFxVersionDialog? = null

    override fun initVM(): MainViewModel {
        return getViewModel()
    }

    /**
     * Nothing is loaded here: the views are filled in initView, and update results arrive through
     * startObserve.
     */
    override fun initData() {

    }

    // 删除本地文件
    private fun deleteDir(dirPath: String?) {
        // Without write permission to external storage this returns without touching any file. The
        // local reset still clears the stored flags and history, but the files stay.
        val permission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (permission != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val file: File = File(dirPath)
        deleteDirAndFile(file)
    }

    /**
     * Runs the exit task on the UI thread and is shared by both exit flows. Because
     * deleteAllLocalData removes every pending callback, a second posting made before the first
     * one runs is dropped, so the reset and exit happen once.
     */
    private var mExitHandler = Handler(Looper.getMainLooper())
    private val mExitTask = object : Runnable {
        override fun run() {
            // Local data is reset before the activities are popped, so the reset finishes while
            // this activity still exists.
            deleteAllLocalData()
            ActivityUtil.getInstance().popAllActivity()
        }
    }

    private fun deleteAllLocalData() {
        //移除handler
        mExitHandler.removeCallbacksAndMessages(null)
        //初始化权限
        MmkvUtil.set("permission", 0L)
        //已同意隐私信息
        AgreementStore.agreementStatus = false
        //初始化开关
        SPUtils.getInstance().put("push", false)
        //清除搜索记录
        SearchHiUtils().clearHistory()
        //清除查询记录
        ShowResultUtils.clearHistory()

        //删除文件
        val file = Environment.getExternalStorageDirectory().path + File.separator + "callshow"
        // The target is the external storage root plus the separator plus "callshow", for example
        // "/storage/emulated/0/callshow".
        deleteDir(file)
    }

    /**
     * Removes a directory tree depth-first. A null or missing file returns at once, and a path
     * that is a plain file rather than a directory is left untouched.
     */
    private fun deleteDirAndFile(file: File?) {
        if (file == null) return
        if (!file.exists()) return
        // The directory is deleted after its children. File.delete only removes an empty
        // directory, so any directory that still holds a kept video or ring file survives.
        if (file.isDirectory) {
            //文件夹
            val files = file.listFiles() ?: return
            for (file1 in files) {
                if (file1.isFile) {
                    // Files are kept when their path appears as a substring of the stored
                    // "CallPhoneVideo" or "CallShowRing" value. For example, if the stored value
                    // is "/x/callshow/a.mp4", the file "/x/callshow/a.mp4" is skipped. Every other
                    // file is deleted.
                    if (MmkvUtil.getString("CallPhoneVideo") != null && MmkvUtil.getString("CallPhoneVideo").contains(file1.toString())) {
                        //有值 不删除 跳出循环
                        continue
                    }
                    if (MmkvUtil.getString("CallShowRing") != null && MmkvUtil.getString("CallShowRing").contains(file1.toString())) {
                        //有值 不删除 跳出循环
                        continue
                    }else{
                        //删除除来电秀以外文件
                        file1.delete()
                    }

                } else if (file1.isDirectory) {
                    // Subdirectories go through the same rules, so protected files deeper in the
                    // tree are also kept.
                    deleteDirAndFile(file1)
                }
            }
            //删除文件夹
            file.delete()
            return
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Records an analytics event each time the screen is opened.
        MobclickAgent.onEvent(this, "setting")

        // 设置沉浸状态栏
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        //显示缓存
        val fileSize = AppSizeUtils.getCacheSize(this)
        // Shows the current cache size as the formatted string returned by AppSizeUtils.
        findViewById<TextView>(R.id.iv_sz_qchc).text = fileSize
        //版本号
        val versionNam = AppUtils.getAppVersionName()
        // The version label is the installed version name prefixed with "V ", for example "V
        // 1.2.0".
        findViewById<TextView>(R.id.iv_update_right).text = "V $versionNam"
        //点击事件
        RxUtils.doubleClick(findViewById(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        //更新
        RxUtils.doubleClick(findViewById(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineZXActivity, "jcgx")

                val updateRequest = UpdateRequest()
                // Only fills in the request; the answer arrives later through getUpdateData in
                // startObserve.
                updateRequest.appSource = "ybldx"
                updateRequest.channelName = ChannelUtil.getChannel(this@MineZXActivity)
                updateRequest.configKey = "version_message_info"
                mViewModel.getMainUpdate(updateRequest)
            }
        })

        RxUtils.doubleClick(findViewById(R.id.rl_sz_qchc), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineZXActivity, "qchc")

                val fileSize = AppSizeUtils.getCacheSize(this@MineZXActivity)
                // The cache counts as empty only when the formatted text equals "0.00B" exactly.
                // Any other text, such as "12.35KB", opens the confirmation dialog.
                if (fileSize == "0.00B") {
                    Toast.makeText(this@MineZXActivity, "您的应用已经很干净了！", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    val deleteCacheDialog = ZXDeleteCacheDialog(this@MineZXActivity)
                    deleteCacheDialog.setSuListen(object : ZXDeleteCacheDialog.Linsten {
                        override fun onClick() {
                            // After clearing, the size is read again so the label shows the value
                            // left after the clear.
                            AppSizeUtils.clearCache(this@MineZXActivity)
                            val fileSize1 = AppSizeUtils.getCacheSize(this@MineZXActivity)
                            findViewById<TextView>(R.id.iv_sz_qchc).text = fileSize1
                        }
                    })
                    deleteCacheDialog.show()
                }
            }
        })

        //推送状态
        findViewById<CheckBox>(R.id.cb_push).isChecked = SPUtils.getInstance().getBoolean("push", false)
        // The checkbox starts from the "push" preference (default false), and each toggle writes
        // it back at once. deleteAllLocalData resets this key to false.
        findViewById<CheckBox>(R.id.cb_push).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.getInstance().put("push", isChecked)
        }

        RxUtils.doubleClick(findViewById(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = ZXDeleteDialog(this@MineZXActivity, 0)
                }
                // The listener is replaced on every click, so the first step always leads into
                // showUnRegistAccoutTwo.
                unRegistAccountDialog!!.setSurekListen(object : ZXDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = ZXDeleteUserDialog(this@MineZXActivity)
                }
                deleteUserDialog!!.setSureListen(object : ZXDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(this@MineZXActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // The 3 * 1000 ms delay gives 3000 ms, which matches the three seconds
                        // promised in the toast.
                        mExitHandler.postDelayed(mExitTask, 3 * 1000)
                    }

                })
                deleteUserDialog!!.show()
            }
        })
    }

    /**
     * Second step of deregistration. Agreeing shows a toast and schedules the same delayed exit
     * task that revoking the agreement uses.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = ZXDeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : ZXDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineZXActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mExitHandler.postDelayed(mExitTask, 3 * 1000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    override fun setLayoutId(): Int {
        return 2131427514

    }

    override fun startObserve() {
        // The observer is bound to this activity's lifecycle, so responses are handled only while
        // it is active.
        mViewModel.getUpdateData().observe(this, object : Observer<UpdateBean> {
            override fun onChanged(t: UpdateBean) {
                // configValue is parsed before the status is checked. Any status other than 1
                // shows the "already latest" toast.
                val updateInfoBean = Gson().fromJson<UpdateInfoBean>(
                        t.configValue,
                        UpdateInfoBean::class.java
                )
                if (t.status == 1) {
                    // If the parsed info or its versionId is null, no dialog or toast is shown at
                    // all.
                    if (updateInfoBean != null && updateInfoBean.versionId != null) {
                        // Compares the installed version name with versionId. A true result opens
                        // the update dialog with the version, body text, download URL and
                        // mustUpdate flag.
                        val updata = AppSizeUtils.isUpdata(
                                AppUtils.getAppVersionName(),
                                updateInfoBean.versionId!!
                        )
                        if (updata) {
                            versionDialog = ZXFxVersionDialog(
                                    this@MineZXActivity,
                                    updateInfoBean.versionId!!,
                                    updateInfoBean.versionBody!!,
                                    updateInfoBean.downloadUrl!!,
                                    updateInfoBean.mustUpdate!!
                            )

                            versionDialog!!.show()
                        } else {
                            // The message is the same as the one shown for a non-1 status, so the
                            // user cannot tell "no newer version" from "status not 1".
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }

            }
        })
    }
}
