/*
 * Builds a tabbed list screen whose pages come from the presenter. onInitialize shows a waiting
 * state, asks for the nav list and opens a socket. When initNav is called back, it creates one
 * FlashFragment per nav in a ViewPager with a sliding tab strip. A bottom popup edits the shared
 * filter bean, which is applied to every page and saved through the presenter on confirm. Socket
 * messages reach each page's presenter through responseTimelyData, and the socket is closed in
 * onDestroyView.
 */
package com.yn.ynlive.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.google.gson.Gson
import com.yn.ynlive.R
import com.yn.ynlive.base.BaseFragment
import com.yn.ynlive.base.BaseFragmentAdapter
import com.yn.ynlive.mvp.presenter.FlashHeadPresenter
import com.yn.ynlive.mvp.presenter.FlashPresenter
import com.yn.ynlive.mvp.view.IFlashHeadView
import com.yn.ynlive.mvp.viewmodel.FlashFilterBean
import com.yn.ynlive.mvp.viewmodel.FlashNav
import com.yn.ynlive.util.PopupUtil
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.PageLoadLayout
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil
import com.yn.ynlive.widget.tab.SlidingTabLayout

class FlashHeadFragment : BaseFragment<FlashHeadPresenter>(), IFlashHeadView
        , PageLoadLayout.ReLoadListener {

    @BindView(R.id.flash_menu)
    lateinit var vTab: SlidingTabLayout
    @BindView(R.id.flash_content)
    lateinit var vContent: ViewPager
    @BindView(R.id.page_load)
    lateinit var vLoad: PageLoadLayout

    @BindView(R.id.image_common_back)
    lateinit var ivLeft: ImageView
    @BindView(R.id.image_common_right)
    lateinit var ivRight: ImageView
    @BindView(R.id.text_common_title)
    lateinit var tvTitle: TextView

    // Set only in initNav and indexed by pager position, so navs[i], mItemFragments[i] and tab
    // title i all describe the same page.
    private lateinit var navs: List<FlashNav>
    // Read from the presenter once in onInitialize and then changed in place by the confirm
    // handler; getFilterBean returns this same object.
    private lateinit var mFilterBean: FlashFilterBean
    // Replaced with a new list on every initNav call; every entry is a FlashFragment, which the
    // casts further down rely on.
    private lateinit var mItemFragments: ArrayList<Fragment>

    // mFilterBean is read with !!, so the presenter must already hold a filter bean at this point
    // or this throws.
    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.fragment_flash_head, StatusBar.Theme.THEME1)

        tvTitle.text = "快讯"
        ivRight.setImageResource(R.mipmap.icon_calendar_filter)
        ivLeft.visibility = View.INVISIBLE
        vLoad.setReLoadListener(this)
        mFilterBean = mPresenter!!.filterBean!!
        // onReLoad repeats this wait-then-load pair after a failure, but it does not reconnect the
        // socket.
        vLoad.onWait()
        mPresenter!!.loadNav()
        mPresenter!!.connectionSocket()
    }

    // Each page receives its nav serialized as JSON under the "nav" key, and the adapter is
    // rebuilt from scratch, so a second call after a reload replaces all pages. An empty navList
    // yields no pages and no titles.
    override fun initNav(navList: List<FlashNav>) {
        navs = navList
        val titles = arrayOfNulls<String>(navList.size)
        mItemFragments = ArrayList()
        for (i in titles.indices) {
            val nav = navList[i]
            titles[i] = nav.name
            val fragment = FlashFragment()
            val bundle = Bundle()
            bundle.putString("nav", Gson().toJson(nav))
            fragment.arguments = bundle
            mItemFragments.add(fragment)
        }
        vContent.adapter = BaseFragmentAdapter(childFragmentManager, mItemFragments)
        vTab.setViewPager(vContent, titles)

        // Each tab is one fifth of the screen width, converted to dp. For example, a 1080 px wide
        // screen gives 216 px per tab, so five tabs fit across.
        val width = SystemUtil.getScreenDisplay(context).widthPixels / 5F
        vTab.setTabWidth(SystemUtil.px2dp(context, width))
    }

    @OnClick(R.id.image_common_right)
    fun onClick(view: View) {
        if (view.id == R.id.image_common_right) {
            onFlashFiltrate()
        }
    }

    private fun onFlashFiltrate() {
        // Pressing filter before navs arrive returns here, as does an empty nav list.
        if (!::navs.isInitialized || navs.isEmpty()) return
        // The current pager index is used for both navs and mItemFragments, so it relies on the
        // two lists being built together in initNav.
        val position = vContent.currentItem
        val cat = navs[position].code
        val fragment = mItemFragments[position]
        val adapter = (fragment as FlashFragment).adapter
        // The popup is not opened when the visible page has no adapter or no rows, even though
        // confirming would affect every page.
        if (adapter == null || adapter.getData() == null || adapter.getData().size == 0) {
            ToastUtil.show(context, "暂无可筛选数据")
            return
        }

        val filtratePopup = PopupUtil(activity)
        val view = filtratePopup.createPopupView(R.layout.pop_flash_filter)
        val vReset = view.findViewById<TextView>(R.id.flash_filter_reset)
        val vSure = view.findViewById<TextView>(R.id.flash_filter_sure)
        val scHigh = view.findViewById<CheckBox>(R.id.flash_filter_important)
        val vJy = view.findViewById<TextView>(R.id.flash_filter_jy)
        val vSy = view.findViewById<TextView>(R.id.flash_filter_sy)
        val vWh = view.findViewById<TextView>(R.id.flash_filter_wh)
        val vDk = view.findViewById<ConstraintLayout>(R.id.flash_filter_dk)
        // The vDk section is hidden only for the "stock" nav code; every other code shows it.
        if ("stock" == cat) {
            vDk.visibility = View.GONE
        } else {
            vDk.visibility = View.VISIBLE
        }

        // The popup starts from the saved bean. Edits only change these views until confirm copies
        // them back.
        scHigh.isChecked = mFilterBean.isImportance
        vJy.isSelected = mFilterBean.isSelJy
        vSy.isSelected = mFilterBean.isSelSy
        vWh.isSelected = mFilterBean.isSelWh

        // Toggles a category, but refuses to deselect the last selected one
        val categoryClickListener = View.OnClickListener {
            if ((it === vWh && !vJy.isSelected && !vSy.isSelected)
                    || (it === vJy && !vWh.isSelected && !vSy.isSelected)
                    || (it === vSy && !vWh.isSelected && !vJy.isSelected)) {
                ToastUtil.show(context, "至少选测一项")
            } else it.isSelected = !it.isSelected
        }
        vJy.setOnClickListener(categoryClickListener)
        vSy.setOnClickListener(categoryClickListener)
        vWh.setOnClickListener(categoryClickListener)

        val config = PopupUtil.Config()
        config.outsideTouchable = true
        config.alpha = 0.5f
        config.bgColor = Color.TRANSPARENT
        config.animationStyle = R.style.PopupWindow_Style2
        config.width = WindowManager.LayoutParams.MATCH_PARENT
        config.height = WindowManager.LayoutParams.WRAP_CONTENT
        filtratePopup.setConfig(config)
        filtratePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        filtratePopup.setOnDismissListener { }

        // Writes defaults from a new FlashFilterBean into the views and saves them. mFilterBean
        // and the pages stay unchanged until confirm.
        vReset.setOnClickListener {
            val resetBean = FlashFilterBean()
            scHigh.isChecked = resetBean.isImportance
            vJy.isSelected = resetBean.isSelJy
            vSy.isSelected = resetBean.isSelSy
            vWh.isSelected = resetBean.isSelWh
            mPresenter!!.saveFilterBean(resetBean)
        }

        vSure.setOnClickListener {
            // True only when the importance checkbox changed, so each page can tell an
            // importance change apart from a category-only change.
            val isImportanceChanged = mFilterBean.isImportance != scHigh.isChecked
            mFilterBean.isImportance = scHigh.isChecked
            mFilterBean.isSelJy = vJy.isSelected
            mFilterBean.isSelSy = vSy.isSelected
            mFilterBean.isSelWh = vWh.isSelected
            // Every page is refiltered, not only the visible one.
            for (item in mItemFragments) {
                val flashFragment = item as FlashFragment
                flashFragment.onProcessFilter(isImportanceChanged)
            }
            // The bean is saved only after all pages have processed the change, and then the popup
            // closes.
            mPresenter!!.saveFilterBean(mFilterBean)
            filtratePopup.dismiss()
        }
    }

    // Closes the socket opened in onInitialize before the base class tears down the view.
    override fun onDestroyView() {
        mPresenter!!.disconnectionSocket()
        super.onDestroyView()
    }

    override fun onReLoad() {
        vLoad.onWait()
        mPresenter!!.loadNav()
    }

    fun getFilterBean(): FlashFilterBean {
        return mFilterBean
    }

    // Messages that arrive before initNav has built the pages are dropped.
    override fun responseTimelyData(op: String, msg: String) {
        if (::mItemFragments.isInitialized) {
            for (item in mItemFragments) {
                val flashFragment = item as FlashFragment
                // A page the pager has not created yet has no presenter and is skipped; the
                // remaining pages still get this message.
                if (flashFragment.mPresenter == null) continue
                (flashFragment.mPresenter as FlashPresenter).parseTimelyData(op, msg)
            }
        }
    }

    // Uses a safe call, so this does nothing when the presenter is null, unlike the other methods
    // that use !!.
    override fun reconnectSocket() {
        mPresenter?.reconnectSocket()
    }
}
