/*
 * Plays one video and shows its course list underneath, loading further pages as the list is
 * scrolled. The id taken from the launching intent drives every request to the presenter. Each
 * response arrives in responseVideo, whose refresh and loadMore flags decide whether the list is
 * built, replaced or appended to. Building or replacing it also refills the header and restarts
 * the player from the response detail. Tapping an item changes id and requests again along the
 * same path, while a global layout listener and onConfigurationChanged keep the root view at its
 * first measured height in portrait and at full height in landscape.
 */
package com.yn.ynlive.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.superplayer.library.SuperPlayer
import com.superplayer.library.utils.SuperPlayerUtils
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.PlayPresenter
import com.yn.ynlive.mvp.view.IPlayView
import com.yn.ynlive.mvp.viewmodel.ShareBean
import com.yn.ynlive.mvp.viewmodel.video.Share
import com.yn.ynlive.mvp.viewmodel.video.VideoBean
import com.yn.ynlive.ui.adapter.VideoAdapter
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.ActivityManager
import com.yn.ynlive.util.ShareUtils
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.YnRefreshLayout
import kotlinx.android.synthetic.main.activity_play.*

class PlayActivity : BaseActivity<PlayPresenter>(), IPlayView, SuperPlayer.OnBackPressListener, SuperPlayer.OnSecondaryProgressListener
        , PageLoadLayout.ReLoadListener, OnRefreshLoadMoreListener {


    // Created on the first response that has neither flag set, and reused by every later response.
    var adapter: VideoAdapter?=null

    // Inflated lazily by initHeadView and kept for the activity's life, so its child views are
    // looked up only once.
    var headView: View?=null

    var vTitle:TextView?=null
    var vTitle2:TextView?=null
    var vCourseNum:TextView?=null
    var vLearnNum:TextView?=null
    var vShare:ImageView?=null


    lateinit var shareUtils: ShareUtils

    // Cover URL of the current detail, used by playVideo as the preview image. initHeadView sets
    // it before starting playback, and it is an empty string when the detail or its picture is
    // missing.
    var picture:String?=null

    // Share data from the latest response; share() reads only its picture.
    var shareBean:Share?=null


    // Id sent with every request and compared against each item to mark the one playing; it stays
    // -1 when the intent carries no id.
    var id=-1
    // Root view height from the first layout pass; -1 until that pass runs.
    var maxHeight=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play, StatusBar.Theme.NO_COLOR)
        ActivityManager.getInstance().finishNoCurrentActivity(PlayActivity::class.java, this)
        id = intent.getIntExtra("id", -1)
        if (id==-1){
            uiLoad.onFailure()
        }
        initView()
        // This request sets neither flag, so its response takes the first-load branch, and that
        // branch calls onComplete to clear this waiting state.
        uiLoad.onWait()
        mPresenter?.requestVideo(id)
        play_root_view.viewTreeObserver.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Only the first pass records the height, so returning to portrait after landscape
                // used MATCH_PARENT restores the original height.
                if (maxHeight==-1){
                    maxHeight = play_root_view.height
                }
                val layoutParams = play_root_view.layoutParams
                if (portrait) {
                    layoutParams.height = maxHeight
                }else{
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        })
        // The cast requires the root view's parent to be a FrameLayout, and the black background
        // fills whatever space the bottom-pinned root view leaves above it.
        val parent: FrameLayout = play_root_view.parent as FrameLayout
        parent.setBackgroundColor(Color.BLACK)
        val layoutParams= play_root_view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity=Gravity.BOTTOM
    }

    override fun responseVideo(data: VideoBean?, refresh: Boolean, loadMore: Boolean) {
        // A null or empty list is handled per mode: refresh re-enables load more and drops the end
        // footer, load more disables further loading and shows that footer, and a first load shows
        // the empty-data view.
        if (data?.lists==null||data.lists?.size==0) {
            if (refresh) {
                play_refresh.finishRefresh(200)
                if(!play_refresh.isEnableLoadMore){
                    play_refresh.setEnableLoadMore(true)
                }
                adapter?.removeAllFooterView()
            } else if (loadMore) {
                play_refresh.finishLoadMore()
                play_refresh.setEnableLoadMore(false)
                initFootView()
            } else {
                uiLoad.onRemindView1("数据为空",R.mipmap.icon_failure_null)
            }
            return
        }
        if (refresh){
            adapter?.setNewData(data.lists)
            initHeadView(data)
            play_refresh.finishRefresh(200)
        }else if (loadMore){
            play_refresh.finishLoadMore()
            adapter?.addData(data.lists!!)
        }else{
            // The adapter, item click listener and header are created together; a later first-load
            // response only refills the header and data.
            if (adapter==null){
               adapter= VideoAdapter(data.lists!!)
                adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                      try {
                          if (this@PlayActivity.adapter==null||this@PlayActivity.adapter?.data==null){
                              return
                          }
                          val data = this@PlayActivity.adapter?.data
                          // Marks only the tapped position as playing and takes its id, so the
                          // request below fetches that video.
                          for (i in data?.indices!!){
                              if (i==position){
                                  data[i].isPlaying=true
                                  id=data[i]?.id!!
                              }else{
                                  data[i]?.isPlaying=false
                              }
                          }
                          // Clearing the footer and re-enabling load more resets paging for the
                          // new id before it is requested.
                          this@PlayActivity.adapter?.removeAllFooterView()
                          play_refresh.setEnableLoadMore(true)
                          // Both flags are false, so the response reloads the header and player
                          // through the first-load branch.
                          mPresenter?.requestVideo(id)
                      }catch (e:Exception){

                      }
                    }
                })
                play_list.adapter=this@PlayActivity.adapter
                initHeadView(data)
                this@PlayActivity.adapter?.setHeaderView(headView)
            }else{
                initHeadView(data)
                adapter?.setNewData(data.lists!!)
            }
            uiLoad.onComplete()
        }
        // Runs after every non-empty response: with id 7, only items whose id is 7 end up with
        // isPlaying true.
        adapter?.data?.forEach {
            it.isPlaying=(id==it.id)
        }
        // A nextpage value of "0" means no more pages, so loading stops and the end footer is
        // shown.
        if ("0"==data.nextpage){
            play_refresh.setEnableLoadMore(false)
            initFootView()
        }
    }

    // The old footer is removed first, so repeated calls still leave a single footer.
    private fun initFootView() {
        val footView = LayoutInflater.from(this).inflate(R.layout.list_play_foot, null, false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(footView)
    }

    // Mirrors the three modes of responseVideo; only a failed first load replaces the page with
    // the failure view, whose reload calls onReLoad.
    override fun loadError(msg: String?, isRefresh: Boolean, isLoadMore: Boolean) {
        if (isRefresh){
            play_refresh.finishRefresh()
            ToastUtil.show(this,"刷新失败")
        }else if (isLoadMore){
            play_refresh.finishLoadMore()
            ToastUtil.show(this,"加载更多失败")
        }else{
            uiLoad.onFailure()
        dismissWaitDialog()
        }
    }

    override fun onReLoad() {
        uiLoad.onWait()
        mPresenter?.requestVideo(id)
    }

    // The loadMore flag sends the response to the append branch of responseVideo, or to the
    // matching branch of loadError.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPresenter?.requestVideo(id, false, true)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter?.requestVideo(id,true)
    }



    // Player lifecycle follows the activity, so playback pauses and resumes with it.
    override fun onPause() {
        super.onPause()
        if (view_super_player!=null){
            view_super_player.onPause()
        }

    }

    override fun onResume() {
        super.onResume()
        if (view_super_player!=null){
            view_super_player.onResume()
        }
    }


    // The player is released before super.onDestroy tears down the views.
    override fun onDestroy() {
        if (view_super_player!=null){
            view_super_player.onDestroy()
        }
        super.onDestroy()
        System.gc()
        Runtime.getRuntime().gc()
        System.runFinalization()
    }
    // Read by the layout listener in onCreate; it changes only while the player view exists.
    private var portrait=true
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (view_super_player!=null){
            portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            view_super_player.onConfigurationChanged(newConfig)
        }
    }

    override fun onBackPressed() {
        // The player gets the first chance to consume the back press, and the activity closes only
        // when it declines.
        if (view_super_player!=null&&view_super_player.onBackPressed()){
            return
        }
        super.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that come back without an intent are not forwarded to the share helper.
        if (data!=null){
            //分享回调
            shareUtils.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        shareUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initView() {
        play_list.layoutManager=LinearLayoutManager(this)

        uiLoad.setReLoadListener(this)
        // Pull-to-refresh is turned off, so the refresh layout triggers only load more.
        play_refresh.setEnableRefresh(false)
        play_refresh.setOnRefreshLoadMoreListener(this)

        //分享
        shareUtils= ShareUtils(this)
        //初始化播放布局
        initPlayView()
    }


    private fun initPlayView(){
        view_super_player.setBackPressList(this)
        view_super_player.setOnSecondaryProgressListener(this)
        val screenWidth = SuperPlayerUtils.getScreenWidth(this)
        // Integer division runs before the multiply: a width of 1080 gives 1080/16 = 67, then 67*9
        // = 603 rather than 607.
        val screenHeight=screenWidth/16*9
        view_super_player.setDefVideoSize(screenWidth,screenHeight)
    }

    @SuppressLint("SetTextI18n")
    private fun initHeadView(data: VideoBean) {
        if (headView==null){
            headView=LayoutInflater.from(this).inflate(R.layout.list_play_head, null, false)
            vTitle=headView?.findViewById(R.id.list_play_head_title)
            vTitle2=headView?.findViewById(R.id.list_play_head_title2)
            vCourseNum=headView?.findViewById(R.id.list_play_head_num)
            vLearnNum=headView?.findViewById(R.id.list_play_head_learn_num)
            vShare=headView?.findViewById(R.id.list_play_head_share)
            vShare?.setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View) {
                    share()
                }

            })
        }
        shareBean=data.share
        val detail = data.detail
        picture=detail?.picture?:""
        if (detail!=null){
            vTitle?.text= detail.title
            vTitle2?.text=detail.videocate_title
            // Lesson count and view count are shown with their unit suffixes appended.
            vCourseNum?.text=detail.orders.toString()+"课时"
            vLearnNum?.text=detail.views.toString()+"人学过"
            playVideo(detail.video, detail.title)
        }
    }

    private fun share() {
        // Shares an image only: the three text fields are empty and only the share picture is
        // passed, with the image-share flag set.
        val bean = ShareBean("", "", "", shareBean?.picture)
        bean.isImgShare = true
        shareUtils.initShareUI(play_list, bean)
    }




    // Required by the player's back-press interface; no action is taken.
    override fun onSuperBackPress() {
    }

    // All player callbacks are empty, so nothing reacts to network changes, completion or errors;
    // the preview image falls back to icon_def while loading and on failure.
    private fun playVideo(video:String?,title :String?){
        view_super_player.setNetChangeListener(true)
                .setOnNetChangeListener(object : SuperPlayer.OnNetChangeListener {
                    override fun onWifi() {
                    }

                    override fun onMobile() {
                    }

                    override fun onDisConnect() {

                    }

                    override fun onNoAvailable() {

                    }
                })
                .onPrepared(object : SuperPlayer.OnPreparedListener {
                    override fun onPrepared() {

                    }
                })
                .onComplete(object : Runnable{
                    override fun run() {

                    }
                })
                .onInfo(object : SuperPlayer.OnInfoListener {
                    override fun onInfo(what: Int, extra: Int) {

                    }
                })
                .onError(object : SuperPlayer.OnErrorListener {
                    override fun onError(what: Int, extra: Int) {

                    }
                })
                //设置播放的标题
                .setTitle("测试")
                //设置为中间的大的播放图标
                .showCenterControl(true)
                //设置标题
                .setTitle(title)
                //播放网络视频
                .play(video)
        val vPreImg = view_super_player.findViewById<ImageView>(R.id.view_super_player_pre_img)
        GlideApp.with(this)
                .load(picture)
                .error(R.mipmap.icon_def)
                .placeholder(R.mipmap.icon_def)
                .into(vPreImg)
        view_super_player.setScaleType("fitXY")
   }

    // Required by the secondary-progress interface; progress updates are ignored.
    override fun onSecondaryProgress(progress: Int) {

    }


}
