/*
 * Tests the settings screen, opened from the main activity's settings button, and the feedback
 * form with attached photos. Photos are attached through a popup that offers camera or gallery.
 * The started activity is answered with a bitmap extra, or with a content uri that the shadow
 * content resolver serves as PNG bytes. Sent feedback is looked up among the test backend's
 * received records by its text. Each image is decoded to its width and height, which shows which
 * photos arrived and in what order. Clicks go through click(), which idles the main looper so the
 * next click is not swallowed.
 */
package com.yn.ynlive

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.yn.ynlive.ui.activity.FeedbackActivity
import com.yn.ynlive.ui.activity.MainActivity
import com.yn.ynlive.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * J62 the settings screen reached from the main shell (rate, clear the image cache) and J60
 * feedback with photos from the camera and the gallery, sent to the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFeedbackTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** A click, then the main looper runs (ButterKnife takes one click per main-loop turn). */
    private fun click(v: View) {
        v.performClick()
        // Idling after each click lets the next click through; without it, a second click on the
        // same screen could be ignored.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSettingsFromMain(): SettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.main_setting))
        val toSettings = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, toSettings.component?.className)
        return Robolectric.buildActivity(SettingActivity::class.java, toSettings).setup().get()
    }

    private fun picture(width: Int, height: Int, color: Int): Bitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** Taps [slot], picks [option] in the photo popup and answers the started camera or gallery with [result]. */
    private fun attach(feedback: FeedbackActivity, slot: Int, option: Int, result: Intent) {
        click(feedback.findViewById(slot))
        click(shadowOf(app).latestPopupWindow.contentView.findViewById(option))
        // The popup option starts the camera or gallery for a result, and receiveResult answers
        // that request as though a photo had been taken or picked.
        val started = shadowOf(feedback).nextStartedActivityForResult
        shadowOf(feedback).receiveResult(started.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the popup slides away
    }

    private fun fromCamera(picture: Bitmap) = Intent().putExtra("data", picture)

    /** A gallery answer whose uri serves [picture] as a PNG. */
    private fun fromGallery(picture: Bitmap): Intent {
        val bytes = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // nanoTime makes each uri distinct, so a second gallery photo in one test gets its own
        // registered stream.
        val uri = Uri.parse("content://media/external/images/media/" + System.nanoTime())
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        return Intent().setData(uri)
    }

    /**
     * lastOrNull picks the latest record with exactly this text, and gives null until it has
     * arrived.
     */
    private fun arrived(text: String) = await { TestBackend.backend.feedback.received().lastOrNull { it.content == text } }

    /**
     * The sent bytes are decoded with ImageIO on the JVM, giving the image as [width, height].
     */
    private fun size(jpeg: ByteArray) = ImageIO.read(ByteArrayInputStream(jpeg)).let { listOf(it.width, it.height) }

    @Test
    fun feedbackWithTextAndTwoPhotosArrivesWhole() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val settings = openSettingsFromMain()
        click(settings.findViewById(R.id.setting_feedback))
        val toFeedback = shadowOf(settings).nextStartedActivity
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, toFeedback).setup().get()

        // The slots get photos of 40×30, 60×20 and 50×50.
        attach(feedback, R.id.setting_feedback_upload1, R.id.popup_photo_pz, fromCamera(picture(40, 30, 0xFFFF0000.toInt())))
        attach(feedback, R.id.setting_feedback_upload2, R.id.popup_photo_xc, fromGallery(picture(60, 20, 0xFF0000FF.toInt())))
        attach(feedback, R.id.setting_feedback_upload3, R.id.popup_photo_pz, fromCamera(picture(50, 50, 0xFF00FF00.toInt())))
        // a long press takes the first photo out and moves the others forward
        feedback.findViewById<View>(R.id.setting_feedback_upload1).performLongClick()
        feedback.findViewById<EditText>(R.id.setting_feedback_content).setText("闪退了 with two photos")
        click(feedback.findViewById(R.id.setting_feedback_send))

        val record = arrived("闪退了 with two photos")
        assertEquals("android", record.phoneSystem)
        // Removing the first photo leaves [60, 20] then [50, 50], which is the order the server
        // must receive.
        assertEquals(listOf(listOf(60, 20), listOf(50, 50)), record.images.map { size(it) })
        assertEquals("提交成功", await { ShadowToast.getTextOfLatestToast() })
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun refusedFeedbackShowsFailureAndKeepsTheScreenAndItsPhoto() {
        // Only the camera permission is granted, since this test takes its photo from the camera
        // alone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        attach(feedback, R.id.setting_feedback_upload1, R.id.popup_photo_pz, fromCamera(picture(40, 30, 0xFFFF0000.toInt())))
        // before counts the records so far; the same count after the refused send shows nothing
        // was stored.
        val before = TestBackend.backend.feedback.received().size
        click(feedback.findViewById(R.id.setting_feedback_send)) // no text: the server refuses it

        assertEquals("提交失败", await { ShadowToast.getTextOfLatestToast() })
        assertFalse(feedback.isFinishing)
        assertEquals(before, TestBackend.backend.feedback.received().size)

        feedback.findViewById<EditText>(R.id.setting_feedback_content).setText("second try")
        click(feedback.findViewById(R.id.setting_feedback_send))
        // The photo from the first attempt is still attached and is sent with the retry.
        assertEquals(listOf(listOf(40, 30)), arrived("second try").images.map { size(it) })
    }

    @Test
    fun clearingTheCacheEmptiesGlidesCachesAndShowsTheirSize() {
        // 2048 bytes are written into Glide's photo cache directory so the size shown before
        // clearing is not zero.
        File(Glide.getPhotoCacheDir(Glide.get(app).context), "cached-image.0").writeBytes(ByteArray(2048))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val row = settings.findViewById<TextView>(R.id.setting_clear)
        // The row reads the label, two spaces and the formatted cache size; empty is that text for
        // zero bytes.
        val empty = "清除缓存  " + Formatter.formatFileSize(app, 0)
        assertTrue(row.text.startsWith("清除缓存  ") && row.text.toString() != empty)
        val pool = Glide.get(app).bitmapPool
        // The bitmap is put into Glide's pool, where get for the same size and config could return
        // it; a different object after clearing shows the pool was emptied.
        val pooled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).also { pool.put(it) }
        click(row)
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
        assertNotSame(pooled, pool.get(10, 10, Bitmap.Config.ARGB_8888))
        // The shown size changes after the click, so until waits for the zero-size text.
        assertTrue(until { row.text.toString() == empty })
    }

    @Test
    fun ratingOpensTheAppsStorePage() {
        val settings = openSettingsFromMain()
        click(settings.findViewById(R.id.setting_score))
        val toStore = shadowOf(settings).nextStartedActivity
        // Rating starts a view intent whose data is the store's details uri for this package.
        assertEquals(Intent.ACTION_VIEW, toStore.action)
        assertEquals("market://details?id=com.yn.ynlive", toStore.dataString)
    }
}
