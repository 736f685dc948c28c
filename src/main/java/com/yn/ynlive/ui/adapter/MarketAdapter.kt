/*
 * Lists market quotes, colouring price and change by the sign of zdf, with an optional per-row
 * checkbox for picking entries. The checkbox click writes each item's dataBean.isOptOption, which
 * every bind and getSelNum read back. isOpenOptional only sets checkbox visibility, so a change to
 * it shows once rows are bound again.
 */
package com.yn.ynlive.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.MarketViewBeanModel
import com.yn.ynlive.widget.view.MarketTextView

class MarketAdapter(data: MutableList<MarketViewBeanModel>) :
    BaseQuickAdapter<MarketViewBeanModel, BaseViewHolder>(R.layout.list_market, data) {
    var isOpenOptional = false
    override fun convert(helper: BaseViewHolder?, item: MarketViewBeanModel?) {
        helper?.setText(R.id.market_name, item?.dataBean?.name)
        helper?.setText(R.id.market_code, item?.dataBean?.code)

        val marketPrice = helper?.getView<MarketTextView>(R.id.market_new_price)
        val marketZDF = helper?.getView<MarketTextView>(R.id.market_new_hol)

        marketPrice?.setText("${item?.latestPrice}")
        marketZDF?.setText(item?.zdfStr)

        // Rising prices are shown red, falling ones blue, unchanged ones in the default colour
        val context = helper?.itemView!!.context
        // Example: zdf 1.25 paints both views red, -0.4 blue, and 0.0 font_color2.
        if (item?.zdf!! > 0) {
            val color = ContextCompat.getColor(context, R.color.red)
            marketPrice!!.setTextColor(color)
            marketZDF!!.setTextColor(color)
        } else if (item.zdf < 0) {
            val color = ContextCompat.getColor(context, R.color.blue)
            marketPrice!!.setTextColor(color)
            marketZDF!!.setTextColor(color)
        } else if (item.zdf == 0.00) {
            val color = ContextCompat.getColor(context, R.color.font_color2)
            marketPrice!!.setTextColor(color)
            marketZDF!!.setTextColor(color)
        }


        val optSelBox = helper.getView<CheckBox>(R.id.market_opt_check)
        optSelBox?.visibility = if (isOpenOptional) View.VISIBLE else View.GONE
        // The tick is restored from the model on each bind so a recycled row does not keep the
        // previous item's state.
        optSelBox?.isChecked = item.dataBean?.isOptOption!!

        // A click listener does not fire when isChecked is set during binding, so only user taps
        // write to the model.
        optSelBox?.setOnClickListener {
            item.dataBean?.isOptOption = optSelBox.isChecked
        }

    }

    /**
     * If any item lacks a dataBean or flag, the assertion throws and the whole count falls back to
     * 0.
     */
    fun getSelNum(): Int {
        return try {
            val select = this.data.filter {
                it.dataBean?.isOptOption!!
            }
            select.size
        } catch (e: Exception) {
            0
        }
    }
}
