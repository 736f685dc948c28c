/*
 * Shows either a logged-in account card or a login form inside the full-screen group, depending on
 * whether the hosting AvLiveActivity's current live user is marked as logged in. Logging in posts
 * the typed credentials to the app's host, and on a 200 code builds and stores an AvLiveUserBean.
 * Logging out clears the flag and stores the user. Both then re-run onReplaceView so the opposite
 * layout is built, and ask the activity to re-check play permissions. The activity reference, the
 * two input fields and the register view are kept as fields so the click handlers and requestLogin
 * can reach them after setup.
 */
package com.yn.ynlive.ui.assistview

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.viewmodel.AvLiveUserBean
import com.yn.ynlive.mvp.viewmodel.Roomrole
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.global.loadImage
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.PrefUtils
import com.yn.ynlive.widget.ToastUtil
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AvLoginView : BaseView() {

    @SuppressLint("SetTextI18n")
    override fun onReplaceView(iView: IBaseContract.View, vFullGroup: ViewGroup) {
        super.onReplaceView(iView, vFullGroup)
        // onReplaceView is re-entered after both logout and login, so the content view from the
        // previous branch is dropped before a layout is chosen.
        this.vContentView = null
        // The cast throws ClassCastException if the contract view is not an AvLiveActivity.
        this.mAvLiveActivity = iView as AvLiveActivity
        val liveUser = this.mAvLiveActivity.mLiveUser
        // A missing live user is treated the same as a logged-out one.
        this.isExistLoginAccount = if (liveUser != null) {
            liveUser.isLogined
        } else {
            false
        }
        if (this.isExistLoginAccount) {
            // Already logged in: show the current account and its room role
            this.setContentView(R.layout.view_av_login)
            val vIconIv: ImageView? =
                vContentView?.findViewById<ImageView>(R.id.av_login_user_icon)
            val vNameTv: TextView? =
                vContentView?.findViewById<TextView>(R.id.av_login_user_name)
            val vExitTv: TextView? =
                vContentView?.findViewById<TextView>(R.id.av_login_user_exit)
            var currentRole: Roomrole? =
                mAvLiveActivity.mLiveBean.roomrole?.firstOrNull { it.id.equals(mAvLiveActivity.mLiveUser?.rid) }
            vIconIv?.loadImage(currentRole?.image)
            // StringBuilder appends null as the text "null", so user "Tom" with no matching role
            // shows "Tom null".
            vNameTv?.text = StringBuilder().append("").append(mAvLiveActivity.mLiveUser?.name)
                .append(' ').append(currentRole?.name)
                .toString()
            vExitTv?.setOnClickListener(View.OnClickListener {
                // The flag is persisted before permissions are re-checked, and the final
                // onReplaceView call now takes the login-form branch because isLogined is false.
                mAvLiveActivity.mLiveUser?.isLogined = false
                AvLiveUserUtils.getInstance().save(mAvLiveActivity, mAvLiveActivity.mLiveUser)
                mAvLiveActivity.processPlayPermissions()
                onReplaceView(iView, vFullGroup)
            })
        } else {
            // Not logged in: show the login form
            this.setContentView(R.layout.activity_av_login)
            this.vUserInput = vContentView?.findViewById<EditText>(R.id.av_login_user)
            this.vPassInput = vContentView?.findViewById<EditText>(R.id.av_login_pass)
            val vLoginBtn: Button? = vContentView?.findViewById<Button>(R.id.av_login_dl)
            // The non-null assertion throws if the layout has no login button.
            vLoginBtn!!.setOnClickListener(View.OnClickListener {
                var isUserInputEmpty: Boolean =
                    vUserInput?.text.toString().isEmpty()
                var isPassInputEmpty: Boolean =
                    vPassInput?.text.toString().isEmpty()
                // The user field is checked first, so only one error is shown per tap, and no
                // request is sent while either field is empty.
                if (isUserInputEmpty) {
                    vUserInput?.error = "不能为空"
                    return@OnClickListener
                } else if (isPassInputEmpty) {
                    vPassInput?.error = "不能为空"
                    return@OnClickListener
                } else {
                    requestLogin()
                }
            })
            // The listener is told first, then a single AvRegistView is created lazily and reused
            // on later taps with the app's register_url.
            vContentView?.findViewById<View>(R.id.av_login_zc)!!.setOnClickListener(View.OnClickListener {
                if (this.mOpenSecondaryListener != null) {
                    this.mOpenSecondaryListener!!.open()
                }
                if (vAvRegistView == null) {
                    vAvRegistView = AvRegistView()
                }
                vAvRegistView?.onCreateView(
                    this.mAvLiveActivity.mLiveBean.appinfo?.register_url,
                    iView,
                    vFullGroup
                )
            })
        }

    }

    fun keyBoardShow(height: Int) {
        // The label is hidden while the keyboard is up; the height argument is not read.
        this.vContentView?.findViewById<View>(R.id.av_login_label)?.setVisibility(View.GONE)
    }

    fun keyBoardHide(height: Int) {
        // Restores the label hidden by keyBoardShow.
        this.vContentView?.findViewById<View>(R.id.av_login_label)?.setVisibility(View.VISIBLE)
    }

    fun setOnOpenSecondaryListener(mOpenSecondaryListener: OnOpenSecondaryListener) {
        this.mOpenSecondaryListener = mOpenSecondaryListener
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onInitView() {

    }

    override fun onResumeView() {

    }

    /**
     * Builds the login URL by appending the fixed login path to appinfo.hosturl, sends the current
     * input text, and handles the JSON reply.
     */
    private fun requestLogin() {
        var loginUrl: StringBuilder =
            StringBuilder().append("").append(this.mAvLiveActivity.mLiveBean.appinfo?.hosturl)
        loginUrl.append("/Appapi/Member/login?jwt=0")
        var loginDis: Disposable =
            DataRepository.get()
                .getLoginInfo(loginUrl.toString(), vUserInput?.text.toString(), vPassInput?.text.toString())
                .compose(SchedulerTransformer())
                .subscribe(Consumer<JsonObject> { data ->
                    val code: Int = data.get("code").asInt
                    val msg: String = data.get("msg").asString
                    // Only code 200 counts as success; any other code shows the server's msg as a
                    // toast.
                    val status = code == 200
                    if (status) {
                        // The user_info object and the expired_time, member_id and token fields
                        // are all read from the nested data object.
                        val loginJsonObject: JsonObject = data.getAsJsonObject("data")
                        val userInfoJsonObject: JsonObject =
                            loginJsonObject.get("user_info").asJsonObject
                        val mId: String = userInfoJsonObject.get("id").asString
                        val mName: String = userInfoJsonObject.get("name").asString
                        val mRid: String = userInfoJsonObject.get("rid").asString
                        val mExpiredTime: String = loginJsonObject.get("expired_time").asString
                        val mMemberId: String = loginJsonObject.get("member_id").asString
                        val mToken: String = loginJsonObject.get("token").asString
                        // Keep the guest identity of the previously stored user, if any
                        val storedUser: AvLiveUserBean? =
                            AvLiveUserUtils.getInstance().getLiveUser(mContext, mAvLiveActivity.mLiveBean.appinfo?.appid!!)
                        val guestId: String
                        val guestName: String
                        val guestRid: String
                        if (storedUser != null) {
                            guestId = storedUser.guestId
                            guestName = storedUser.guestName
                            guestRid = storedUser.guestRid
                        } else {
                            guestId = ""
                            guestName = ""
                            guestRid = ""
                        }
                        val loginUser = AvLiveUserBean(
                            true,
                            mId,
                            mName,
                            mRid,
                            guestId,
                            guestName,
                            guestRid,
                            mAvLiveActivity.mLiveBean.appinfo?.appid!!,
                            mToken,
                            mMemberId,
                            mExpiredTime
                        )
                        AvLiveUserUtils.getInstance()
                            .save(mAvLiveActivity, loginUser)
                        // Stores 0L under the app's key.
                        PrefUtils.save(
                            mAvLiveActivity,
                            mAvLiveActivity.mLiveBean.appinfo?.key,
                            0L
                        )
                        // The activity's user is set before onReplaceView so the rebuilt view
                        // takes the logged-in branch.
                        mAvLiveActivity.mLiveUser = loginUser
                        onReplaceView(iView, vFullGroup)
                        mAvLiveActivity.processPlayPermissions()
                    } else {
                        ToastUtil.show(mAvLiveActivity, msg)
                    }
                }, Consumer<Throwable> { throwable -> ToastUtil.show(mContext, throwable.message) })
        // The subscription is handed to the presenter, if one exists, so its lifetime follows the
        // presenter's.
        mAvLiveActivity.mPresenter?.registerLifeManagement(loginDis)
    }

    /**
     * Set on each onReplaceView call from the live user's isLogined flag.
     */
    private var isExistLoginAccount: Boolean = false
    /**
     * Assigned in onReplaceView; requestLogin and the click handlers need it to be set first.
     */
    private lateinit var mAvLiveActivity: AvLiveActivity
    /**
     * Created on the first register tap and reused afterwards.
     */
    private var vAvRegistView: AvRegistView? = null
    private var vPassInput: EditText? = null
    private var mOpenSecondaryListener: OnOpenSecondaryListener? = null
    private var vUserInput: EditText? = null

    /**
     * Callback fired when the register link is tapped, before the register view is shown.
     */
    interface OnOpenSecondaryListener {
        fun open()
    }
}
