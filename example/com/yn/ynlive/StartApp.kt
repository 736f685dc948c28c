// The README's start command: the host's part only. It starts the stand-in backend (stubs/server),
// creates the app from its manifest in Robolectric, starts the launcher activity, runs the main
// looper, follows each screen the app opens and saves a PNG of it under target/screens/.
package com.yn.ynlive

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens")
    private var count = 0

    @Test
    fun start() {
        val backend = Backend.start(Integer.getInteger("backend.port", 0))
        System.setProperty("ynlive.baseUrl", backend.baseUrl())
        screens.mkdirs()
        launch() // the first start after install
        app.onCreate() // the next start, as when the user opens the app again
        launch()
        backend.stop()
    }

    private fun launch() {
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            intent = null
            // up to 5 s on each screen, until it opens the next one; the real sleep lets background
            // work (image loads, network answers) come back
            for (step in 1..50) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                intent = shadowOf(app).nextStartedActivity
                if (intent != null || step == 50) {
                    save(activity.window.decorView, File(screens, "%02d-%s.png".format(++count, screen.simpleName)))
                    // a dialog on top of the screen, such as the update prompt, has a window of its own
                    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                        save(it.window!!.decorView, File(screens, "%02d-%s-dialog.png".format(count, screen.simpleName)))
                    }
                    break
                }
            }
        }
    }

    private fun save(root: View, file: File) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
