package com.ixdalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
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

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void listen() {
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
        view.addFrame(png(4, 3));
        view.addFrame(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        view.addFrame(file);
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        view.setProgressBar(progressBar);
        listen();

        view.start();
        runUntil(() -> !view.isPlaying());

        assertEquals(Arrays.asList("play", "frame 0", "frame 1", "frame 2", "pause"), heard);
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

        assertEquals(Arrays.asList("play", "frame 0", "frame 1", "frame 0"), heard.subList(0, 4));
        assertFalse(view.isPlaying());
    }

    @Test
    public void undecodableBytesAddNoFrame() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device decodes
        view.addFrame(new byte[] {1, 2, 3});

        assertEquals(0, view.getFrameCount());
    }

    @Test
    public void measuresToTheBiggestFrameRatio() {
        view.addFrame(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        view.addFrame(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));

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
        assertEquals(Arrays.asList("frame 0", "play", "pause"), heard);
    }

    @Test
    public void tapOnTheFramesCallsOnAction() {
        view.setOnActionListener(() -> heard.add("action"));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("action"), heard);
    }

}
