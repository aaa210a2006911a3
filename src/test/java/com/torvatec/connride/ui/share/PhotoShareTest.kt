package com.torvatec.connride.ui.share

import com.torvatec.connride.setUpStart
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.provider.MediaStore
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.waitFor
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import java.time.Duration
import org.junit.Assert.assertTrue
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.R
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.TabScreens.settle
import java.io.File
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A trip photo shared as the trip details start it: the share screen selects the trip's photo, crops it, shares it and saves it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoShareTest {

    @After
    fun stop() = TabScreens.close()

    @Test
    fun theTripPhotoIsCroppedSharedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val trip = io { KoinJavaComponent.get(RecordedTrackDao::class.java).insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop", lengthInMeters = 120_000, durationInSeconds = 7200, finished = Date(1_700_007_200_000))) }
        val photo = File(app.filesDir, "IMG_1.jpg").apply {
            outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        io { KoinJavaComponent.get(RecordedTrackRepository::class.java).insertImage(RecordedTrackImage(trackId = trip.id, uriString = photo.absolutePath,
            timestamp = Date(1_700_003_600_000), latitude = 47.6, longitude = 11.3)) }

        val share = Robolectric.buildActivity(PhotoShareActivity::class.java, PhotoShareActivity.createIntent(app, trip.id)).setup().get()
        settle(40)

        // The crop button opens the crop screen on the trip's photo.
        share.requireViewById<View>(R.id.cropButton).performClick()
        settle()
        val cropRequest = shadowOf(share).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, cropRequest.intent.component?.className)
        assertEquals(Uri.fromFile(photo), cropRequest.intent.getParcelableExtra<Uri>("CropImageActivity.ARG_IMAGE_INPUT"))

        // The crop screen's done item hands the crop back to the share screen.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        val cropView = crop.requireViewById<SubsamplingScaleImageView>(R.id.cropView)
        // The crop view loads its image once it is laid out and drawn.
        val screen = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        crop.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        waitFor("the photo in the crop view") { crop.window.decorView.draw(screen); cropView.isReady }
        crop.requireViewById<CenteredToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.crop_done, 0)
        val cropResult = shadowOf(crop)
        assertEquals(Activity.RESULT_OK, cropResult.resultCode)
        // The crop is the photo's part that the portrait screen shows: its full height, part of its width.
        val cropRect = cropResult.resultIntent.getParcelableExtra<CropPosition>("CropImageActivity.RESULT_CROP_POSITION")!!.cropRect
        assertEquals(300f, cropRect.height(), 1f)
        assertTrue(cropRect.toString(), cropRect.left >= 0f && cropRect.right <= 400f && cropRect.width() < 400f)
        shadowOf(share).receiveResult(cropRequest.intent, cropResult.resultCode, cropResult.resultIntent)

        // Share: the cropped photo with its overlay is written and offered to the chooser, with the app's own save entry.
        shadowOf(share).clearNextStartedActivities()
        share.requireViewById<View>(R.id.shareButton).performClick()
        var chooser: Intent? = null
        waitFor("the share chooser") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); chooser = shadowOf(share).nextStartedActivity; chooser != null }
        val save = chooser!!.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(SaveImageActivity::class.java.name, save.component?.className)

        // The save entry copies the shared photo into the device's pictures.
        val resolver = shadowOf(app.contentResolver)
        val saving = Robolectric.buildActivity(SaveImageActivity::class.java, save).setup().get()
        waitFor("the saved photo") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); saving.isFinishing }
        val name = resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME)
        assertTrue(name, name.startsWith("IMG_1_") && name.endsWith("_shared.jpg"))
        // The copy succeeded: the entry is no longer pending, and none was deleted.
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
        assertTrue(resolver.deletedUris.isEmpty())
    }

    @Test
    fun aTripWithoutPhotosSharesAStockImage() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        val trip = io { KoinJavaComponent.get(RecordedTrackDao::class.java).insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "No photos", lengthInMeters = 10_000, durationInSeconds = 600, finished = Date(1_700_000_600_000))) }
        val share = Robolectric.buildActivity(PhotoShareActivity::class.java, PhotoShareActivity.createIntent(app, trip.id)).setup().get()
        settle(40)
        // The first stock image of the app's assets is selected, and the crop opens on it.
        share.requireViewById<View>(R.id.cropButton).performClick()
        settle()
        val input = shadowOf(share).nextStartedActivityForResult.intent.getParcelableExtra<Uri>("CropImageActivity.ARG_IMAGE_INPUT")
        assertEquals(Uri.parse("file:///android_asset/mediapool/stock_1.png"), input)
    }

    @Test
    fun theFrameOverThePhotoShowsTheTripsFigures() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        val trip = io { KoinJavaComponent.get(RecordedTrackDao::class.java).insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Lake ride", lengthInMeters = 87_000, durationInSeconds = 5400, finished = Date(1_700_005_400_000))) }
        val share = Robolectric.buildActivity(PhotoShareActivity::class.java, PhotoShareActivity.createIntent(app, trip.id)).setup().get()
        settle(40)
        // The share opens on its first frame: over the photo, the trip's distance and riding time.
        val pager = share.requireViewById<ViewPager>(R.id.pager)
        fun frameTexts(): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            share.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            // The pager holds the frame shown between its two neighbours.
            val page = (0 until pager.childCount).map { pager.getChildAt(it) }.sortedBy { it.left }[1]
            return TabScreens.views(page).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        }
        val shown = frameTexts()
        assertTrue(shown.toString(), "87 km" in shown)
        assertTrue(shown.toString(), DurationFormatter(app.resources).format(5_400_000L, false, true, true, false, "--") in shown)
        // The arrows page through the frames: frame 2 shows the distance too, frame 3 no figures, and back.
        share.requireViewById<View>(R.id.nextButton).performClick()
        assertTrue("87 km" in frameTexts() && pager.currentItem == 2)
        share.requireViewById<View>(R.id.nextButton).performClick()
        assertEquals(listOf<String>(), frameTexts())
        share.requireViewById<View>(R.id.prevButton).performClick()
        assertTrue("87 km" in frameTexts() && pager.currentItem == 2)
    }

}
