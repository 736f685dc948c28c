/*
 * Runs the chat panel of a live room: it shows the chat list, offers colour-bar items and
 * emoticons in a bottom panel, and posts messages to the server. onInitView starts two network
 * loads, the emoticon navigation and the colour-bar list, whose results fill the emoticon layout
 * and the colour-bar list. Emoticon pages are filled on request through fillEmoJeList, which reads
 * a group from the local database and falls back to the network. isShowColorBar and isShowEmoJe
 * track which bottom panel is open and are cleared by keyboard, touch and send events. Sending
 * goes through requestChatMessage, which throttles each message type by limits from the user's
 * room role and, on success, hands the sent record to the activity. The activity feeds messages
 * back through responseChatHistory and responseChatSocket, and responseChatSocket does nothing
 * until responseChatHistory has created the adapter.
 */
package com.yn.ynlive.ui.assistview

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hzzh.baselibrary.net.transformer.SchedulerTransformer
import com.yn.ynlive.R
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.dao.EmoJeDao
import com.yn.ynlive.mvp.repository.DataRepository
import com.yn.ynlive.mvp.view.IEmojiView
import com.yn.ynlive.mvp.viewmodel.ChatRecordBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBean
import com.yn.ynlive.mvp.viewmodel.EmoJeBeanNav
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.ui.activity.AvLiveActivity
import com.yn.ynlive.ui.adapter.AvLiveChatAdapter
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.AvLiveUserUtils
import com.yn.ynlive.util.EmojiUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.emoje.EmoticonEditText
import com.yn.ynlive.widget.emoje.EmoticonLinearLayout
import com.yn.ynlive.widget.emoje.EmoticonViewPager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * Registered in onInitView with the emoticon layout, both as its content view and as its
 * item-click listener, so emoticon taps, deletes and page requests all arrive here.
 */
class AvChatView : BaseView(), EmoticonLinearLayout.OnItemClick, IEmojiView {

    @BindView(R.id.av_chat_list)
    lateinit var vChatRecycler: RecyclerView

    @BindView(R.id.av_chat_bottom)
    lateinit var vRootBottom: View

    @BindView(R.id.av_chat_input)
    lateinit var vEmoticonEdit: EmoticonEditText

    @BindView(R.id.av_chat_color_bar)
    lateinit var vColorBarView: View

    @BindView(R.id.av_chat_color_bar_recycler)
    lateinit var vColorBarRecycler: RecyclerView

    @BindView(R.id.av_chat_emoje)
    lateinit var vEmoJeRootView: View

    @BindView(R.id.av_chat_emoticon_layout)
    lateinit var vEmoJeLinearLayout: EmoticonLinearLayout

    @BindView(R.id.av_chat_emoticon_page)
    lateinit var vEmoticonPage: EmoticonViewPager

    /**
     * Set in onInitView; every request builds its URL from this activity's
     * mLiveBean.appinfo.hosturl, so no request method may run before onInitView.
     */
    private lateinit var mAvLiveActivity: AvLiveActivity

    /**
     * The colour-bar click handler indexes this list by adapter position, so it must stay the same
     * list the adapter was given.
     */
    private var mColourBarList: MutableList<EmoJeBean>? = null

    /**
     * Keyed by group name and written on each page fill; a later fill of the same group replaces
     * the entry.
     */
    private val mEmoJeBeanMap: MutableMap<String, List<EmoJeBean>> = mutableMapOf()

    /**
     * Indexed by page position in processChildViewPage.
     */
    private var mEmoJeBeanNavList: List<EmoJeBeanNav>? = null

    /**
     * Created once by responseChatHistory and null until then.
     */
    private var mAvLiveChatAdapter: AvLiveChatAdapter? = null

    /**
     * Starting with both flags false, the onClick branches and the resets elsewhere keep at most
     * one of the two true at a time.
     */
    private var isShowColorBar: Boolean = false

    private var isShowEmoJe: Boolean = false

    /**
     * Epoch milliseconds, updated only after the interval check passes, so a rejected send does
     * not restart the wait.
     */
    var lastSendMessageTime: Long = 0 // 最后一次发送聊天时间

    /**
     * Same rule as lastSendMessageTime, applied to colour-bar sends.
     */
    var lastSendCaiTiaoTime: Long = 0 // 最后一次发送彩条时间

    var mSendChatRecordBean: ChatRecordBean? = null // 发送的对象

    override fun onReplaceView(iView: IBaseContract.View, vFullGroup: ViewGroup) {
        super.onReplaceView(iView, vFullGroup)
        setContentView(R.layout.view_av_chat)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInitView() {
        // The cast throws ClassCastException if the hosting view is not an AvLiveActivity.
        mAvLiveActivity = iView as AvLiveActivity
        vEmoJeLinearLayout.setViewContent(this)
        requestEmoJeNavigation()  // 获取表情导航
        requestColourBar()  // 获取彩条数据
        vEmoJeLinearLayout.setOnItemClick(this)
        // Only hides the panel views; the flags are cleared by keyBoardShow when the keyboard
        // opens.
        vEmoticonEdit.setOnClickListener { hideAllBottom() }
        // Returning false lets the touch still reach the RecyclerView, so scrolling the list
        // closes any open panel without blocking the scroll.
        vChatRecycler.setOnTouchListener { v, event ->
            if (isShowColorBar || isShowEmoJe) {
                hideAllBottom()
                isShowColorBar = false
                isShowEmoJe = false
            }
            false
        }
    }

    fun notifyDataSetChanged() {
        mAvLiveChatAdapter?.notifyDataSetChanged()
    }

    @OnClick(R.id.av_chat_caitiao_entrance, R.id.av_chat_emoje_entrance, R.id.av_chat_send)
    fun onClick(vItemView: View) {
        when (vItemView.id) {
            // With the emoji panel open and the colour bar closed, the toggle sets the colour-bar
            // flag to true and the emoji branch forces it to stay true, so the tap switches
            // panels. With the colour bar already open, the flag becomes false and the panel stays
            // hidden.
            R.id.av_chat_caitiao_entrance -> {
                isShowColorBar = !isShowColorBar
                if (isShowEmoJe) {
                    isShowEmoJe = false
                    isShowColorBar = true
                }
                hideAllBottom()
                if (isShowColorBar) {
                    SystemUtil.closeSoftInputWindow(mContext as Activity)
                    // The panel becomes visible 200 ms after the keyboard is asked to close.
                    vRootBottom.postDelayed({
                        vRootBottom.visibility = View.VISIBLE
                        vColorBarView.visibility = View.VISIBLE
                    }, 200)
                }
            }
            R.id.av_chat_emoje_entrance -> {
                isShowEmoJe = !isShowEmoJe
                if (isShowColorBar) {
                    isShowColorBar = false
                    isShowEmoJe = true
                }
                hideAllBottom()
                // Unlike the colour-bar branch, this closes the keyboard even when the tap turns
                // the emoji panel off.
                SystemUtil.closeSoftInputWindow(mContext as Activity)
                if (isShowEmoJe) {
                    vRootBottom.postDelayed({
                        vRootBottom.visibility = View.VISIBLE
                        vEmoJeRootView.visibility = View.VISIBLE
                    }, 200)
                }
            }
            R.id.av_chat_send -> {
                hideAllBottomAndSoftKey()
                // chatType 0 marks a plain public text message; the text is sent as typed.
                requestChatMessage(0, vEmoticonEdit.text.toString())
            }
        }
    }

    /**
     * The height is not used; clearing both flags means the next entrance tap toggles from a
     * closed state.
     */
    fun keyBoardShow(height: Int) {
        isShowEmoJe = false
        isShowColorBar = false
        hideAllBottom()
    }

    fun keyBoardHide(height: Int) {
        // Hides the status bar whenever the keyboard closes.
        SystemUtil.setStatusBarVisible(mContext as Activity, false)
    }

    /**
     * Only changes visibility; callers that mean the panels are closed also reset the flags
     * themselves.
     */
    private fun hideAllBottom() {
        vColorBarView.visibility = View.GONE
        vEmoJeRootView.visibility = View.GONE
        vRootBottom.visibility = View.GONE
    }

    private fun hideAllBottomAndSoftKey() {
        hideAllBottom()
        isShowColorBar = false
        isShowEmoJe = false
        SystemUtil.closeSoftInputWindow(mContext as Activity)
    }

    /**
     * position selects the navigation entry for the page; if the navigation list has not loaded,
     * null is passed to the pager.
     */
    private fun processChildViewPage(position: Int, mGroupName: String, mEmoJeBeanList: List<EmoJeBean>) {
        mEmoJeBeanMap[mGroupName] = mEmoJeBeanList
        vEmoticonPage.addEmoJePage(mEmoJeBeanNavList?.get(position), mEmoJeBeanList)
    }

    /*************************************************
     * 点击表情元素
     */
    override fun itemEmoJeClick(emoJeBean: EmoJeBean?) {
        // The edit text inserts the chosen emoticon itself.
        vEmoticonEdit.itemEmoJeClick(emoJeBean)
    }

    /*************************************************
     * 点击表情删除
     */
    override fun deleteEmoJeClick() {
        // The edit text handles the deletion itself.
        vEmoticonEdit.deleteEmoJeClick()
    }

    /*************************************************
     * 获取彩条数据
     */
    private fun requestColourBar() {
        val mUrl = "" + mAvLiveActivity.mLiveBean.appinfo?.hosturl + "/Appapi/Caitiao/all"
        val disposable = DataRepository.get()
            .getColourBarList(mUrl)
            .compose(SchedulerTransformer())
            .subscribe(Consumer { mJsonObject ->
                val mCode = mJsonObject["code"].asInt
                val mMsg = mJsonObject["msg"].asString
                if (mCode == 200) {
                    val mArray = mJsonObject.getAsJsonArray("data")
                    mColourBarList = Gson().fromJson(mArray, object : TypeToken<MutableList<EmoJeBean>>() {}.type)
                    if (null != mColourBarList) {
                        val mEmoJeDao = AppDataBaseHelper.getInstance(mAvLiveActivity).emoJeDao

                        // 添加直播标识和组标识
                        mColourBarList!!.forEach {
                            // "--" is the same fallback key fillEmoJeList and requestEmoJeList
                            // use, so database lookups match rows stored without a key.
                            val mKey: String = mAvLiveActivity.mLiveBean.appinfo?.key ?: "--"
                            it.liveCode = mKey
                            // Each colour-bar item's own code becomes its group name, so every
                            // item forms a group of one.
                            it.groupName = it.code
                        }
                        mEmoJeDao.insertAll(mColourBarList!!)

                        val mBarList = mColourBarList!!
                        // EMOJI_UPDATE carries the list of colour-bar and emoji items just loaded,
                        // for other subscribers.
                        EventBus.getDefault().post(EventBusBean(EventBusBean.EMOJI_UPDATE, mBarList))

                        val mColorBarAdapter = ColorBarAdapter(mBarList)
                        vColorBarRecycler.layoutManager = LinearLayoutManager(mContext)
                        vColorBarRecycler.adapter = mColorBarAdapter
                        // i is the adapter position, which matches mColourBarList because the
                        // adapter was built from that list.
                        mColorBarAdapter.setOnItemClickListener { _, _, i ->
                            val mItemIcon = mColourBarList!![i]
                            hideAllBottomAndSoftKey()
                            // For an item with code "x" this sends ":caitiao[x]" as chatType 1.
                            val mContent = ":caitiao[" + mItemIcon.code + "]"
                            requestChatMessage(1, mContent)
                        }
                    }
                }
            }, Consumer {
            })

        // The disposable is handed to the host view to hold with its other request disposables.
        iView.addRetrofitDisposable(disposable)

    }

    /*********************************************************
     * 发送消息
     */
    private fun requestChatMessage(chatType: Int, data: String) {
        // TextUtils.isEmpty only checks for null or zero length, so text of spaces still gets
        // through.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.show(mAvLiveActivity, "发送内容不能为空")
            return
        }

        var token = ""
        var rid = 0
        var id = ""
        var name = ""

        // The role is matched by userinfo.rid when there is no live user, by rid for a logged-in
        // user and by guestRid for a guest; firstOrNull yields null when no role matches.
        val mRoomRole = mAvLiveActivity.mLiveBean.roomrole?.firstOrNull { roomRole ->
            if (null == mAvLiveActivity.mLiveUser) {
                val mUserId = mAvLiveActivity.mLiveBean.userinfo?.rid!!.toString()
                roomRole.id == mUserId
            } else {
                val mLiveUser = mAvLiveActivity.mLiveUser
                if (mLiveUser!!.isLogined) {
                    roomRole.id == mLiveUser.rid
                } else {
                    roomRole.id == mLiveUser.guestRid
                }
            }
        }

        val mType = if (chatType == 0) {
            "public"
        } else {
            "caitiao"
        }

        // Example: limit_chat_time 3 gives 3000 ms, so a chat sent 2500 ms after the last accepted
        // one is rejected. The time is stamped before the server replies, so a send that later
        // fails still counts.
        if (chatType == 0) {
            val curTime = System.currentTimeMillis()
            val sendInterval = curTime - lastSendMessageTime

            if (sendInterval < mRoomRole?.limit_chat_time!! * 1000) {
                ToastUtil.show(mAvLiveActivity, "发送失败,聊天发送间隔过短")
                return
            }
            lastSendMessageTime = curTime
        } else {
            val curTime = System.currentTimeMillis()

            val sendInterval = curTime - lastSendCaiTiaoTime

            if (sendInterval < mRoomRole?.limit_colorbar_time!! * 1000) {
                ToastUtil.show(mAvLiveActivity, "发送失败,彩条发送间隔过短")
                return
            }
            lastSendCaiTiaoTime = curTime
        }

        // The same three-way choice as the role lookup picks the identity; a token is sent only
        // for a logged-in user and stays empty otherwise.
        if (null == mAvLiveActivity.mLiveUser) {
            id = mAvLiveActivity.mLiveBean.userinfo?.id!!
            name = mAvLiveActivity.mLiveBean.userinfo?.name!!
            rid = mAvLiveActivity.mLiveBean.userinfo?.rid!!
        } else {
            val mLiveUser = mAvLiveActivity.mLiveUser
            if (mLiveUser!!.isLogined) {
                token = mLiveUser.token
                id = mLiveUser.id
                name = mLiveUser.name
                rid = mLiveUser.rid.toInt()
            } else {
                id = mLiveUser.guestId
                name = mLiveUser.guestName
                rid = mLiveUser.guestRid.toInt()
            }
        }
        val mSendChatRecordBean = ChatRecordBean()
        mSendChatRecordBean.setId(id)
        mSendChatRecordBean.setF_rid(rid.toString())
        mSendChatRecordBean.setF_name(name)
        mSendChatRecordBean.setData(data)
        // The bean is also kept in a field; the success callback echoes this send's own bean into
        // the local chat list, so a second send before the first reply cannot take its place.
        this.mSendChatRecordBean = mSendChatRecordBean


        val mUrl = "" + mAvLiveActivity.mLiveBean.appinfo?.hosturl + "/Appapi/Chat/handle"
        // The action is "message", the unused fields are sent as empty strings, and mType tells
        // public text from a colour bar.
        val disposable = DataRepository.get()
            .getHandlerChat(mUrl, "message", token, id,
                name, rid, "", "", "",
                data, "", mType)
            .compose(SchedulerTransformer())
            .subscribe(Consumer { mJsonObject ->
                val mCode = mJsonObject["code"].asInt
                val mMsg = mJsonObject["msg"].asString
                if (mCode == 200) {
                    ToastUtil.show(mAvLiveActivity, mMsg)

                    // The input is cleared on success even for colour-bar sends, which never read
                    // it.
                    vEmoticonEdit.setText("")

                    // isOneself true makes the list scroll to the new message in
                    // responseChatSocket.
                    mAvLiveActivity.responseChatSocket(true,
                        mSendChatRecordBean)

                } else if (mCode == 401) {
                    ToastUtil.show(mAvLiveActivity, "登录身份信息失效,请重新登录")
                    // Dropping the stored user and nulling mLiveUser makes the next send fall back
                    // to the userinfo identity.
                    AvLiveUserUtils.getInstance().removeLiveUser(mAvLiveActivity, mAvLiveActivity.mLiveUser?.appId)
                    mAvLiveActivity.mLiveUser = null
                } else {
                    ToastUtil.show(mAvLiveActivity, mMsg)
                }
            }, Consumer {
                // Network or parse errors only show a generic failure toast; the interval stamp
                // set before the request stays.
                ToastUtil.show(mAvLiveActivity, "发送失败")
            })
        iView.addRetrofitDisposable(disposable)

    }

    /*************************************************
     * 请求表情导航栏数据
     */
    private fun requestEmoJeNavigation() {
        val mUrl = "" + mAvLiveActivity.mLiveBean.appinfo?.hosturl + "/Appapi/Phiz/nav"
        val disposable = DataRepository.get()
            .getEmoJeNav(mUrl)
            .compose(SchedulerTransformer())
            .subscribe(Consumer { mJsonObject ->
                val mCode = mJsonObject["code"].asInt
                val mMsg = mJsonObject["msg"].asString
                // Any code other than 200 and any error leave the navigation unset.
                if (mCode == 200) {
                    val mArray = mJsonObject["data"]

                    mEmoJeBeanNavList = Gson().fromJson(mArray, object : TypeToken<MutableList<EmoJeBeanNav>>() {}.type)

                    vEmoJeLinearLayout.setNavigationData(mEmoJeBeanNavList)
                }
            }, Consumer {
            })

        iView.addRetrofitDisposable(disposable)

    }

    /*************************************************
     * 从网络获取一组表情，存入数据库并显示
     */
    private fun requestEmoJeList(position: Int, mGroupName: String, mEmoJeDao: EmoJeDao) {
        // The group name is appended as the code query parameter.
        val mUrl = "" + mAvLiveActivity.mLiveBean.appinfo?.hosturl + "/Appapi/Phiz/page?jwt=0&code=" + mGroupName
        val mKey = mAvLiveActivity.mLiveBean.appinfo?.key ?: "--"

        val disposable = DataRepository.get()
            .getEmoJeList(mUrl)
            .compose(SchedulerTransformer())
            .subscribe(Consumer { mJsonObject ->
                val mCode = mJsonObject["code"].asInt
                val mMsg = mJsonObject["msg"].asString
                if (mCode == 200) {
                    val mArray = mJsonObject["data"]
                    val mEmoJeBeanList: MutableList<EmoJeBean>? = Gson().fromJson(mArray, object : TypeToken<MutableList<EmoJeBean>>() {}.type)
                    // 添加组标识和直播标识

                    mEmoJeBeanList!!.forEach {
                        it.groupName = mGroupName
                        it.liveCode = mKey
                    }

                    // If rows for the group exist and isUpdate reports true, the old rows are
                    // deleted before the insert; otherwise the new list is just inserted. The
                    // error path also inserts, and every path posts EMOJI_UPDATE.
                    mEmoJeDao.findGroup(mKey, mGroupName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            if (!it.isEmpty() && EmojiUtils.getInstance()?.isUpdate(mKey) == true) {
                                mEmoJeDao.delete(it)
                                mEmoJeDao.insertAll(mEmoJeBeanList)
                                EventBus.getDefault().post(EventBusBean(EventBusBean.EMOJI_UPDATE, mEmoJeBeanList))
                            } else {
                                mEmoJeDao.insertAll(mEmoJeBeanList)
                                EventBus.getDefault().post(EventBusBean(EventBusBean.EMOJI_UPDATE, mEmoJeBeanList))
                            }
                        }, Consumer {
                            mEmoJeDao.insertAll(mEmoJeBeanList)
                            EventBus.getDefault().post(EventBusBean(EventBusBean.EMOJI_UPDATE, mEmoJeBeanList))
                        })

                    // The page is built from the network list without waiting for the database
                    // step.
                    mEmoJeBeanList.let { processChildViewPage(position, mGroupName, it) }
                }
            }, Consumer {
            })

        iView.addRetrofitDisposable(disposable)

    }

    /************************************************
     * 填充表情列表
     */
    override fun fillEmoJeList(position: Int, mGroupName: String) {
        val mEmoJeDao = AppDataBaseHelper.getInstance(iView.findContext()!!).emoJeDao
        val mKey = mAvLiveActivity.mLiveBean.appinfo?.key ?: "--"

        mEmoJeDao.findGroup(mKey, mGroupName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Cached rows are used only when they exist and isUpdate is not true; if
                // EmojiUtils.getInstance() returns null, the comparison still passes and the cache
                // is used. An empty group or a pending update goes to the network.
                if (!it.isEmpty() && EmojiUtils.getInstance()?.isUpdate(mKey) != true) {
                    processChildViewPage(position, mGroupName, it)
                } else {
                    requestEmoJeList(position, mGroupName, mEmoJeDao)
                }
            }, Consumer {
                // A database error also falls back to the network.
                requestEmoJeList(position, mGroupName, mEmoJeDao)
            })
    }

    /**
     * Only the first call builds the adapter; later calls are ignored and their list is not shown.
     */
    fun responseChatHistory(mChatRecordList: MutableList<ChatRecordBean>) {
        if (null == mAvLiveChatAdapter) {
            mAvLiveChatAdapter = AvLiveChatAdapter(mAvLiveActivity, mChatRecordList)
            vChatRecycler.layoutManager = LinearLayoutManager(mAvLiveActivity)
            vChatRecycler.setHasFixedSize(false)
            vChatRecycler.adapter = mAvLiveChatAdapter
            // Passing the list size scrolls toward the end of the history.
            vChatRecycler.smoothScrollToPosition(mChatRecordList.size)
        }
    }

    /**
     * Messages are appended only after the history adapter exists; only the user's own messages
     * scroll the list.
     */
    fun responseChatSocket(isOneself: Boolean, mChatRecordBean: ChatRecordBean) {
        if (null != mAvLiveChatAdapter) {
            mAvLiveChatAdapter?.addData(mChatRecordBean)
            if (isOneself) {
                vChatRecycler.smoothScrollToPosition(mAvLiveChatAdapter?.data!!.size)
            }
        }
    }

    override fun onResumeView() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Loads each item's image URL into the row icon with Glide; clicks are handled in
     * requestColourBar.
     */
    inner class ColorBarAdapter(data: MutableList<EmoJeBean>) :
        BaseQuickAdapter<EmoJeBean, BaseViewHolder>(R.layout.item_av_color_bar, data) {
        override fun convert(helper: BaseViewHolder?, item: EmoJeBean?) {
            val mItemIcon: ImageView? = helper?.getView(R.id.av_color_bar_icon)
            GlideApp.with(mContext).load(item?.image).into(mItemIcon!!)
        }
    }

}
