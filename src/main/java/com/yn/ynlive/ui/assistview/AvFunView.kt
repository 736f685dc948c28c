/*
 * Builds a three-column grid of function tiles for the live screen from URLs held in the hosting
 * activity's live data. A tap either closes the activity or opens that tile's URL in a web view
 * that is reused across taps. onReplaceView inflates the layout. onInitView casts iView to
 * AvLiveActivity, so the host must be that activity, and then fills the list and wires the
 * adapter. onDestroy tears down the web view if one was created. Tile labels are derived from the
 * icon ids.
 */
package com.yn.ynlive.ui.assistview

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.base.IBaseContract
import com.yn.ynlive.mvp.viewmodel.AvFunBean
import com.yn.ynlive.ui.activity.AvLiveActivity

class AvFunView : BaseView() {

    @BindView(R.id.av_fun_main)
    lateinit var vRecycler : RecyclerView
    private lateinit var mAvLiveActivity : AvLiveActivity

    /**
     * The adapter and the click handler share this list, so an adapter position is also an index
     * into it.
     */
    private val mAvFunList : MutableList<AvFunBean> = arrayListOf()
    /**
     * Created on the first URL tap and reused by every later tap.
     */
    private var mAvWebView : AvWebView? = null

    private var mOpenSecondaryListener : OnOpenSecondaryListener? = null

    fun setOnOpenSecondaryListener(mOpenSecondaryListener : OnOpenSecondaryListener) {
        this.mOpenSecondaryListener = mOpenSecondaryListener
    }

    override fun onReplaceView(iView: IBaseContract.View, vFullGroup: ViewGroup) {
        super.onReplaceView(iView, vFullGroup)

        setContentView(R.layout.view_av_fun)
    }

    override fun onResumeView() {
    }

    override fun onInitView() {
        mAvLiveActivity = iView as AvLiveActivity

        val altersUrl  = mAvLiveActivity.mLiveBean.appinfo?.alters_url
        val hqUrl      = mAvLiveActivity.mLiveBean.appinfo?.hq_url
        val cjrlUrl    = mAvLiveActivity.mLiveBean.appinfo?.cjrl_url
        val fnNavUrl   = mAvLiveActivity.mLiveBean.appinfo?.fn_nav_url
        val courseUrl  = mAvLiveActivity.mLiveBean.appinfo?.course_url

        val altersBean = AvFunBean(R.mipmap.icon_live_kx, altersUrl)
        val hqBean     = AvFunBean(R.mipmap.icon_live_hq, hqUrl)
        val cjrlBean   = AvFunBean(R.mipmap.icon_live_rl, cjrlUrl)
        val fnNavBean  = AvFunBean(R.mipmap.icon_live_sj, fnNavUrl)
        val courseBean = AvFunBean(R.mipmap.icon_live_kc, courseUrl)
        val tcBean     = AvFunBean(R.mipmap.icon_live_tc, "")

        // Only non-blank URLs get a tile. For example, with only hq_url and course_url set, the
        // list becomes [hq, course, exit], and exit sits at position 2.
        if (!(altersUrl.isNullOrBlank())) {
            mAvFunList.add(altersBean)
        }

        if (!(hqUrl.isNullOrBlank())) {
            mAvFunList.add(hqBean)
        }

        if (!(cjrlUrl.isNullOrBlank())) {
            mAvFunList.add(cjrlBean)
        }

        if (!(fnNavUrl.isNullOrBlank())) {
            mAvFunList.add(fnNavBean)
        }

        if (!(courseUrl.isNullOrBlank())) {
            mAvFunList.add(courseBean)
        }

        // The last entry always closes the live activity
        mAvFunList.add(tcBean)

        val adapter = AvFunAdapter(mAvFunList)
        vRecycler.layoutManager = GridLayoutManager(mContext, 3)
        vRecycler.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->

            if (position == adapter.data.size - 1) {
                mAvLiveActivity.finish()
            }
            else {
                // A null url skips both the listener and the web view. Otherwise the listener is
                // notified before the web view is built.
                val url = mAvFunList[position].url ?: return@setOnItemClickListener
                mOpenSecondaryListener?.open()
                if (mAvWebView == null) {
                    mAvWebView = AvWebView()
                }
                mAvWebView?.onCreateView(url, iView, vFullGroup)
            }

        } 
    }

    override fun onDestroy() {
        // Releases the web view, if any, before the base class teardown.
        mAvWebView?.onDestroy()
        super.onDestroy()
    }

    inner class AvFunAdapter(data : MutableList<AvFunBean>) : BaseQuickAdapter<AvFunBean, BaseViewHolder>(R.layout.item_av_fun, data) {

        /**
         * Requires a non-null item, since its icon is forced non-null. Labels follow the icon id,
         * and any icon not matched, including the exit icon, gets the exit label.
         */
        override fun convert(helper: BaseViewHolder?, item: AvFunBean?) {
            val icon = item?.icon
            helper?.setImageResource(R.id.av_fun_icon, icon!!)
            // The tile's name under its icon; the last tile leaves the room.
            helper?.setText(R.id.av_fun_name, when (icon) {
                R.mipmap.icon_live_kx -> "快讯"
                R.mipmap.icon_live_hq -> "行情"
                R.mipmap.icon_live_rl -> "日历"
                R.mipmap.icon_live_sj -> "数据"
                R.mipmap.icon_live_kc -> "课程"
                else -> "退出"
            })
        }
    }

    interface OnOpenSecondaryListener {
        fun open()
    }
}
