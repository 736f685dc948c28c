/*
 * Binds a mixed list of flash items into a RecyclerView timeline and picks one of three row
 * layouts by item type. convert first fills the shared header (time, timeline line and share
 * button). It then hands off to one of three binders: expandable text, news with an image placed
 * by imagepos, or calendar rows with a flag image, figures and labels that depend on the filter.
 * Calendar labels pass through the vLabelGroup field, which processRiLiLabel sets before
 * createRiLiLabelView reads it. Attach and detach callbacks track a fallback position, so
 * getFirstPosition and getTime can still report the top row's date when the layout manager reports
 * no visible item.
 */
package com.yn.ynlive.ui.adapter

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.FlashDataBean
import com.yn.ynlive.mvp.viewmodel.FlashFilterBean
import com.yn.ynlive.mvp.viewmodel.ShareBean
import com.yn.ynlive.ui.fragment.FlashFragment
import com.yn.ynlive.ui.fragment.FlashHeadFragment
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.DateTimeUtil
import com.yn.ynlive.util.PingYinUtil
import com.yn.ynlive.util.ShareUtils
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.ExpandTextView
import com.yn.ynlive.widget.RiLiLabelTextView
import com.yn.ynlive.widget.StarsView

class FlashAdapter(data: List<FlashDataBean>, var fragment: FlashFragment, var vRecyclerView: RecyclerView) : BaseMultiItemQuickAdapter<FlashDataBean, BaseViewHolder>(data) {

    /**
     * Set from outside this class to give the scroll direction; it decides whether the attach hook
     * or the detach hook updates tempPosition.
     */
    var isScrollUp: Boolean = false
    /**
     * Fallback for getFirstPosition, used when findFirstVisibleItemPosition returns -1.
     */
    private var tempPosition: Int = 0
    /**
     * Holds the label container of the calendar row bound most recently, shared between
     * processRiLiLabel and createRiLiLabelView.
     */
    private var vLabelGroup: LinearLayout? = null

    init {
        // Item types 0, 1 and 2 pick these layouts and match the branches of the when in convert;
        // other type values get no binder there.
        addItemType(0, R.layout.view_flash_item1)
        addItemType(1, R.layout.view_flash_item2)
        addItemType(2, R.layout.view_flash_item3)
    }

    override fun convert(helper: BaseViewHolder?, item: FlashDataBean?) {

        try {
            // The split runs only once per item, because the parsed date and time are cached back
            // on the bean and a later rebind skips this block.
            if (item?.yyyymmdd == null) {
                // dateTime is expected as "date time" with a colon-separated time; e.g. "2018-05-03
                // 14:30:00" gives yyyymmdd "2018-05-03" and hhmm "14:30". A missing space or colon
                // throws and the catch below skips the rest of this row.
                val times = item?.dateTime?.split(" ")
                item?.yyyymmdd = times!![0]
                val hhmm = times[1].split(":")
                item.hhmm = hhmm[0] + ":" + hhmm[1]
            }

            // The header is filled before the type-specific binder, so every row type shows the
            // time even if a later step throws.
            processBaseHead(helper, item)

            // RelativeLayout.LayoutParams.removeRule needs API 17, so on older devices the
            // timeline line keeps its layout attributes unchanged.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val vLine = helper?.getView<View>(R.id.time_line)
                val rl = vLine!!.layoutParams as RelativeLayout.LayoutParams
                // Rows are recycled, so each branch must both add its rule and remove the other
                // one. The first row's line starts below the round marker, and every later row's
                // line starts at the top with a -15dp margin.
                if (helper.adapterPosition == 0) {
                    rl.addRule(RelativeLayout.BELOW, R.id.flash_item_round)
                    rl.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rl.topMargin = 0
                } else {
                    rl.removeRule(RelativeLayout.BELOW)
                    rl.topMargin = SystemUtil.dp2px(mContext, -15f)
                    rl.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
                vLine.layoutParams = rl
            }

            val vShare = helper?.getView<ImageView>(R.id.v_share)
            // The listener is replaced on every bind, so a recycled view always shares the item it
            // currently shows.
            vShare?.setOnClickListener { view -> share(vShare, item) }

            when (item.itemType) {
                0 -> {
                    processKuaiXunView(helper, item)
                }
                1 -> {
                    processKuaiXunNews(helper, item)
                }
                2 -> {
                    processRiLi(helper, item)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun share(view: View, item: FlashDataBean) {
        // Only the title is filled in; the other three share fields are empty strings.
        val bean = ShareBean(item.title, "", "", "")
        // Casting mContext to Activity throws if the adapter was built with a non-Activity
        // context.
        ShareUtils(mContext as Activity).initShareUI(view, bean)
    }

    private fun processRiLi(helper: BaseViewHolder?, item: FlashDataBean) {
        val vDetail = helper?.getView<TextView>(R.id.flash_item_detail)
        val vImage = helper?.getView<ImageView>(R.id.flash_item_picture)
        val vInfo = helper?.getView<TextView>(R.id.flash_item_info)
        val vLabelGroup = helper?.getView<LinearLayout>(R.id.flash_item_label)
        val vStar = helper?.getView<StarsView>(R.id.flash_item_stars)

        vDetail?.text = item.title
        if (item.importance == "高") {
            vDetail?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
        } else
            vDetail?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color1))

        var imageUrl = "http://res.kxt.com/static/home/images/flag/circle/%s.png"
        // The flag image is picked by the first-spelling code of item.state, formatted into the
        // URL's %s placeholder.
        val imgCode = PingYinUtil.getFirstSpell(item.state)
        imageUrl = String.format(imageUrl, imgCode)
        GlideApp.with(mContext).load(imageUrl).into(vImage!!)

        // The calendar_info resource is formatted with the before, forecast and reality figures
        // and then parsed as HTML, so it can carry markup.
        val info = mContext.resources.getString(R.string.calendar_info, item.before, item.forecast, item.reality)
        vInfo?.text = Html.fromHtml(info)

        processRiLiLabel(vLabelGroup, item)
        vStar?.setImportance(item.importance)
    }

    /**
     * 处理label
     */
    private fun processRiLiLabel(vGroup: LinearLayout?, item: FlashDataBean) {
        vGroup?.removeAllViews()
        // This field must be set before any createRiLiLabelView call, because that method adds
        // views through it. A null group throws here.
        vLabelGroup = vGroup!!

        //effect  0  美 金石   1 金 石 美  2 minor
        val effect = item.effect
        if (effect != null) {
            when (effect) {
                "1" -> {
                    createRiLiLabelView("金银", 0)
                    createRiLiLabelView("石油", 0)
                    createRiLiLabelView("美元", 1)
                }
                "0" -> {
                    createRiLiLabelView("美元", 0)
                    createRiLiLabelView("金银", 1)
                    createRiLiLabelView("石油", 1)
                }
                "2" -> {
                    createRiLiLabelView("影响较小", 2)
                }
                else -> {

                }
            }
        }
    }


    private fun createRiLiLabelView(labelName: String, labelType: Int) {

        try {
            // Each label is created fresh; labelType 0, 1 or 2 is passed through to
            // RiLiLabelTextView.
            val vText = RiLiLabelTextView(mContext)
            vText.text = labelName
            vText.setLabelType(labelType)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.leftMargin = SystemUtil.dp2px(mContext, 4f)
            // If the parent fragment is not a FlashHeadFragment, the cast throws, the catch below
            // runs and this label is not added.
            val filterBean: FlashFilterBean = (fragment.parentFragment as FlashHeadFragment).getFilterBean()
            // A label is added only when the matching filter flag is on. For example, with isSelWh
            // false, effect "0" shows just the 金银 and 石油 labels. "影响较小" is always shown, and any
            // other name is never shown.
            val result = when (labelName) {
                "美元" -> filterBean.isSelWh
                "金银" -> filterBean.isSelJy
                "石油" -> filterBean.isSelSy
                "影响较小" -> true
                else -> false
            }
            if (result)
                vLabelGroup!!.addView(vText, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun processKuaiXunNews(helper: BaseViewHolder?, item: FlashDataBean) {
        try {
            val vDetail = helper?.getView<TextView>(R.id.flash_item_detail)
            val vImage = helper?.getView<ImageView>(R.id.flash_item_picture)


            // Fresh params are built on every bind so that rules from a recycled row's earlier
            // imagepos do not carry over.
            val paramsTxt = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            if (item.importance == "高") {
                vDetail?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
            } else
                vDetail?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color1))
            val paramsImg = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            var imgWidth = RelativeLayout.LayoutParams.WRAP_CONTENT
            var imgHeight = RelativeLayout.LayoutParams.WRAP_CONTENT

            // imagepos sets the image placement: "t" puts it above the text, "d" below it, both
            // stretched to the text width at 90dp high; "l" and "r" put a 113x74dp image beside
            // the title. Any other value leaves both views wrap_content with no rules, and the
            // title shown without a line limit.
            when (item.imagepos) {
                "t" -> {
                    imgHeight = SystemUtil.dp2px(mContext, 90f)
                    paramsImg.addRule(RelativeLayout.ALIGN_LEFT, R.id.flash_item_detail)
                    paramsImg.addRule(RelativeLayout.ALIGN_RIGHT, R.id.flash_item_detail)
                    paramsTxt.addRule(RelativeLayout.BELOW, R.id.flash_item_picture)
                    vDetail?.maxLines = 4
                    // For "t" and "d" the description is preferred and the title is used only when
                    // the description is null.
                    vDetail?.text = item.description
                            ?: item.title
                }
                "d" -> {
                    imgHeight = SystemUtil.dp2px(mContext, 90f)
                    paramsImg.addRule(RelativeLayout.ALIGN_LEFT, R.id.flash_item_detail)
                    paramsImg.addRule(RelativeLayout.ALIGN_RIGHT, R.id.flash_item_detail)
                    paramsImg.addRule(RelativeLayout.BELOW, R.id.flash_item_detail)
                    vDetail?.maxLines = 4
                    vDetail?.text = item.description
                            ?: item.title
                }
                "l" -> {
                    imgWidth = SystemUtil.dp2px(mContext, 113f)
                    imgHeight = SystemUtil.dp2px(mContext, 74f)
                    paramsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    paramsTxt.addRule(RelativeLayout.RIGHT_OF, R.id.flash_item_picture)
                    vDetail?.maxLines = 2
                    vDetail?.text = item.title
                }
                "r" -> {
                    imgWidth = SystemUtil.dp2px(mContext, 113f)
                    imgHeight = SystemUtil.dp2px(mContext, 74f)
                    paramsImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    paramsTxt.addRule(RelativeLayout.LEFT_OF, R.id.flash_item_picture)
                    vDetail?.maxLines = 2
                    vDetail?.text = item.title
                }
                else -> {
                    vDetail?.maxLines = Int.MAX_VALUE
                    vDetail?.text = item.title
                }
            }

            vDetail?.layoutParams = paramsTxt
            // Width and height are applied after the when, because each branch only chose the
            // values.
            paramsImg.width = imgWidth
            paramsImg.height = imgHeight
            vImage?.layoutParams = paramsImg
            // A null vImage throws here, and the catch skips the image load.
            GlideApp.with(mContext).load(item.image).into(vImage!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun processKuaiXunView(helper: BaseViewHolder?, item: FlashDataBean) {
        val vExpand = helper?.getView<ImageView>(R.id.flash_expand_img)
        val vText = helper?.getView<ExpandTextView>(R.id.flash_item_detail)
        // A new callback is made on every bind and tied to this row's expand icon, so a recycled
        // row never updates another row's icon.
        val textCallBack = TextCallBack()
        // A null expand view throws here. The exception propagates to the try in convert, which
        // skips the rest of this row.
        textCallBack.setExpansionView(vExpand!!)

        if (item.importance == "高") {
            vText?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
        } else
            vText?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color1))

        vText?.setDisplayText(item.title?.trim(), textCallBack)
        // The expansion state is restored from the item, so a recycled view shows what the user
        // last chose for this entry.
        vText?.setExpanded(item.isExpansion)
        // Tapping the icon or the whole row both toggle the text and write the new state back to
        // the item. That keeps the state across rebinds.
        vExpand.setOnClickListener {
            vText?.setExpanded(!vText.isExpanded)
            item.isExpansion = vText!!.isExpanded
        }

        helper.getView<RelativeLayout>(R.id.root).setOnClickListener {
            vText?.setExpanded(!vText.isExpanded)
            item.isExpansion = vText!!.isExpanded
        }
    }

    /**
     * setExpansionView must be called before ExpandTextView fires any callback, or reading the
     * lateinit field throws.
     */
    private class TextCallBack : ExpandTextView.Callback {
        lateinit var vExpansionContent: ImageView
        fun setExpansionView(v: ImageView) {
            vExpansionContent = v
        }

        /**
         * The callbacks show the icon again if a previous onFit had hidden it; the selected state
         * switches the icon between expanded and collapsed.
         */
        override fun onExpand() {
            if (!vExpansionContent.isShown)
                vExpansionContent.visibility = View.VISIBLE
            vExpansionContent.isSelected = true
        }

        override fun onCollapse() {
            if (!vExpansionContent.isShown)
                vExpansionContent.visibility = View.VISIBLE
            vExpansionContent.isSelected = false
        }

        /**
         * onFit hides the icon, which happens when the text does not need expanding.
         */
        override fun onFit() {
            vExpansionContent.visibility = View.GONE
        }
    }

    private fun processBaseHead(helper: BaseViewHolder?, item: FlashDataBean) {
        val vTitle = helper?.getView<TextView>(R.id.flash_item_title)
        // hhmm holds the "HH:mm" part that convert derived from dateTime.
        vTitle?.text = item.hhmm
        if (item.importance == "高") {
            vTitle?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
        } else
            vTitle?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color1))
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // When scrolling up, a row leaving the window marks a position two past it. For example,
        // detaching position 5 with 7 items gives 7, which is clamped to 6, the last index.
        if (isScrollUp) {
            tempPosition = holder.adapterPosition + 2
            if (tempPosition >= data.size) {
                tempPosition = data.size - 1
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // When not scrolling up, the row that was just attached becomes the fallback top position.
        if (!isScrollUp) {
            tempPosition = holder.adapterPosition
        }
    }

    /**
     * @return 快讯列表中顶部显示数据的日期
     */
    fun getTime(): String {

        // This fixed date is returned whenever the lookup or the date conversion throws, for
        // example on empty data or a null dateTime.
        var result = "2018-01-01"
        try {
            // The top row's dateTime is converted from the full date-time format to a date-only
            // string.
            result = DateTimeUtil.changeTimeType(data[getFirstPosition()].dateTime!!, DateTimeUtil.TYPE_YMDHMS, DateTimeUtil.TYPE_YMD)
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * @return 快讯列表中顶部显示数据的position
     */
    fun getFirstPosition(): Int {
        val layoutManager = vRecyclerView.layoutManager as LinearLayoutManager
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 when no item is visible, and then the tracked
        // tempPosition is used instead.
        return if (firstItemPosition != -1) firstItemPosition
        else tempPosition
    }
}
