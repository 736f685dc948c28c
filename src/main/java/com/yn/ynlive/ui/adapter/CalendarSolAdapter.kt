/*
 * Renders a mixed calendar list in which each CalendarSolType's item type picks one of five
 * layouts: title, data, big event, holiday or empty placeholder. Data rows show time, title,
 * importance stars, an effect area and a published-value box. The effect labels are filtered by
 * the judge set of the CalendarSolFragment that contains the fragment passed to setFragment. The
 * published-value box is coloured by whether reality is the unpublished marker. Data, event and
 * holiday rows load a flag icon through Glide from a path built from the state's first-letter
 * spelling. setFragment must be called before any data row is bound, because setEffect reads the
 * judge set through that fragment.
 */
package com.yn.ynlive.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolEvent
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolHoliday
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolNullBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolTitleBean
import com.yn.ynlive.mvp.viewmodel.calendar.CalendarSolType
import com.yn.ynlive.ui.fragment.CalendarSolFragment
import com.yn.ynlive.ui.fragment.CalendarSolItemFragment
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.PingYinUtil
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.PublishView
import com.yn.ynlive.widget.RiLiLabelTextView
import com.yn.ynlive.widget.StarsView

class CalendarSolAdapter(data: MutableList<CalendarSolType>) : BaseMultiItemQuickAdapter<CalendarSolType, BaseViewHolder>(data) {


    /**
     * Each item's type must be one of these keys, because convert casts the item to the bean class
     * that belongs to the same key.
     */
    init {
        addItemType(0, R.layout.list_calendar_date_title)
        addItemType(1, R.layout.list_calendar_date_data)
        addItemType(2, R.layout.list_calendar_date_event)
        addItemType(3, R.layout.list_calendar_date_holiday)
        addItemType(4, R.layout.list_calendar_date_null)
    }

    /**
     * Read only by setEffect, which uses it to reach the enclosing CalendarSolFragment and its
     * filter set.
     */
    private var parentFragment: CalendarSolItemFragment? = null

    override fun convert(helper: BaseViewHolder?, item: CalendarSolType?) {
        // A mismatch between an item's type and its class makes the cast in that branch throw
        // ClassCastException.
        when (helper?.itemViewType) {
            0 -> {// 标题
                item as CalendarSolTitleBean
                helper.setText(R.id.item_calendar_date_title, item.title)
            }
            1 -> {// 数据
                val vIcon = helper.getView<ImageView>(R.id.item_calendar_date_flg)
                item as CalendarSolBean
                helper.setText(R.id.item_calendar_date_time, item.time)
                helper.setText(R.id.item_calendar_date_title, item.title)
                helper.getView<StarsView>(R.id.item_calendar_date_stars)?.setImportance(item.importance)
                setEffect(helper, item)
                setValue(helper, item)
                // The flag file name comes from PingYinUtil.getFirstSpell applied to the state, so
                // the icon depends on the state text alone; if the load fails, icon_def_flag is
                // shown.
                var state = PingYinUtil.getFirstSpell(item.state)
                val path = String.format("http://res.calendar.example/static/home/images/flag/circle/%s.png", PingYinUtil.getFirstSpell(state))
                GlideApp
                        .with(mContext)
                        .load(path)
                        .placeholder(R.mipmap.icon_def_flag)
                        .error(R.mipmap.icon_def_flag)
                        .centerCrop()
                        .into(vIcon!!)
            }
            2 -> {// 大事件
                val vIcon = helper.getView<ImageView>(R.id.item_calendar_date_event_flg)
                item as CalendarSolEvent
                helper.setText(R.id.item_calendar_date_event_time, item.time)
                helper.setText(R.id.item_calendar_date_event_title, item.title)
                // Event rows always show a fixed star count of 2 instead of a per-item importance.
                helper.getView<StarsView>(R.id.item_calendar_date_event_stars)?.setNum(2)
                var state = PingYinUtil.getFirstSpell(item.state)
                val path = String.format("http://res.calendar.example/static/home/images/flag/circle/%s.png", PingYinUtil.getFirstSpell(state))
                GlideApp
                        .with(mContext)
                        .load(path)
                        .placeholder(R.mipmap.icon_def_flag)
                        .error(R.mipmap.icon_def_flag)
                        .centerCrop()
                        .into(vIcon!!)
            }
            3 -> {// 假期
                val vIcon = helper.getView<ImageView>(R.id.item_calendar_date_holiday_flg)
                item as CalendarSolHoliday
                helper.setText(R.id.item_calendar_date_holiday_title, item.title)
                var state = PingYinUtil.getFirstSpell(item.state)
                val path = String.format("http://res.calendar.example/static/home/images/flag/circle/%s.png", PingYinUtil.getFirstSpell(state))
                GlideApp
                        .with(mContext)
                        .load(path)
                        .placeholder(R.mipmap.icon_def_flag)
                        .error(R.mipmap.icon_def_flag)
                        .centerCrop()
                        .into(vIcon!!)
            }
            4 -> {// 空数据
                item as CalendarSolNullBean
                // The placeholder row takes both its image resource and its text from the bean, so
                // callers choose the empty-state content.
                helper.setImageResource(R.id.item_calendar_date_null_iv, item.nullRes)
                helper.setText(R.id.item_calendar_date_null_tv, item.nullTxt)
            }
        }
    }

    fun setFragment(fragment: CalendarSolItemFragment) {
        this.parentFragment = fragment
    }

    /**
     * 设置前值，预期值，公布值
     * */
    private fun setValue(helper: BaseViewHolder?, item: CalendarSolBean) {
        val vValue = helper?.getView<TextView>(R.id.item_calendar_date_value)
        val vPublish = helper?.getView<PublishView>(R.id.item_calendar_date_publish)

        // The previous and forecast values share one TextView, so the field order is fixed by this
        // template.
        vValue?.text = "前值 ${item.before}     预期 ${item.forecast}"

        vPublish?.topText = "公布值"
        vPublish?.bottomText = item.reality
        // Only an exact match with the unpublished literal selects the muted palette with the
        // line_color border; any other reality text, including null, gets the red border.
        if ("未公布" == item.reality) {
            vPublish?.topTextColor = ContextCompat.getColor(mContext, R.color.font_color4)
            vPublish?.topBgColor = ContextCompat.getColor(mContext, R.color.bg_color1)
            vPublish?.bottomTextColor = ContextCompat.getColor(mContext, R.color.font_color2)
            vPublish?.borderColor = ContextCompat.getColor(mContext, R.color.line_color)
        } else {
            vPublish?.topTextColor = ContextCompat.getColor(mContext, R.color.font_color5)
            vPublish?.topBgColor = ContextCompat.getColor(mContext, R.color.bg_color5)
            vPublish?.bottomTextColor = ContextCompat.getColor(mContext, R.color.font_color1)
            vPublish?.borderColor = ContextCompat.getColor(mContext, R.color.red)
        }
        // Requests a redraw after all texts and colours on the PublishView have been set.
        vPublish?.postInvalidate()
    }

    /**
     * 设置影响区域
     * */
    private fun setEffect(helper: BaseViewHolder?, item: CalendarSolBean) {
        val vEffectRoot = helper?.getView<LinearLayout>(R.id.item_calendar_date_effect)
        // Rows are recycled, so labels from an earlier binding must be removed first; without this
        // the labels would pile up.
        vEffectRoot?.removeAllViews()
        //设置筛选项
        val judgeSet = (parentFragment?.parentFragment as CalendarSolFragment).getJudgeSet()
        // For effect "0" the first label gets type 0 and the next two get type 1. For "1" the
        // three labels keep the same names but the types are swapped. Only "2" passes reality, and
        // any other value leaves the effect area empty.
        when (item.effect) {
            "0" -> {
                createRiLiLabelView("美元", 0, vEffectRoot, judgeSet)
                createRiLiLabelView("金银", 1, vEffectRoot, judgeSet)
                createRiLiLabelView("石油", 1, vEffectRoot, judgeSet)
            }
            "1" -> {
                createRiLiLabelView("金银", 0, vEffectRoot, judgeSet)
                createRiLiLabelView("石油", 0, vEffectRoot, judgeSet)
                createRiLiLabelView("美元", 1, vEffectRoot, judgeSet)
            }
            "2" -> createRiLiLabelView("影响较小", 2, vEffectRoot, judgeSet, item.reality)
        }
    }

    /**
     * When reality equals the unpublished literal, a 40dp by 1px divider with a 15dp bottom margin
     * is added instead of a label. Otherwise a RiLiLabelTextView with a 4dp left margin is created
     * and added if the filter allows it.
     */
    private fun createRiLiLabelView(labelName: String, labelType: Int, vEffectRoot: LinearLayout?, judgeSet: HashSet<String>, reality: String? = null) {
        if (reality != null && reality == "未公布") {
            val view = View(mContext)
            view.setBackgroundResource(R.color.font_color2)
            val params = LinearLayout.LayoutParams(SystemUtil.dp2px(mContext, 40.0f), 1)
            params.bottomMargin = SystemUtil.dp2px(mContext, 15.0f)
            vEffectRoot?.addView(view, params)
        } else {
            val labelView = RiLiLabelTextView(mContext)
            labelView.setText(labelName)
            labelView.setLabelType(labelType)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = SystemUtil.dp2px(mContext, 4.0f)
            // A judge set of size 0 or 3 shows every label. For other sizes only labels named in
            // the set appear, plus the small-impact label, which always shows. For example, with
            // judgeSet holding only 金银 and effect "0", only the 金银 label is added.
            if (judgeSet.size == 0 || judgeSet.size == 3) {
                vEffectRoot?.addView(labelView, params)
            } else if (judgeSet.contains(labelName)) {
                vEffectRoot?.addView(labelView, params)
            } else if ("影响较小" == labelName) {
                vEffectRoot?.addView(labelView, params)
            }
        }
    }
}
