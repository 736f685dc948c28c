/*
 * Shows the user's watchlist of market items in a RecyclerView and keeps it updated from
 * MarketSocket. The presenter loads the list. A non-empty result builds the adapter, registers a
 * socket listener and sends the item codes. An empty result shows a reminder view and leaves the
 * adapter null, which the other methods treat as nothing loaded. Editing and deleting are driven
 * by the parent MarketFragment, deletions are written to the database, and EventBus add and remove
 * events update the list. isFragmentShow, set on tab switches, decides when codes are resent and
 * when socket updates count as foreground.
 */
package com.yn.ynlive.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import butterknife.BindView
import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.dao.AppDataBaseHelper
import com.yn.ynlive.mvp.presenter.MarketOptPresenter
import com.yn.ynlive.mvp.view.IMarketNotify
import com.yn.ynlive.mvp.view.IMarketOptView
import com.yn.ynlive.mvp.viewmodel.EventBusBean
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import com.yn.ynlive.ui.activity.MarketDetailActivity
import com.yn.ynlive.ui.adapter.MarketAdapter
import com.yn.ynlive.ui.global.MarketSocket
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.YnDividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自选
 */
class MarketOptFragment : BaseFragment<MarketOptPresenter>(), IMarketOptView {

    @BindView(R.id.market_opt_recycler) lateinit var vRecycler: RecyclerView

    //===============================================================
    //=====================业务逻辑属性 start=========================
    //===============================================================
    private var marketAdapter:MarketAdapter?=null
    override fun onInitialize(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.fragment_market_opt)
        mPresenter?.findOptionData()
        try {
            // EventBus throws if this object is already registered, and swallowing that exception
            // keeps a repeated initialization from crashing.
            EventBus.getDefault().register(this)
        }catch (e:Exception){ }
    }

    override fun responseMarketOptData(mutableList: MutableList<MarketViewBeanModel>) {
        uiLoad.onComplete()
        if (mutableList.isEmpty()) {   //数据为空
            uiLoad.onRemindView1("暂无数据",R.mipmap.icon_failure_null)
        } else {
            // Each non-empty response builds a new adapter over the list it receives.
            marketAdapter = MarketAdapter(mutableList)
            marketAdapter?.setOnItemClickListener { adapter, view, position ->
                val model = marketAdapter?.data?.get(position)
                // In edit mode a tap toggles the row's tick, refreshes only that row and then
                // updates the parent's delete button. For example, ticking one of three rows makes
                // getSelNum 1, and the button becomes selected.
                if (marketAdapter?.isOpenOptional==true){   //编辑模式
                    model?.dataBean?.isOptOption= !(model?.dataBean?.isOptOption!!)
                    marketAdapter!!.notifyItemChanged(position,model)
                    changeDelStatus()
                } else {
                    //跳转行情详情
                    val intent=Intent(context,MarketDetailActivity::class.java)
                    // The detail screen receives the item as a Gson JSON string under the key
                    // bean.
                    intent.putExtra("bean",Gson().toJson(model?.dataBean))
                    startActivity(intent)
                }
            }
            vRecycler.adapter = marketAdapter
            vRecycler.layoutManager = LinearLayoutManager(context)
            vRecycler.addItemDecoration(YnDividerItemDecoration(activity!!, LinearLayoutManager.VERTICAL))

            // processMarketSocket drops the listener from any earlier response before adding a new
            // one, so reloads do not stack listeners.
            processMarketSocket()
            sendMarketCode()
        }
    }

    override fun responseMarketOptDataError() {
        uiLoad.onFailure(R.string.no_network_tip,R.mipmap.ic_launcher)
    }

    //编辑自选:true成功，false失败状态
    fun editorOptional(checked:Boolean): Boolean {
        // A null adapter means the list was never loaded or came back empty, and the parent then
        // resets its checkbox.
        marketAdapter ?: return false
        marketAdapter?.isOpenOptional=checked
        marketAdapter?.notifyDataSetChanged()
        return true
    }

    fun deleteOptional() {
        marketAdapter ?: return
        val dao = AppDataBaseHelper.getInstance(context!!).marketOptDao
        // Ticked rows are collected by isOptOption. The database, the list and the socket codes
        // are then updated in that order, so the resent codes no longer include the deleted items.
        val models = marketAdapter?.data?.filter { it.dataBean?.isOptOption!! }
        if (!models.isNullOrEmpty()){
            dao.delete(MarketSocket.get().modelsConvertBeans(models))
            marketAdapter?.data?.removeAll(models)
            marketAdapter?.notifyDataSetChanged()
            ToastUtil.showCenter(context,"删除自选成功")
            sendMarketCode()
        } else {
            ToastUtil.showCenter(context,"未选中要删除的自选")
        }
    }

    fun changeDelStatus(){
        // Only a MarketFragment parent receives the result, with selNum > 0 becoming the delete
        // button's selected state.
        val selNum = marketAdapter!!.getSelNum()
        if(parentFragment!=null){
            (parentFragment as MarketFragment).changeDelStatus(selNum>0)
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBusBean) {
        when (bean.code){
            EventBusBean.MARKET_ADD->{   //自选新增
                // New watchlist items go to the top of the list; without a list yet (it was empty)
                // the watchlist is read again. Deletions are matched by code, not by object identity.
                if (marketAdapter == null) mPresenter?.findOptionData() else marketAdapter?.addData(0,bean.data as MarketViewBeanModel)
            }
            EventBusBean.MARKET_DEL->{   //自选删除
                // Example: rows with codes A, B and C and a delete event for B leave A and C.
                marketAdapter?.setNewData(marketAdapter?.data?.filter { it.dataBean?.code!=(bean.data as MarketViewBeanModel).dataBean?.code })
            }
        }
    }

    fun onFragmentShowState(isShow: Boolean) {
        // Becoming visible resends the current codes. Becoming hidden only clears the flag, which
        // also makes the socket listener report itself as not in the foreground.
        isFragmentShow = isShow
        if (isFragmentShow) {
            sendMarketCode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resending on resume only when this tab is the visible one keeps a hidden watchlist from
        // sending codes.
        if (isFragmentShow) {
            onFragmentShowState(true)
        }
    }

    //行情编号
    private fun sendMarketCode() {
        if (marketAdapter?.data != null) {
            MarketSocket.get().sendMarketCode(marketAdapter!!.data)
        }
    }

    /**
     * Current socket listener, kept so it can be removed before a new one is registered and when
     * the view is destroyed.
     */
    private var mMarketListen: IMarketNotify? = null
    private fun processMarketSocket() {
        mMarketListen?.let { MarketSocket.get().removeMarketListen(it) }
        mMarketListen = object : IMarketNotify {

            override fun isResumeForeground(iMarketNotify: IMarketNotify): Boolean {
                // The identity check makes a replaced listener answer false even if MarketSocket
                // still holds it.
                return isFragmentShow && iMarketNotify === mMarketListen
            }

            override fun onJsonArray(payload: MutableList<MarketViewBeanModel>) {
                // Whole-list and single-item payloads both go through fillMarketData against the
                // adapter's list, and then the whole list is redrawn. With no adapter, the list
                // passed is null.
                MarketSocket.get().fillMarketData(marketAdapter?.data,payload)
                marketAdapter?.notifyDataSetChanged()
            }

            override fun onJsonObject(payload: MarketViewBeanModel) {
                MarketSocket.get().fillMarketData(marketAdapter?.data,payload)
                marketAdapter?.notifyDataSetChanged()
            }
        }
        MarketSocket.get().addMarketListen(mMarketListen!!)
    }

    //释放内存部分
    override fun onDestroyView() {
        // Unregistering mirrors the register in onInitialize, and a failure is ignored for the
        // same reason. The socket listener goes too; the next load registers a new one.
        try {
            EventBus.getDefault().unregister(this)
        }catch (e:Exception){ }
        mMarketListen?.let { MarketSocket.get().removeMarketListen(it) }
        super.onDestroyView()
    }
}
