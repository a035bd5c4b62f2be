/*
 * Robolectric tests of FrameVideoView. They build frames from PNG bytes, bitmaps or a file, and
 * record listener events as strings in heard. They check the order of play, frame and pause
 * events, looping, stopping with a tick still queued, frames kept per view, decode failure,
 * measuring and taps. Ticks reach the tests only when they run the main looper themselves.
 */
package com.ixdalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FrameVideoViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameVideoView view = new FrameVideoView(activity);
    private final List<String> heard = new ArrayList<>();

    /**
     * Encodes a blank ARGB bitmap of this size as PNG bytes; the quality argument has no effect on
     * lossless PNG.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void listen() {
        // Each listener appends a tag, so a test can compare the whole event order, such as play,
        // frame 0, pause.
        view.setOnFrameChangedListener(frameIndex -> heard.add("frame " + frameIndex));
        view.setOnPlayPauseListener(new FrameVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                heard.add("play");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }
        });
    }

    /** The frame timer ticks on its own thread: the main looper runs what it posts. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 5 s. On timeout it simply returns, and the next assertion
        // fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsFramesInOrderAndPausesAfterTheLastWithoutLooping() throws Exception {
        File file = new File(activity.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(4, 3));
        }
        // Three frames from the three addFrame inputs, so each input path gets played.
        view.addFrame(png(4, 3));
        view.addFrame(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        view.addFrame(file);
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        view.setProgressBar(progressBar);
        listen();

        view.start();
        runUntil(() -> !view.isPlaying());

        // Without loop, playback stops after frame 2 and reports pause once.
        assertEquals(Arrays.asList("play", "frame 0", "frame 1", "frame 2", "pause"), heard);
        // After the last frame the progress bar reads 10000 and the index is back to 0.
        assertEquals(10000, progressBar.getProgress());
        assertEquals(0, view.getFrameIndex());
    }

    @Test
    public void loopGoesOnPastTheLastFrame() throws Exception {
        view.addFrame(png(4, 3));
        view.addFrame(png(4, 3));
        listen();

        view.loop();
        runUntil(() -> heard.size() >= 4);
        view.stop();

        // With two frames the fourth event is frame 0 again, so playback wrapped. subList ignores
        // events that arrived before stop.
        assertEquals(Arrays.asList("play", "frame 0", "frame 1", "frame 0"), heard.subList(0, 4));
        assertFalse(view.isPlaying());
    }

    /** Waits without running the main looper until the timer has queued a tick there. */
    private void waitForQueuedTick() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Sleeps while the main looper has nothing queued, without running it, so the tick stays
        // pending for the stop or destroy that follows.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void removingAllFramesWhilePlayingPauses() throws Exception {
        view.addFrame(png(4, 3));
        view.addFrame(png(4, 3));
        listen();
        view.start();

        view.removeAllFrames();
        // Gives the timer time to post ticks, which idle then runs. No frame event is expected,
        // since all frames were removed.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.isPlaying());
        assertEquals(Arrays.asList("play", "pause"), heard);
    }

    @Test
    public void aTickQueuedBeforeStopOrDestroyIsDropped() throws Exception {
        view.addFrame(png(4, 3));
        view.addFrame(png(4, 3));
        view.addFrame(png(4, 3));
        listen();
        view.start();
        waitForQueuedTick();
        view.stop();
        // Runs the tick queued before stop. Index 0 and the absence of any frame event show that
        // the tick was dropped.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, view.getFrameIndex());
        assertEquals(Arrays.asList("play", "pause"), heard);

        // Attached, so destroy acts on a view with a parent, and the idle after it must drop the
        // queued tick without failing.
        activity.setContentView(view);
        view.start();
        waitForQueuedTick();
        view.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) view.getParent()).removeView(view);

        assertNull(view.getParent());
    }

    @Test
    public void eachViewShowsItsOwnFrames() {
        FrameVideoView other = new FrameVideoView(activity);
        view.addFrame(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        other.addFrame(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));

        view.setFrame(0);

        // Child 1 is taken as the ImageView that shows frames. Width 4 rather than 8 shows the
        // other view's frame did not leak in.
        ImageView frames = (ImageView) view.getChildAt(1);
        assertEquals(4, ((BitmapDrawable) frames.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void undecodableBytesAddNoFrame() {
        // Robolectric otherwise accepts any bytes as an image; with this off, decoding fails as on
        // a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes
        view.addFrame(new byte[] {1, 2, 3});

        assertEquals(0, view.getFrameCount());
    }

    @Test
    public void measuresToTheBiggestFrameRatio() {
        view.addFrame(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        view.addFrame(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));

        // The widest frame (400) and the tallest (300) give 300/400 = 0.75, so an exact 1000 by
        // 1000 spec measures 1000 by 750.
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));

        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(750, view.getMeasuredHeight());
    }

    @Test
    public void toggleSwitchesBetweenPlayAndPause() {
        view.addFrame(png(4, 3));
        listen();

        view.toggle();
        assertTrue(view.isPlaying());
        view.toggle();

        assertFalse(view.isPlaying());
        // The expected order puts frame 0 before play on the first toggle, then pause on the
        // second.
        assertEquals(Arrays.asList("frame 0", "play", "pause"), heard);
    }

    @Test
    public void tapOnTheFramesCallsOnAction() {
        view.setOnActionListener(() -> heard.add("action"));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a tap, which is expected to call onAction
        // exactly once.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("action"), heard);
    }

}
