/*
 * Shows a two-page swipeable introduction, then moves on to MainActivity. onCreate inflates the
 * two page layouts, wires their jump and finish buttons, and loads one drawable into each page
 * through Glide. It then hands the views to a ViewPagerAdapter that attaches and detaches them as
 * the pager scrolls. The page-change callback keeps the RollDotView indicator in step with the
 * visible page. When the stored launch mode is 3, the activity finishes before any page is built.
 */
package com.yn.ynlive.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.GuidePresenter
import com.yn.ynlive.mvp.view.IGuideView
import com.yn.ynlive.ui.global.GlideApp
import com.yn.ynlive.util.StoredData
import com.yn.ynlive.widget.RollDotView
import com.yn.ynlive.widget.StatusBar

/**
 * 描述：引导界面
 */

class GuideActivity : BaseActivity<GuidePresenter>(), IGuideView, ViewPager.OnPageChangeListener {
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_guide, StatusBar.Theme.NO_COLOR)

        //第三种启动模式直接结束引导页
        if (3 == StoredData.getLaunchMode()) {

            // finish does not end onCreate, so the return is what stops pages being built for a
            // closing activity.
            finish()
            return
        }

        // 初始化页面
        val mViewList = ArrayList<View>()

        val inflater: LayoutInflater = LayoutInflater.from(this)

        val firstPage: View = inflater.inflate(R.layout.item_guide_img, null)
        val lastPage: View = inflater.inflate(R.layout.item_guide_img_finish, null)

        jumpClick(firstPage.findViewById(R.id.btn_jump))
        jumpClick(lastPage.findViewById(R.id.btn_guide_finish))

        // The list order sets the page order: firstPage is the first page, with the jump button, and
        // lastPage is the last, with the finish button.
        mViewList.add(firstPage)
        mViewList.add(lastPage)

        handleFillPicture(mViewList)
        // The indicator gets one circle per page, so it follows the size of mViewList.
        findViewById<RollDotView>(R.id.guide_dot).circleCount = mViewList.size
        findViewById<RollDotView>(R.id.guide_dot).circleSize = 3
        findViewById<RollDotView>(R.id.guide_dot).circlePadding = 5

        // 页数适配器
        val mViewPagerAdapter = ViewPagerAdapter(mViewList)

        findViewById<ViewPager>(R.id.guide_content).adapter = mViewPagerAdapter
        findViewById<ViewPager>(R.id.guide_content).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<ViewPager>(R.id.guide_content).addOnPageChangeListener(this)

    }

    /**
     * A null view is skipped, so a page without the button simply gets no handler. Clicking starts
     * MainActivity and finishes this activity, so pressing back does not return to the guide.
     */
    private fun jumpClick(view: View?) {
        if (view == null) return

        view.setOnClickListener {
            val intent = Intent(this@GuideActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * 处理自定义的image view
     *
     * @param mViewList
     */
    private fun handleFillPicture(mViewList: ArrayList<View>) {

        // Drawables are matched to views by index, so this list must hold at least as many entries
        // as mViewList, or mContents[i] throws IndexOutOfBoundsException.
        val mContents = ArrayList<Int>()

        mContents.add(R.drawable.icon_guide1)
        mContents.add(R.drawable.icon_guide2)

        val maxSizeCount = mViewList.size

        for (i in 0 until maxSizeCount) {
            // The cast assumes every page layout contains an ImageView with the id iv_guide_desc.
            val imageView = mViewList[i].findViewById<View>(R.id.iv_guide_desc) as ImageView
            GlideApp
                    .with(this)
                    .load(mContents[i])
                    .into(imageView)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * PagerAdapter数组填充
     *
     * @param mViewList
     */
    private inner class ViewPagerAdapter(private val mViewList: List<View>) : PagerAdapter() {

        override fun getCount(): Int {
            return mViewList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(mViewList[position])
            return mViewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViewList[position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }

    /**
     * Moves the indicator's highlighted dot to the newly selected page.
     */
    override fun onPageSelected(position: Int) {
        findViewById<RollDotView>(R.id.guide_dot).selectedPosition = position
    }
}
