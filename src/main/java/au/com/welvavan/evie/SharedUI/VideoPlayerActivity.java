package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the address in the extra "videoAddress", with the standard playback controls.
 */
public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        // A missing extra gives null, and Uri.parse throws on null.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoAddress")));
        video.start();
    }
}
