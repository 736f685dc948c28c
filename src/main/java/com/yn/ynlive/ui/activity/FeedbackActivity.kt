/*
 * Collects a feedback text and up to three images, then passes them to the presenter for sending.
 * Tapping any image slot opens a popup that lets PhotoUtils take or pick a photo. PhotoUtils
 * returns the photo through onPhotoComplete, which stores JPEG bytes in the first empty slot of
 * upload1..upload3 and shows the bitmap there. Long-pressing a slot removes its image and shifts
 * later images forward, so filled slots always stay packed at the front. Activity and permission
 * results must be forwarded to PhotoUtils, and the presenter reports back through success or
 * error.
 */
package com.yn.ynlive.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnLongClick

import com.yn.ynlive.R
import com.yn.ynlive.base.BaseActivity
import com.yn.ynlive.mvp.presenter.FeedbackPresenter
import com.yn.ynlive.mvp.view.IFeedbackView
import com.yn.ynlive.util.BitmapUtils
import com.yn.ynlive.util.PhotoUtils
import com.yn.ynlive.util.SimplePopup
import com.yn.ynlive.widget.StatusBar
import com.yn.ynlive.widget.ToastUtil

import java.io.ByteArrayOutputStream

class FeedbackActivity : BaseActivity<FeedbackPresenter>(), IFeedbackView, PhotoUtils.OnCompleteListener {

    @BindView(R.id.base_title_title)
    lateinit var vTitle: TextView
    @BindView(R.id.setting_feedback_content)
    lateinit var vContent: EditText
    @BindView(R.id.setting_feedback_upload1)
    lateinit var vUpload1: ImageView
    @BindView(R.id.setting_feedback_upload2)
    lateinit var vUpload2: ImageView
    @BindView(R.id.setting_feedback_upload3)
    lateinit var vUpload3: ImageView

    /**
     * Compressed JPEG bytes of each attached image. Filled entries stay contiguous from upload1:
     * upload2 is set only if upload1 is, and upload3 only if upload2 is.
     */
    private var upload1: ByteArray? = null
    private var upload2: ByteArray? = null
    private var upload3: ByteArray? = null

    /**
     * Created on the first slot tap, together with the popup. Until then, results forwarded to it
     * are dropped by the safe call.
     */
    private var mPhotoUtils: PhotoUtils? = null
    private var mSelPhotoPopup: SimplePopup? = null
    private var selPhotoView: View? = null
    private var currentImg: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback, StatusBar.Theme.THEME1)

        vTitle.text = "意见反馈"
    }

    /**
     * Returns true so the long press is consumed and the click handler bound to the same slots
     * does not also fire.
     */
    @OnLongClick(R.id.setting_feedback_upload1, R.id.setting_feedback_upload2, R.id.setting_feedback_upload3)
    fun onLongClick(v: View) : Boolean {
        when (v.id) {
            R.id.setting_feedback_upload1 -> {
                onDelImage(0)
            }
            R.id.setting_feedback_upload2 -> {
                onDelImage(1)
            }
            R.id.setting_feedback_upload3 -> {
                onDelImage(2)
            }
        }

        return true
    }

    @OnClick(R.id.base_title_back, R.id.setting_feedback_send, R.id.setting_feedback_upload1, R.id.setting_feedback_upload2, R.id.setting_feedback_upload3)
    fun onClick(v: View) {
        when (v.id) {
            R.id.base_title_back -> {
                onBackPressed()
            }
            R.id.setting_feedback_send -> {
                // The wait dialog stays up until the presenter calls success or error, both of
                // which dismiss it. Empty slots are passed as null.
                showWaitDialog()
                mPresenter?.send(vContent.text.toString(), upload1, upload2, upload3)
            }
            R.id.setting_feedback_upload1 -> {
                currentImg = vUpload1
                showSelPhotoPop()
            }
            R.id.setting_feedback_upload2 -> {
                currentImg = vUpload2
                showSelPhotoPop()
            }
            R.id.setting_feedback_upload3 -> {
                currentImg = vUpload3
                showSelPhotoPop()
            }
        }
    }

    /**
     * Removes the image at index 0..2 and shifts later images one slot left so no gap remains. An
     * already empty slot is ignored. Example: with three images, deleting index 0 moves upload2
     * into slot one and upload3 into slot two, redraws both from their bytes, and resets slot
     * three to the upload icon.
     */
    private fun onDelImage(index: Int) {
        when (index) {
            0  -> {
                if (upload1 != null) {
                    // Because slots are packed, an empty upload2 means this is the only image.
                    if (upload2 == null) {
                        upload1 = null
                        vUpload1.setImageResource(R.mipmap.icon_upload)
                    } else if (upload3 == null) {
                        upload1 = upload2
                        upload2 = null
                        vUpload1.setImageBitmap(BitmapUtils.Bytes2Bitmap(upload1))
                        vUpload2.setImageResource(R.mipmap.icon_upload)
                    } else {
                        vUpload3.setImageResource(R.mipmap.icon_upload)

                        upload1 = upload2
                        upload2 = upload3
                        upload3 = null
                        vUpload1.setImageBitmap(BitmapUtils.Bytes2Bitmap(upload1))
                        vUpload2.setImageBitmap(BitmapUtils.Bytes2Bitmap(upload2))
                        vUpload3.setImageResource(R.mipmap.icon_upload)
                    }
                }
            }
            1 -> {
                if (upload2 != null) {
                    // If there is no third image, slot two is simply cleared; otherwise the third
                    // image moves into it.
                    if (upload3 == null) {
                        upload2 = null
                        vUpload2.setImageResource(R.mipmap.icon_upload)
                    } else {
                        upload2 = upload3
                        upload3 = null
                        vUpload2.setImageBitmap(BitmapUtils.Bytes2Bitmap(upload2))
                        vUpload3.setImageResource(R.mipmap.icon_upload)
                    }
                }
            }
            2 -> {
                if (upload3 != null) {
                    upload3 = null
                    vUpload3.setImageResource(R.mipmap.icon_upload)
                }
            }
        }
    }

    /**
     * 显示选择图片的PopupWindow
     */
    private fun showSelPhotoPop() {
        // The popup, its click handlers and PhotoUtils are built once and reused on later taps.
        if (mSelPhotoPopup == null) {
            selPhotoView = LayoutInflater.from(this).inflate(R.layout.popup_select_photo, null)
            // The camera and album options each ask PhotoUtils to obtain the matching permission,
            // and the popup closes either way.
            selPhotoView?.findViewById<View>(R.id.popup_photo_pz)?.setOnClickListener {
                mPhotoUtils?.autoObtainCameraPermission()
                mSelPhotoPopup?.dismiss()
            }
            selPhotoView?.findViewById<View>(R.id.popup_photo_xc)?.setOnClickListener {
                mPhotoUtils?.autoObtainStoragePermission()
                mSelPhotoPopup?.dismiss()
            }
            selPhotoView?.findViewById<View>(R.id.popup_photo_qx)?.setOnClickListener { mSelPhotoPopup?.dismiss() }

            mPhotoUtils = PhotoUtils(this)
            // Registers this activity so the chosen photo comes back through onPhotoComplete.
            mPhotoUtils?.setOnCompleteListener(this)

            mSelPhotoPopup = SimplePopup(this, selPhotoView)
            mSelPhotoPopup?.setLeakOutActionBar(false)
            mSelPhotoPopup?.setOnPopupListener(object : SimplePopup.OnPopupListener {
                override fun onDismiss() {

                }
            })
        }

        mSelPhotoPopup?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without a data intent returns here, so neither the base class nor PhotoUtils
        // sees it.
        if (data == null) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
        //将Activity result转交给PhotoUtils进行具体处理
        mPhotoUtils?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        //将权限请求结果转交给PhotoUtils进行具体处理
        mPhotoUtils?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Fills the first empty slot in the order upload1, upload2, upload3. When all three already
     * hold an image, the new photo is compressed but not stored. A null bitmap leaves the stream
     * empty, so an empty byte array is stored and the slot shows no image.
     */
    override fun onPhotoComplete(bitmap: Bitmap?) {
        try {
            val baos = ByteArrayOutputStream()
            // Quality 100 keeps full JPEG quality, and these same bytes are what the presenter
            // later sends.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            if (upload1 == null) {
                upload1 = baos.toByteArray()
                vUpload1.setImageBitmap(bitmap)
            } else if (upload2 == null) {
                upload2 = baos.toByteArray()
                vUpload2.setImageBitmap(bitmap)
            } else if (upload3 == null) {
                upload3 = baos.toByteArray()
                vUpload3.setImageBitmap(bitmap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showCenter(this, "图片错误")
        }
    }

    /**
     * Called by the presenter when sending fails; the screen stays open with its content, so the
     * user can send again.
     */
    override fun error() {
        ToastUtil.showCenter(this, "提交失败")
        dismissWaitDialog()
    }

    /**
     * Called by the presenter on success; the screen closes after the toast.
     */
    override fun success() {
        ToastUtil.showCenter(this, "提交成功")
        dismissWaitDialog()
        finish()
    }
}
