/*
 * Runs the bottom input area of the text live screen: an audio recording panel, a text input
 * panel, a management panel, an emoji panel, a dimming background and the soft keyboard. The class
 * keeps no state of its own. Each method looks up views by id on the TextLiveActivity it is given,
 * and reads or writes that activity's fields, such as isShowEmoji, commentId, isSelectImg,
 * isCloseNum and liveUser. The click handlers close a panel that is already open and otherwise
 * open it, but they first ask through showRecordStopDialog before throwing away a recording.
 * keyBoardShow and keyBoardHide take a keyboard height, resize the manager view and put the menus
 * back, and saveEditInfo copies the typed text into a preview line after 100 ms.
 */
package com.yn.ynlive.mvp.presenter

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yn.ynlive.R
import com.yn.ynlive.mvp.viewmodel.TxtMessageBean
import com.yn.ynlive.ui.activity.TextLiveActivity
import com.yn.ynlive.util.SystemUtil
import com.yn.ynlive.widget.AudioSendView
import com.yn.ynlive.widget.emoje.EmoticonEditText

/**
 * Stateless, so one instance can serve the activity for its whole life, because all state passes
 * in through mContext on every call.
 */
class TxtSoftKeyboardPresenter {

    /**
     * Only shows the click background; the caller picks which panel appears by calling
     * showAudioView, showInputView or showManageView.
     */
    fun showBottomView(mContext: TextLiveActivity) {
        showClickBg(mContext)
    }

    /**
     * Sets the bottom area fully back to rest: audio button back to the default label, all three
     * panels GONE, every tab unselected with font_color4, emoji panel hidden, keyboard closed and
     * the activity's audio status reset.
     */
    fun hideBottomView(mContext: TextLiveActivity) {
        mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.findViewById<Button>(R.id.audio_send)?.text = "发言"
        hideClickBg(mContext)
        mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.visibility = View.GONE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility = View.GONE
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
        mContext.findViewById<TextView>(R.id.layout_txt_audio)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_tv)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_manage)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_audio).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_tv).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_manage).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        hideEmojiView(mContext)

        SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)

        mContext.resetAudioStatus()
        // isNullOrEmpty on the safe-call chain also counts a null liveUser as empty. Such users
        // get menu2, and menu is set INVISIBLE rather than GONE, so it keeps its layout space.
        if (mContext.liveUser?.level.isNullOrEmpty()) {
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu).visibility = View.INVISIBLE
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2).visibility = View.VISIBLE
        }
    }

    /**
     * Toggles the audio panel. Cancelling the discard dialog keeps the recording and the open
     * panel, because the negative listener is null.
     */
    fun audioClicked(mContext: TextLiveActivity) {
        if (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.visibility == View.VISIBLE) {
            // The !! cannot fail here, because the check above only equals VISIBLE when the view
            // was found.
            if (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)!!.isRecord || mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)!!.isRecordOver) {
                showRecordStopDialog(mContext, "您确定舍弃该语音吗？", DialogInterface.OnClickListener { dialog, which ->
                    mContext.recordReset()
                    hideBottomView(mContext)
                }, null)
            } else {
                // A plain close with no recording also drops any reply target before hiding.
                mContext.clearReplyInfo()
                hideBottomView(mContext)
            }

        } else {
            // The keyboard and the emoji panel are closed when opening audio, so that only the
            // recorder occupies the bottom area.
            showBottomView(mContext)
            showAudioView(mContext)

            SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)
            hideEmojiView(mContext)

        }
    }

    /**
     * Toggles the text input panel. Opening it shows the panel container, sets the update icon by
     * user level and raises the keyboard through initTxtEditView.
     */
    fun inputClicked(mContext: TextLiveActivity) {
        if (mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility == View.VISIBLE) {// 隐藏输入框
            hideBottomView(mContext)
            mContext.clearReplyInfo()
        } else {// 编辑消息输入框
            // The Boolean? from the ?. chain is compared with true, so a missing audio view counts
            // as no recording.
            if (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecord == true || mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecordOver == true) {
                showRecordStopDialog(mContext, "您确定舍弃该语音吗？", DialogInterface.OnClickListener { dialog, which ->
                    mContext.recordReset()
                    showInputView(mContext)
                    showBottomView(mContext)
                    initTxtEditView(mContext)
                }, null)
            } else {
                showBottomView(mContext)
                initTxtEditView(mContext)
                showInputView(mContext)
            }

        }
    }

    /**
     * Toggles the management panel in the same way as audioClicked, including the discard
     * confirmation and closing the keyboard and emoji panel.
     */
    fun manageClicked(mContext: TextLiveActivity) {
        if (mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility == View.VISIBLE) {
            hideBottomView(mContext)
            mContext.clearReplyInfo()
        } else {
            if (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecord == true || mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecordOver == true) {
                showRecordStopDialog(mContext, "您确定舍弃该语音吗？", DialogInterface.OnClickListener { dialog, which ->
                    mContext.recordReset()
                    showBottomView(mContext)
                    showManageView(mContext)

                    SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)
                    hideEmojiView(mContext)
                }, null)
            } else {
                showBottomView(mContext)
                showManageView(mContext)

                SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)
                hideEmojiView(mContext)
            }
        }
    }

    /**
     * Handles a tap on the dimmed background. While a recording runs or exists, it only offers to
     * discard it, and a confirmed discard resets the recorder but leaves the panel open.
     */
    fun bgClicked(mContext: TextLiveActivity) {
        if (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecord == true || mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.isRecordOver == true) {// 正在录音或已有录音
            showRecordStopDialog(mContext, "您确定舍弃该语音吗？", DialogInterface.OnClickListener { dialog, which ->
                mContext.recordReset()
            }, null)
        } else {
            mContext.clearReplyInfo()
            hideBottomView(mContext)
            hideEmojiView(mContext)
            SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)

            // After closing, a logged-in user with an empty level and a user who is not logged in
            // get the same restore: the management close bar and panel are hidden, the live number
            // comes back unless isCloseNum, and menu2 replaces menu. A logged-in user with a level
            // gets only what hideBottomView did.
            if (mContext.liveUser?.isLogin == true) {
                if (mContext.liveUser?.level.isNullOrEmpty()) {
                    mContext.findViewById<ConstraintLayout>(R.id.layout_txt_gl_close)?.visibility = View.GONE
                    mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
                    if (!mContext.isCloseNum) {
                        mContext.findViewById<TextView>(R.id.text_live_num)?.visibility = View.VISIBLE
                    }
                    mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu)?.visibility = View.INVISIBLE
                    mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2)?.visibility = View.VISIBLE
                }
            } else {
                mContext.findViewById<ConstraintLayout>(R.id.layout_txt_gl_close)?.visibility = View.GONE
                mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
                if (!mContext.isCloseNum) {
                    mContext.findViewById<TextView>(R.id.text_live_num)?.visibility = View.VISIBLE
                }
                mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu)?.visibility = View.INVISIBLE
                mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2)?.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Flips isShowEmoji, then acts on the new value. Turning it on shows the text panel container
     * and hides both menus, so the emoji panel takes the place of the keyboard. Turning it off
     * hides the emoji panel and brings the keyboard back.
     */
    fun userEmojiClicked(mContext: TextLiveActivity) {
        mContext.isShowEmoji = !mContext.isShowEmoji
        if (mContext.isShowEmoji) {
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility = View.VISIBLE
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2)?.visibility = View.GONE
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu)?.visibility = View.GONE

            showEmojiView(mContext)
            SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)
        } else {
            hideEmojiView(mContext)
            openSoftInputWindow(mContext)
        }

    }

    /**
     * Same toggle as userEmojiClicked, but it leaves the menus and the input container as they
     * are. The keyboard is closed before the emoji panel is shown.
     */
    fun emojiClicked(mContext: TextLiveActivity) {
        mContext.isShowEmoji = !mContext.isShowEmoji
        if (mContext.isShowEmoji) {
            SystemUtil.closeKeyboard(mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input), mContext)
            showEmojiView(mContext)
        } else {
            hideEmojiView(mContext)
            openSoftInputWindow(mContext)
        }

    }

    /**
     * The send button reads as a reply when commentId is non-empty (reply() sets it) and as the
     * default label otherwise. Only the audio panel stays visible, and its tab gets font_color5
     * while the other two tabs get font_color4.
     */
    fun showAudioView(mContext: TextLiveActivity) {

        if (mContext.commentId.isNotEmpty()) {
            mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.findViewById<Button>(R.id.audio_send)?.text = "回复"

        } else {
            mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.findViewById<Button>(R.id.audio_send)?.text = "发言"

        }
        mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.visibility = View.VISIBLE
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility = View.GONE

        mContext.findViewById<TextView>(R.id.layout_txt_audio)?.isSelected = true
        mContext.findViewById<TextView>(R.id.layout_txt_tv)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_manage)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_audio).setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
        mContext.findViewById<TextView>(R.id.layout_txt_tv).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_manage).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
    }

    /**
     * Counterpart of showAudioView for the text tab: the text container is visible, the audio and
     * management panels are GONE, and only the text tab is highlighted.
     */
    fun showInputView(mContext: TextLiveActivity) {
        mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.visibility = View.GONE
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility = View.VISIBLE
        mContext.findViewById<TextView>(R.id.layout_txt_audio)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_tv)?.isSelected = true
        mContext.findViewById<TextView>(R.id.layout_txt_manage)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_audio).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_tv).setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))
        mContext.findViewById<TextView>(R.id.layout_txt_manage).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
    }

    /**
     * Forces isShowEmoji to true even when called directly, and shows the background behind the
     * emoji root. The update image is shown only to users whose level is non-empty.
     */
    fun showEmojiView(mContext: TextLiveActivity) {
        mContext.isShowEmoji = true
        showClickBg(mContext)
        mContext.vEmojiRootView.visibility = View.VISIBLE
        if (mContext.liveUser?.level.isNullOrEmpty()) {
            mContext.findViewById<ImageView>(R.id.layout_txt_update)?.visibility = View.GONE
        } else {
            mContext.findViewById<ImageView>(R.id.layout_txt_update)?.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the flag and hides the emoji root but leaves the click background alone; callers that
     * are closing everything hide it through hideBottomView or hideClickBg.
     */
    fun hideEmojiView(mContext: TextLiveActivity) {
        mContext.isShowEmoji = false
        mContext.vEmojiRootView.visibility = View.GONE
    }

    /**
     * Counterpart of showAudioView for the management tab, reached only through manageClicked.
     */
    private fun showManageView(mContext: TextLiveActivity) {
        mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view)?.visibility = View.GONE
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.VISIBLE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility = View.GONE
        mContext.findViewById<TextView>(R.id.layout_txt_audio)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_tv)?.isSelected = false
        mContext.findViewById<TextView>(R.id.layout_txt_manage)?.isSelected = true
        mContext.findViewById<TextView>(R.id.layout_txt_audio).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_tv).setTextColor(ContextCompat.getColor(mContext, R.color.font_color4))
        mContext.findViewById<TextView>(R.id.layout_txt_manage).setTextColor(ContextCompat.getColor(mContext, R.color.font_color5))

    }


    /**
     * Opens the management panel in its second form, with its close bar and with both menus GONE;
     * hideManage2View undoes it.
     */
    fun showManage2View(mContext: TextLiveActivity) {
        showClickBg(mContext)
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.VISIBLE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_gl_close)?.visibility = View.VISIBLE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu)?.visibility = View.GONE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2)?.visibility = View.GONE
    }


    /**
     * Always ends with menu INVISIBLE and menu2 VISIBLE, whatever the user's level, unlike
     * keyBoardHide, which chooses by level.
     */
    fun hideManage2View(mContext: TextLiveActivity) {
        hideClickBg(mContext)
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_gl_close)?.visibility = View.GONE
        mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view)?.visibility = View.GONE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu)?.visibility = View.INVISIBLE
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2)?.visibility = View.VISIBLE
    }


    /**
     * The live number and the background are never visible together, so showing the background
     * hides the number.
     */
    private fun showClickBg(mContext: TextLiveActivity) {
        mContext.findViewById<FrameLayout>(R.id.text_live_chat_bg)?.visibility = View.VISIBLE
        mContext.findViewById<TextView>(R.id.text_live_num)?.visibility = View.GONE
    }


    /**
     * The number comes back only when isCloseNum is false, so a number the user has closed stays
     * hidden.
     */
    private fun hideClickBg(mContext: TextLiveActivity) {
        mContext.findViewById<FrameLayout>(R.id.text_live_chat_bg)?.visibility = View.GONE
        if (!mContext.isCloseNum) {
            mContext.findViewById<TextView>(R.id.text_live_num)?.visibility = View.VISIBLE
        }
    }


    /**
     * Calls openSoftInputWindow last, so the input container is already visible when focus is
     * requested.
     */
    fun initTxtEditView(mContext: TextLiveActivity) {
        mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view).visibility = View.VISIBLE
        if (mContext.liveUser?.level.isNullOrEmpty()) {
            mContext.findViewById<ImageView>(R.id.layout_txt_update)?.visibility = View.GONE
        } else {
            mContext.findViewById<ImageView>(R.id.layout_txt_update)?.visibility = View.VISIBLE
        }
        openSoftInputWindow(mContext)

    }

    /**
     * Does nothing while an image is being selected. Otherwise, 100 ms later, the captured text
     * decides the preview line. Blank or whitespace-only text, for example "  ", which trims to
     * empty, puts the placeholder back in font_color2 and also empties the edit field. Any other
     * text is copied into the preview in font_color1.
     */
    fun saveEditInfo(mContext: TextLiveActivity, info: Editable?) {
        if (mContext.isSelectImg) { // 选择图片
            return
        }
        mContext.postDelayed({
            if (info == null || info.isNullOrEmpty() || info.trim().isNullOrEmpty()) {
                mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.text = "点击这里开始互动…"
                mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input).setText("")
                mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color2))
            } else {
                mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.text = info
                mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color1))

            }

        }, 100)
    }

    /**
     * Resets the input hint and text and the update and delete icons; commentId is not changed
     * here.
     */
    fun clearReplyInfo(mContext: TextLiveActivity) {
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input).hint = "点击这里开始互动..."
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input).setText("")
        mContext.findViewById<ImageView>(R.id.layout_txt_update)?.setImageResource(R.mipmap.icon_txt_update)
        mContext.findViewById<ImageView>(R.id.layout_txt_update_del)?.visibility = View.GONE
    }

    /**
     * commentId must be set before showAudioView, because that method picks the send button label
     * from it; a null bean or id leaves it empty, which is the non-reply state. The text field is
     * also emptied and given a reply hint with the sender's name, so switching to text keeps the
     * reply target.
     */
    fun reply(mContext: TextLiveActivity, bean: TxtMessageBean?) {
        mContext.commentId = bean?.id ?: ""
        showAudioView(mContext)
        showBottomView(mContext)
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input).hint = "回复@${bean?.name}..."
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input)?.setText("")
        mContext.findViewById<ImageView>(R.id.layout_txt_update)?.setImageResource(R.mipmap.icon_txt_update)
        mContext.findViewById<ImageView>(R.id.layout_txt_update_del)?.visibility = View.GONE
    }


    /**
     * Builds and shows a two-button confirmation; a null listener on either button only dismisses
     * the dialog, as AlertDialog buttons close it after a click.
     */
    fun showRecordStopDialog(mContext: TextLiveActivity, title: String, onPositiveClickListener: DialogInterface.OnClickListener?, onNegativeClickListener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(mContext)
                .setMessage(title)
                .setPositiveButton("确定", onPositiveClickListener)
                .setNegativeButton("取消", onNegativeClickListener)
                .create()
                .show()
    }

    /**
     * Makes the edit field focusable and requests focus right away, then asks SystemUtil for the
     * keyboard 100 ms later, after the focus request.
     */
    fun openSoftInputWindow(mContext: TextLiveActivity) {
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input)?.isFocusable = true;
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input)?.isFocusableInTouchMode = true;
        mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input)?.requestFocus();
        mContext.postDelayed({
            SystemUtil.openSoftInputWindow(mContext)
        }, 100)
    }

    /**
     * Moves the bottom edge of text_live_manager above the keyboard: heightPixels 1920 with height
     * 700 gives bottom 1220. The emoji panel is hidden because the keyboard now occupies that
     * space.
     */
    fun keyBoardShow(mContext: TextLiveActivity, height: Int) {
        mContext.findViewById<View>(R.id.text_live_manager)?.bottom = mContext.heightPixels - height;
        mContext.findViewById<FrameLayout>(R.id.text_live_chat_bg)?.visibility = View.VISIBLE
        mContext.findViewById<TextView>(R.id.text_live_num).visibility = View.GONE
        hideEmojiView(mContext)
    }

    /**
     * Puts the manager's bottom back at heightPixels and saves the typed text into the preview
     * before deciding what stays visible.
     */
    fun keyBoardHide(mContext: TextLiveActivity, height: Int) {
        mContext.findViewById<View>(R.id.text_live_manager)?.bottom = mContext.heightPixels
        saveEditInfo(mContext, mContext.vEmoticonEdit.text)
        // The live number returns only when nothing else occupies the bottom area: emoji off,
        // number not closed, and the audio panel, management panel and close bar all GONE.
        if (!mContext.isShowEmoji
                && !mContext.isCloseNum
                && (mContext.findViewById<AudioSendView>(R.id.layout_txt_audio_view).visibility == View.GONE)
                && (mContext.findViewById<LinearLayout>(R.id.layout_txt_gl_view).visibility == View.GONE)
                && (mContext.findViewById<ConstraintLayout>(R.id.layout_txt_gl_close).visibility == View.GONE)
        ) {
            mContext.findViewById<TextView>(R.id.text_live_num).visibility = View.VISIBLE
        }

        // A keyboard hidden while the text panel is open, and not because emoji was chosen, closes
        // the panel. When no image is being selected and a reply was pending, the reply target and
        // input are also cleared.
        if (mContext.findViewById<ConstraintLayout>(R.id.layout_txt_tv_view)?.visibility == View.VISIBLE && !mContext.isShowEmoji) {
            hideBottomView(mContext)
            if (!mContext.isSelectImg) {
                if (mContext.commentId.isNotEmpty()) {
                    mContext.isSelectImg = false
                    mContext.commentId = ""
                    mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input).hint = "点击这里开始互动..."
                    mContext.findViewById<EmoticonEditText>(R.id.layout_txt_tv_input)?.setText("")
                    mContext.findViewById<ImageView>(R.id.layout_txt_update)?.setImageResource(R.mipmap.icon_txt_update)
                    mContext.findViewById<ImageView>(R.id.layout_txt_update_del)?.visibility = View.GONE
                }
            }
        }
        // Users with an empty level get menu2 unless emoji is showing, since userEmojiClicked hid
        // both menus for it. Users with a level always get menu and have menu2 GONE.
        if (mContext.liveUser?.level.isNullOrEmpty()) {
            if (!mContext.isShowEmoji) {
                mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu).visibility = View.INVISIBLE
                mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2).visibility = View.VISIBLE
            }
        } else {
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu).visibility = View.VISIBLE
            mContext.findViewById<ConstraintLayout>(R.id.layout_txt_menu2).visibility = View.GONE
        }
    }

    /**
     * Sets the input back to empty after a send or discard: edit text cleared, preview placeholder
     * in font_color2, icons reset, and updateBase64 emptied together with the update icon.
     */
    fun clearEditInfo(mContext: TextLiveActivity) {
        mContext.vEmoticonEdit.setText("")
        mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.text = "点击这里开始互动…"
        mContext.findViewById<TextView>(R.id.layout_txt_user_input)?.setTextColor(ContextCompat.getColor(mContext, R.color.font_color2))
        mContext.findViewById<ImageView>(R.id.layout_txt_update)?.setImageResource(R.mipmap.icon_txt_update)
        mContext.findViewById<ImageView>(R.id.layout_txt_update_del)?.visibility = View.GONE

        mContext.updateBase64 = ""
    }
}
