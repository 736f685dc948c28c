/*
 * A fragment shows a market quote list with an optional grid of header products, both refreshed
 * from a shared socket. On becoming visible it reads isMainMarket and marketCode from its
 * arguments and asks the presenter for the list, which answers through responseMarketList and
 * responseMarketHeader. Each response appends its models to mSocketMarketModel, registers an
 * IMarketNotify listener on the MarketSocket singleton, and resends all collected models so the
 * socket pushes updates into the matching adapter. The header view is attached only if
 * mMarketAdapter already exists, so responseMarketHeader relies on responseMarketList having run
 * first.
 */
package com.yn.ynlive.ui.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseVPFragment
import com.yn.ynlive.mvp.presenter.MarketSolItemPresenter
import com.yn.ynlive.mvp.view.IMarketNotify
import com.yn.ynlive.mvp.view.IMarketSolItemView
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import com.yn.ynlive.ui.activity.MarketDetailActivity
import com.yn.ynlive.ui.adapter.MarketAdapter
import com.yn.ynlive.ui.global.MarketSocket
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.util.ViewUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.YnDividerItemDecoration
import com.yn.ynlive.widget.YnRefreshLayout
import com.yn.ynlive.widget.view.MarketTextView

import android.support.v4.content.ContextCompat

class MarketSolItemFragment : BaseVPFragment<MarketSolItemPresenter>(), IMarketSolItemView {

    /**
     * Decides which list the presenter requests; when false, a fixed navigation bar is also shown
     * above the refresh layout.
     */
    private var isMainMarket: Boolean = false
    private lateinit var mMarketCode: String
    private var mHeaderAdapter: BaseQuickAdapter<MarketViewBeanModel, BaseViewHolder>? = null
    private var mHeadMarketListen: IMarketNotify? = null
    private var mMarketAdapter: MarketAdapter? = null
    private var mMarketListen: IMarketNotify? = null
    /**
     * Collects every model from both responses, with no check for duplicates; sendMarketCode sends
     * this whole list each time.
     */
    private val mSocketMarketModel = mutableListOf<MarketViewBeanModel>()

    @BindView(R.id.market_smart_recycler)
    lateinit var vSmartRecycler: YnRefreshLayout

    @BindView(R.id.market_recycler)
    lateinit var vRecycler: RecyclerView

    @BindView(R.id.head_navigation_float)
    lateinit var vDefNavigation: LinearLayout

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_market_sol_item)
    }

    override fun onCreateVisible() {
        isMainMarket = arguments?.getBoolean("isMainMarket") ?: false
        // The !! throws if the fragment was created without a "marketCode" argument.
        mMarketCode = arguments?.getString("marketCode")!!
        uiLoad.onWait()
        // A reload puts the page back into its waiting state and repeats the same request with the
        // same arguments.
        uiLoad.setReLoadListener(object : PageLoadLayout.ReLoadListener {
            override fun onReLoad() {
                uiLoad.onWait()
                mPresenter?.requestMarketList(isMainMarket, mMarketCode)
            }
        })
        mPresenter?.requestMarketList(isMainMarket, mMarketCode)
    }

    override fun responseMarketList(mutableList: MutableList<MarketViewBeanModel>) {
        // Appended on every call, so a repeated response after a reload adds the same models
        // again.
        mSocketMarketModel.addAll(mutableList)
        // The adapter, layout manager and divider are set up only on the first response; later
        // lists go into mSocketMarketModel but are not given to the adapter.
        if (mMarketAdapter == null) {
            mMarketAdapter = MarketAdapter(mutableList)
            vRecycler.adapter = mMarketAdapter
            vRecycler.layoutManager = LinearLayoutManager(context)
            vRecycler.isFocusableInTouchMode = false
            vRecycler.addItemDecoration(
                    YnDividerItemDecoration(activity!!, LinearLayoutManager.VERTICAL))
            // For a non-main market the refresh layout is placed below the now-visible navigation
            // bar with a RelativeLayout BELOW rule.
            if (!isMainMarket) {
                vDefNavigation.visibility = View.VISIBLE
                val params = vSmartRecycler.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.BELOW, R.id.head_navigation_float)
                vSmartRecycler.layoutParams = params
            }
        }

        if (mutableList.size == 0) {
            mMarketAdapter?.setEmptyView(R.layout.view_empty, vRecycler)
        }

        // A tap serializes the tapped model's dataBean to JSON and hands it to
        // MarketDetailActivity under the "bean" key.
        mMarketAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val model = adapter.getItem(i) as MarketViewBeanModel

                val intent = Intent(context, MarketDetailActivity::class.java)
                intent.putExtra("bean", Gson().toJson(model.dataBean))
                startActivity(intent)
            }
        }
        // Each response registers a fresh listener; only the one held in mMarketListen passes
        // isResumeForeground.
        processMarketSocket()
        sendMarketCode()
    }

    override fun responseMarketHeader(mutableList: MutableList<MarketViewBeanModel>) {
        mSocketMarketModel.addAll(mutableList)
        // The inflated header carries its own navigation bar, which openHeaderFloatView pairs with
        // vDefNavigation as the list scrolls.
        val view = ViewUtil.inflate(context, R.layout.list_market_head, null)
        val vHeadNavigation = view.findViewById<LinearLayout>(R.id.head_navigation_float)
        val vHeaderRecycler = view.findViewById<RecyclerView>(R.id.market_head_item_info)

        mHeaderAdapter = object : BaseQuickAdapter<MarketViewBeanModel, BaseViewHolder>(
                R.layout.list_market_head_product, mutableList) {
            override fun convert(helper: BaseViewHolder?, item: MarketViewBeanModel?) {
                if (helper != null) {
                    helper.setText(R.id.head_product_title, item?.dataBean?.name)
                }

                val vPrice = helper?.getView<MarketTextView>(R.id.head_product_price)
                val vLimit = helper?.getView<MarketTextView>(R.id.head_product_limit)
                val vRange = helper?.getView<MarketTextView>(R.id.head_product_range)

                vPrice?.text = item?.latestPrice.toString()
                vRange?.text = item?.zdfStr
                vLimit?.text = item?.zd.toString()

                // Red for a positive zdf, blue for a negative one, font_color2 for zero; a NaN zdf
                // fails all three tests and gets 0, a transparent background. The !! throws if the
                // item is null.
                val priceColor = if (item?.zdf!! > 0.0) {
                    ContextCompat.getColor(
                            mContext, R.color.red)
                } else if (item.zdf < 0.0) {
                    ContextCompat.getColor(mContext, R.color.blue)
                } else if (item.zdf == 0.0) {
                    ContextCompat.getColor(mContext, R.color.font_color2)
                } else 0

                val drawable = GradientDrawable()
                drawable.setColor(priceColor)
                // Background with corners of 6 dp converted to pixels and no stroke, so the whole
                // tile takes the price color.
                drawable.cornerRadius = SystemUtil.dp2px(context, 6f).toFloat()
                drawable.setStroke(0, 0)
                helper?.itemView!!.background = drawable
            }
        }

        // Two products per row.
        val gridLayoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        vHeaderRecycler.layoutManager = gridLayoutManager
        vHeaderRecycler.adapter = mHeaderAdapter
        vHeaderRecycler.isFocusableInTouchMode = false

        mHeaderAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val model = adapter.getItem(i) as MarketViewBeanModel
                val intent = Intent(context, MarketDetailActivity::class.java)
                intent.putExtra("bean", Gson().toJson(model.dataBean))
                startActivity(intent)
            }
        }

        // Does nothing when mMarketAdapter is still null, and then the header is never shown.
        mMarketAdapter?.addHeaderView(view)
        vSmartRecycler.openHeaderFloatView(vRecycler, vHeadNavigation, vDefNavigation)

        // Socket pushes are merged into the header adapter's own data through fillMarketData and
        // the grid is redrawn; the check on mHeadMarketListen drops pushes meant for an older
        // listener or arriving while the fragment is hidden.
        mHeadMarketListen = object : IMarketNotify {
            override fun isResumeForeground(iMarketNotify: IMarketNotify): Boolean =
                    (isFragmentShow && iMarketNotify === mHeadMarketListen)

            override fun onJsonArray(payload: MutableList<MarketViewBeanModel>) {
                MarketSocket.get().fillMarketData(mHeaderAdapter?.data, payload)
                mHeaderAdapter?.notifyDataSetChanged()
            }

            override fun onJsonObject(payload: MarketViewBeanModel) {
                MarketSocket.get().fillMarketData(mHeaderAdapter?.data, payload)
                mHeaderAdapter?.notifyDataSetChanged()
            }
        }
        MarketSocket.get().addMarketListen(mHeadMarketListen!!)
        sendMarketCode()
    }

    private fun sendMarketCode() {
        // Skips sending while the list adapter does not exist, so a header response that arrives
        // first subscribes nothing until the list arrives.
        if (mMarketAdapter?.data == null) return
        MarketSocket.get().sendMarketCode(mSocketMarketModel)
    }

    override fun onFragmentShowState(isShow: Boolean) {
        super.onFragmentShowState(isShow)
        // Resends the collected models each time the fragment becomes visible again, so updates
        // resume for what it shows.
        if (isShow) {
            sendMarketCode()
        }
    }

    /**
     * Same pattern as the header listener, applied to the main list adapter.
     */
    private fun processMarketSocket() {
        mMarketListen = object : IMarketNotify {
            override fun isResumeForeground(iMarketNotify: IMarketNotify): Boolean =
                    (isFragmentShow && iMarketNotify === mMarketListen)

            override fun onJsonArray(payload: MutableList<MarketViewBeanModel>) {
                MarketSocket.get().fillMarketData(mMarketAdapter?.data, payload)
                mMarketAdapter?.notifyDataSetChanged()
            }

            override fun onJsonObject(payload: MarketViewBeanModel) {
                MarketSocket.get().fillMarketData(mMarketAdapter?.data, payload)
                mMarketAdapter?.notifyDataSetChanged()
            }
        }
        MarketSocket.get().addMarketListen(mMarketListen!!)
    }
}
