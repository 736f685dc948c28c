/*
 * Shows search-history strings as FlowLayout tags, each with a text and a delete icon. shakeMap
 * marks, per tag text, which tags are in delete mode; getView reads it to show the icon and to
 * pick the tap action, either deleting the entry through the presenter or showing loading and
 * searching for it.
 */
package com.yn.ynlive.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yn.ynlive.R
import com.yn.ynlive.mvp.presenter.LiveSearchPresenter
import com.yn.ynlive.mvp.view.ILiveSearchView
import com.yn.ynlive.widget.flowlayout.FlowLayout
import com.yn.ynlive.widget.flowlayout.TagAdapter

class SearchHistoryAdapter(
    var mContext: Context,
    var rootView: ViewGroup,
    data: MutableList<String>
) :
    TagAdapter<String>(data) {

    /**
     * Keyed by tag text, so identical history strings share one delete-mode flag.
     */
    var shakeMap: HashMap<String, Boolean> = HashMap()
    var mView: ILiveSearchView? = null
    var mPresenter: LiveSearchPresenter? = null

    fun setPresenter(mPresenter: LiveSearchPresenter) {
        this.mPresenter = mPresenter
    }

    fun setView(mView: ILiveSearchView) {
        this.mView = mView
    }

    override fun getView(parent: FlowLayout?, position: Int, t: String): View {
        // attachToRoot is false, so rootView only supplies layout params and the view is returned
        // unattached.
        val tagView = LayoutInflater.from(mContext).inflate(
            R.layout.list_live_search_history,
            rootView,
            false
        )
        val tagTextView = tagView.findViewById<TextView>(R.id.item_live_history_code)
        val tagText = tagDatas[position]
        tagTextView.text = tagText

        val tagImg: View = tagView.findViewById<View>(R.id.item_live_history_del)

        // Read once per getView; the listeners capture this value, which stays current because
        // entering delete mode calls notifyDataChanged to rebuild the tags.
        val isShowDel = shakeMap[tagText] == true
        if (isShowDel) {
            tagImg.visibility = View.VISIBLE
        } else {
            tagImg.visibility = View.GONE
        }
        tagTextView.setOnClickListener {
            if (isShowDel) {
                //删除历史记录
                mPresenter?.delHistory(tagText)
            } else {
                mView?.showLoadingView()
                mPresenter?.search(tagText)
            }
        }
        // A long press switches the tag into delete mode
        tagTextView.setOnLongClickListener {
            if (isShowDel) {
                return@setOnLongClickListener false
            } else {
                shakeMap[tagText] = !isShowDel
                notifyDataChanged()
            }
            true
        }

        return tagView

    }

}
