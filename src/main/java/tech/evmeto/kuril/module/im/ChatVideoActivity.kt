/*
 * Plays one video file full screen with a GSY standard player, reading its path from the intent
 * extra "camera_video_path". onCreate hides the title bar and sets the fullscreen flags before
 * setContentView. It then calls init, which configures the player, hooks up the fullscreen and
 * back buttons and starts playback. Pause and resume are passed on to the player, and onDestroy
 * releases all GSY videos and the orientation listener.
 */
package tech.evmeto.kuril.module.im

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import tech.evmeto.kuril.R

class ChatVideoActivity : AppCompatActivity() {

    private lateinit var videoPlayer: StandardGSYVideoPlayer
    private lateinit var orientationUtils: OrientationUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_chat_video)
        videoPlayer = findViewById(R.id.video_player)
        init()
    }

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        return super.onCreateView(parent, name, context, attrs)
    }

    private fun init() {
        // This is null when the extra is absent, and it is passed straight to setUp either way.
        val cameraVideoPath = intent.getStringExtra("camera_video_path")
        videoPlayer.setUp(cameraVideoPath, true, "")
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        videoPlayer.thumbImageView = imageView
        videoPlayer.titleTextView.visibility = View.VISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE
        // Created only after the player is set up; the fullscreen click and onBackPressed both
        // read it, so it must exist before either of them runs.
        orientationUtils = OrientationUtils(this, videoPlayer)
        videoPlayer.fullscreenButton.setOnClickListener { view ->
            orientationUtils.resolveByClick()
            // Each click handler reports the click to Sensors Data analytics after doing its own
            // work.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.backButton.setOnClickListener { view ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        videoPlayer.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils.releaseListener()
    }

    override fun onBackPressed() {
        // In landscape (fullscreen), back first leaves fullscreen
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        // Detaches the player's callbacks before the default back handling finishes the activity.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
