/*
 * Shows one live room found by search and lets the user search again, favorite the room, or enter
 * it. Room data arrives as LiveBean JSON in the "data" extra, from the launching intent or from
 * onNewIntent, and initView parses it into the title, the search box, the background image and the
 * favorite state. A search goes to the presenter, whose result comes back through responseSearch
 * and is re-serialized so that it runs through the same initView path. The field bean holds the
 * last parsed room, and the collect and enter buttons act on it.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.LiveSearchResultPresenter
import com.yn.ynlive.mvp.view.ILiveSearchResultView
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.LiveBean
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.LiveCollectUtils
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import org.greenrobot.eventbus.EventBus

class LiveSearchResultActivity:BaseActivity<LiveSearchResultPresenter>(),ILiveSearchResultView{


    @BindView(R.id.live_result_title)
    lateinit var vLiveName:TextView

    @BindView(R.id.live_search_bg)
    lateinit var vSearchBg:ImageView

    @BindView(R.id.live_search)
    lateinit var vSearch:EditText

    @BindView(R.id.live_search_result)
    lateinit var vSearchResult:View

    @BindView(R.id.live_search_delete)
    lateinit var vDel:View

    @BindView(R.id.live_result_collect)
    lateinit var vCollect:TextView

    @BindView(R.id.live_result_enter)
    lateinit var vEnter:Button

    /**
     * Set only in initView; a null data string returns early and leaves the previous room in
     * place.
     */
    var bean:LiveBean? = null

    /**
     * The wait view shown before initView is cleared either by onComplete at the end of initView
     * or by a reminder view when the room is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_search_result, StatusBar.Theme.THEME1)
        vSearch.isSelected = true
        vSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The result arrives later through responseSearch; clearing the result area's
                    // background here leaves it cleared for the found room.
                    uiLoad.onWait()
                    vSearchResult.background = null
                    mPresenter?.search(vSearch.text.toString())
                    return true
                }else{
                    return false
                }
            }
        })

        vSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The delete button appears only for non-blank text, so text made only of spaces
                // still hides it.
                if (s!=null && !s.isBlank()){
                    vDel.visibility = View.VISIBLE
                }else{
                    vDel.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        uiLoad.onWait()
        initView(intent.getStringExtra("data"))
    }

    /**
     * A re-delivered intent reuses this activity and reloads the view from the new intent's "data"
     * extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initView(intent?.getStringExtra("data"))
    }

    /**
     * Expects LiveBean JSON; a missing string or a parsed bean with no type shows the not-found
     * reminder instead of room details.
     */
    private fun initView(data:String?){
        if (data == null){
            uiLoad.onRemindView1("该直播室不存在\n请联系相关工作人员确认吧~", R.mipmap.icon_live_no_find)
            return
        }
        var name: String? = null
        var key:String? = null
        var bg:String? = null
        var res:Int = 0
        bean = Gson().fromJson(data,LiveBean::class.java)
        // A "room" type reads appinfo and uses icon_live_search_def as the image fallback; any
        // other non-null type reads txtLiveInfo and uses icon_live_search_def2.
        when(bean?.type){
            null -> {
                uiLoad.onRemindView1("该直播室不存在\n请联系相关工作人员确认吧~", R.mipmap.icon_live_no_find)
                return
            }
            "room" ->{
                name = bean?.appinfo?.name
                key = bean?.appinfo?.key
                bg = bean?.appinfo?.app_bg1
                res = R.mipmap.icon_live_search_def
            }
            else ->{
                name = bean?.txtLiveInfo?.name
                key = bean?.txtLiveInfo?.key
                bg = bean?.txtLiveInfo?.app_bg1
                res = R.mipmap.icon_live_search_def2
            }
        }
        // The presenter gets the key, and the search box is filled with it and its cursor is moved
        // to the end.
        mPresenter?.key = key
        vLiveName.text = name
        vSearch.setText(key)
        vSearch.setSelection(vSearch.text.length)
        // The same drawable is used while loading and when loading fails.
        GlideApp.with(this)
                .load(bg)
                .placeholder(res)
                .error(res).into(vSearchBg)
        // The favorite check answers asynchronously, so each callback first checks that the view
        // binding exists before touching vCollect.
        LiveCollectUtils.isCollect(this,bean?.code,object :LiveCollectUtils.CollectInterface{
            override fun error(msg: String?) {
                if (this@LiveSearchResultActivity::vCollect.isInitialized){
                    vCollect.isSelected = false
                    vCollect.text = "加入收藏"
                }
            }

            override fun success(any: Any?) {
                if (this@LiveSearchResultActivity::vCollect.isInitialized){
                    vCollect.isSelected = true
                    vCollect.text = "已收藏"
                }
            }
        })
        uiLoad.onComplete()
    }

    /**
     * Posts EventBusBean(SEARCH, key) only when the result has a type, then sends the result back
     * through initView as JSON; a result without a type ends on the not-found reminder.
     */
    override fun responseSearch(data: LiveBean?) {
        if ( data == null){
            initView(null)
            return
        }
        data.toStr()
        if (data.type != null){
            var key:String? = null
            when(data.type){
                "room" ->{
                    key = data.appinfo?.key
                }
                else ->{
                    key = data.txtLiveInfo?.key
                }
            }
            EventBus.getDefault().post(EventBusBean(EventBusBean.SEARCH,key))
        }
        initView(Gson().toJson(data))

    }


    @OnClick(R.id.live_back,R.id.live_search_delete,R.id.live_result_collect,R.id.live_result_enter)
    fun onClick(v:View){
        when(v.id){
            R.id.live_back ->{
                onBackPressed()
            }
            R.id.live_search_delete ->{
                vSearch.setText("")
            }
            R.id.live_result_collect ->{
                // isSelected is the current favorite state, and it is passed in so the call can
                // add or remove the favorite; in success the toast and label are chosen from the
                // old state before it is flipped.
                LiveCollectUtils.collect(this,bean!!,vCollect.isSelected,object : LiveCollectUtils.CollectInterface{
                    override fun error(msg: String?) {
                        if (vCollect.isSelected){
                            showToast("取消收藏失败")
                        }else{
                            showToast("收藏失败")
                        }
                    }

                    override fun success(any: Any?) {
                        if (vCollect.isSelected){
                            showToast("取消收藏成功")
                            vCollect.text = "加入收藏"
                        }else{
                            showToast("收藏成功")
                            vCollect.text = "已收藏"
                        }
                        vCollect.isSelected = !vCollect.isSelected
                    }
                })
            }
            R.id.live_result_enter ->{
                // Entering requires a parsed room with a type; the presenter then calls back
                // joinLive.
                if (bean == null || bean?.type == null){
                    ToastUtil.show(this,"直播室信息为空")
                    return
                }
                mPresenter?.joinLive(bean)
            }
        }
    }

    /**
     * A "room" type opens AvLiveActivity, and any other type opens TextLiveActivity; the room goes
     * along as JSON under the same "data" key that this screen reads.
     */
    override fun joinLive(bean: LiveBean?) {
        val intent = if (bean?.type == "room"){
            Intent(this,AvLiveActivity::class.java)
        }else{
            Intent(this,TextLiveActivity::class.java)
        }
        val data:String? = Gson().toJson(bean)
        if (data.isNullOrEmpty()){
            ToastUtil.show(this,"直播室信息为空")
            return
        }
        intent.putExtra("data",data)
        startActivity(intent)
    }
}
