package com.ixdalio.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixdalio.android.popup.OnActionListener;
import com.ixdalio.android.util.ExpandableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A view that play a sequence of frames.
 */
public class FrameVideoView extends FrameLayout {

  private static final boolean LOG = false;

  public interface OnFrameChangedListener {
    /**
     * Called whenever frame change
     * 
     * @param frameIndex the index of the current frame
     */
    public void onFrameChanged(int frameIndex);
  }

  public interface OnPlayPauseListener {

    /**
     * Called when the video view is playing.
     */
    public void onPlay();

    /**
     * Called when the video view is paused.
     */
    public void onPause();
  }
  
  private ExpandableImageView backgroundView;
  private ExpandableImageView foregroundView;
  private ExpandableImageView framesView;

  
  private Integer biggestImageWidth;
  private Integer biggestImageHeight;
  
  private Integer layoutWidth;
  private Integer layoutHeight;

  private Bitmap displayedBitmap;

  /**
   * The time in milliseconds between two frames
   */
  private int interval = 500;

  private List<Object> frames = new ArrayList<Object>();

  private int frameIndex = 0;

  private int maxProgress = 10000;
  private float step = maxProgress;

  /**
   * Is the view is looping.
   */
  private boolean isLooping = false;

  private Timer timer;

  private static int viewCount = 0;

  /**
   * Keeps this view's frame files in the cache apart from those of other views.
   */
  private final int viewNumber = viewCount++;

  private ProgressBar progressBar;

  private OnFrameChangedListener onFrameChangedListener;
  private OnPlayPauseListener onPlayPauseListener;
  private Handler handler;
  private OnActionListener onActionListener;

  
  private ScaleGestureDetector scaleGestureDetector;
  private GestureDetector gestureDetector;
  private float scaleFactor = 1.f;
  private float posX = 0.f;
  private float posY = 0.f;

  
  public void setProgressBar(ProgressBar progressBar) {
    this.progressBar = progressBar;
    progressBar.setMax(maxProgress);
    progressBar.setProgress(getProgress());
  }

  public FrameVideoView(Context context) {
    super(context);
    init(context);
  }

  public FrameVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FrameVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {

    this.handler = new Handler();

    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    
    backgroundView = new ExpandableImageView(context);
    backgroundView.setLayoutParams(layoutParams);
    
    framesView = new ExpandableImageView(context);
    framesView.setLayoutParams(layoutParams);
    framesView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onActionListener != null) {
          onActionListener.onAction();
        }
      }
    });
    
    
    foregroundView = new ExpandableImageView(context);
    foregroundView.setLayoutParams(layoutParams);

    addView(backgroundView);
    addView(framesView);
    addView(foregroundView);
       
    Log.d("ZOOMLOG", "ad scaleGestureDetector");
    setFocusable(true);
    setClickable(true);

    scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    gestureDetector  = new GestureDetector(context, new GestureListener());
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The gesture detectors see every event before the children do, so pinch and drag still work
    // while framesView handles the clicks.
    Log.d("ZOOMLOG", "dispatchTouchEvent");
    
    scaleGestureDetector.onTouchEvent(ev);
    gestureDetector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Log.d("ZOOMLOG", "onTouchEvent");
    scaleGestureDetector.onTouchEvent(event);
    // Returning true keeps this view receiving the rest of the gesture; a click is sent on every
    // lift, including the end of a pinch or drag.
    if ( event.getAction() == MotionEvent.ACTION_UP){
      performClick();
    }

    return true; 
  }
  
  @Override
  public boolean performClick() {
    Log.d("ZOOMLOG", "performClick");
    super.performClick();
    return true;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if(biggestImageWidth == null || biggestImageHeight == null){
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {

      // Fits the largest known image into the offered space while keeping its aspect ratio.
      // Example: image 400x300 (ratio 1.33) in a 1000x1000 spec gives 1000x750.
      float imageRatio = (float)biggestImageWidth / biggestImageHeight;

      int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
      int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
      float viewRatio = (float) viewWidth / viewHeight;

      if(imageRatio == viewRatio){
        layoutWidth = viewWidth;
        layoutHeight = viewHeight;
      } else if(imageRatio > viewRatio){
        layoutWidth = viewWidth;
        layoutHeight = Math.round(viewWidth / imageRatio);
      } else {
        layoutHeight = viewHeight;
        layoutWidth = Math.round(viewHeight * imageRatio);
      }

      // A zero size, for example from an unspecified spec, falls back to the parent's own
      // measuring.
      if(layoutWidth > 0 && layoutHeight > 0){
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
      } else {
        // use default layout params
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }
  }



  @Override
  protected void onDetachedFromWindow() {
    // Cancels the timer so no frame updates are posted after the view leaves the window. A destroyed
    // view has nothing left to stop.
    if (frames != null) {
      stop();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Width and height are tracked separately, so the result may come from two different images:
   * 400x100 plus 100x300 gives 400x300.
   */
  private void computeBiggestImageSize(int width, int height){
    if(biggestImageWidth == null){
      biggestImageWidth = width;
    } else {
      biggestImageWidth = Math.max(width, biggestImageWidth);
    }

    if(biggestImageHeight == null){
      biggestImageHeight = height;
    } else {
      biggestImageHeight = Math.max(height, biggestImageHeight);
    }
  }
  
  private File saveBitmap(Bitmap bitmap) {
    // The file name uses the view's number and the frame count before the add, so each new frame
    // gets the next number. After removeAllFrames the numbering restarts and earlier files of this
    // view are overwritten. Returns null when the file could not be written.
    File file = new File(getContext().getCacheDir(), "frame_" + viewNumber + "_" + frames.size());
    try (FileOutputStream fos = new FileOutputStream(file)) {
      // PNG is lossless, so the quality argument has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return file;
  }

  private void addResource(int resId) {
    // The first frame added is shown at once; later frames only shrink the progress step so the
    // last index maps to maxProgress.
    frames.add(resId);
    if (frames.size() > 1) {
      // Integer division before the float store: 3 frames give 10000 / 2 = 5000 per frame, 4
      // frames give 10000 / 3 = 3333, so the last frame reports 9999 rather than 10000.
      step = maxProgress / (frames.size() - 1);
    } else {
      setFrame(0);
    }
  }
  
  private void addPath(String path) {
    frames.add(path);
    if (frames.size() > 1) {
      step = maxProgress / (frames.size() - 1);
    } else {
      setFrame(0);
    }
  }

  /**
   * add a new frame.
   * 
   * @param resId Resource id of the frame.
   */
  public void addFrame(int resId) {
    // The bitmap is decoded only to read its size and is recycled at once; frames are stored as
    // ids or paths and decoded again when shown.
    Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), resId);
    if (tmpBitmap != null) {
      computeBiggestImageSize(tmpBitmap.getWidth(), tmpBitmap.getHeight());
      tmpBitmap.recycle();
      
      /*
       * keep only resources paths and save heap memory.
       */
      addResource(resId);
    }
  }

  public void addFrame(String path) {    
    Bitmap tmpBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
    if (tmpBitmap != null) {
      computeBiggestImageSize(tmpBitmap.getWidth(), tmpBitmap.getHeight());
      tmpBitmap.recycle();
      
      /*
       * keep only files paths and save heap memory.
       */
      addPath(path);
    }
  }
  
  public void addFrame(File file) {    
    Bitmap tmpBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    if (tmpBitmap != null) {
      computeBiggestImageSize(tmpBitmap.getWidth(), tmpBitmap.getHeight());
      tmpBitmap.recycle();
      
      /*
       * keep only file paths and save heap memory.
       */
      addPath(file.getAbsolutePath());
    }
  }

  /**
   * add a new frame.
   * 
   * @param datas The frame in an binary format.
   */
  public void addFrame(byte[] datas) {
    // Undecodable data adds no frame.
    Bitmap tmpBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
    if (tmpBitmap != null) {
      computeBiggestImageSize(tmpBitmap.getWidth(), tmpBitmap.getHeight());
      File file = saveBitmap(tmpBitmap);
      tmpBitmap.recycle();

      /*
       * keep only files paths and save heap memory.
       */
      if (file != null) {
        addPath(file.getAbsolutePath());
      }
    }
  }

  /**
   * add a new frame.
   * 
   * @param bitmap The frame bitmap.
   */
  public void addFrame(Bitmap bitmap) {
    // The bitmap is written to the cache as PNG and not recycled here, so the caller keeps
    // ownership of it.
    computeBiggestImageSize(bitmap.getWidth(), bitmap.getHeight());
    File file = saveBitmap(bitmap);
    
    /*
     * keep only files paths and save heap memory.
     */
    if (file != null) {
      addPath(file.getAbsolutePath());
    }
  }

  /**
   * set the current frame.
   * 
   * @param index the index of the frame to set.
   */
  public void setFrame(int index) {
    // Indexes at or past the frame count are ignored and leave the current frame unchanged.
    if(frames.size() > index) {
      frameIndex = index; 

      Object currentFrame = frames.get(index);

      // Only String and Integer entries are ever added, so frames are either decoded file paths or
      // drawable resource ids set as the background.
      if (currentFrame.getClass() == Bitmap.class) {
        framesView.setImageBitmap((Bitmap)currentFrame);
      } 

      else if (currentFrame.getClass() == String.class) {
        File file = new File((String)currentFrame);

        // Only one decoded file bitmap is kept at a time; the previous one is recycled before the
        // next decode to bound heap use.
        if (displayedBitmap != null) {
          displayedBitmap.recycle();
        }
          
        displayedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

        framesView.setImageBitmap(displayedBitmap);
      }

      else if (currentFrame.getClass() == int.class) {
        framesView.setBackgroundResource((Integer)currentFrame);
      }

      else if (currentFrame.getClass() == Integer.class) {
        framesView.setBackgroundResource((Integer)currentFrame);
      }
      framesView.setVisibility(VISIBLE);
    } 
  }

  /**
   * Remove all frames.
   */
  public void removeAllFrames() {
    // The biggest image size is kept, so measuring still accounts for frames that were removed.
    // Playback pauses, as there is nothing left to play.
    pause();
    frames = new ArrayList<Object>();
    frameIndex = 0;
    step = maxProgress;
  }

  /**
   * get number of frames.
   * 
   * @return number of frames.
   */
  public int getFrameCount() {
    return frames.size();
  }

  /**
   * Get current progress for the progress bar.
   * 
   * @return the current progress.
   */
  public int getProgress() {
    return Math.round(step * frameIndex);
  }

  public void setBackgroundLayer(File file) {
    setBackgroundLayer(new BitmapDrawable(file.getAbsolutePath()));
  }
  
  public void setForegroundLayer(File file) {
    setForegroundLayer(new BitmapDrawable(file.getAbsolutePath()));
  }
  
  /**
   * Layers also count toward the biggest image size, so a large layer can change the measured size
   * of the view.
   */
  public void setBackgroundLayer(Drawable drawable) {
    if(drawable != null){
      computeBiggestImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    backgroundView.setImageDrawable(drawable);
  }
  
  public void setForegroundLayer(Drawable drawable) {
    if(drawable != null){
      computeBiggestImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    foregroundView.setImageDrawable(drawable);
  }

  /**
   * Play if the FrameVideoView is paused; pause if FrameVideoView is playing.
   */
  public void toggle() {
    if (isPlaying()) {
      pause();
    } else {
      resume();
    }
  }

  /**
   * Reset the video view.
   */
  public void reset() {
    frameIndex = 0;
    setFrame(0);
  }

  /**
   * start from the begining.
   */
  public void start() {
    reset();
    resume();
  }
  
  /**
   * Play this video continuously.
   */
  public void loop() {
    isLooping = true;
    start();
  }

  /**
   * Stop the current playing.
   */
  public void stop() {
    // Pauses before resetting so no pending tick can advance the index after it is set back to 0.
    pause();
    reset();
  }

  /**
   * Pause the current playing.
   */
  public void pause() {
    // Listeners are told about a pause only when playback was actually running.
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;

      if (onPlayPauseListener != null) {
        onPlayPauseListener.onPause();
      }
    }
  }

  /**
   * Resume the current playing.
   */
  public void resume() {
    // Does nothing while playing or with no frames. A single frame is shown once and nothing is
    // scheduled, but the timer object still exists, so isPlaying stays true until pause.
    if (timer == null && frames.size() > 0) {
      timer = new Timer();

      if (frames.size() == 1) {
        setFrame(frameIndex);

        if (progressBar != null) {
          progressBar.setProgress(getProgress());
        }

        if (onFrameChangedListener != null) {
          onFrameChangedListener.onFrameChanged(frameIndex);
        }
      } else {

        // The first tick fires after one interval, not at once. Each tick posts to the handler's
        // thread, so views are only touched on the thread that created this view, and
        // postAtFrontOfQueue lets frames overtake other queued work. A tick still queued after
        // pause, stop or destroy is dropped.
        final Timer playing = timer;
        timer.scheduleAtFixedRate(new TimerTask() {

          @Override
          public void run() {
            handler.postAtFrontOfQueue(new Runnable() {
              @Override
              public void run() {
                if (timer != playing) {
                  return;
                }

                // The frame at frameIndex is shown and reported before the index advances, so
                // listeners always get the index that is on screen.
                setFrame(frameIndex);

                if (progressBar != null) {
                  progressBar.setProgress(getProgress());
                }

                if (onFrameChangedListener != null) {
                  onFrameChangedListener.onFrameChanged(frameIndex);
                }

                // The index wraps to 0 after the last frame. Without looping, playback pauses
                // right after the last frame is shown and the next resume starts again from frame
                // 0.
                frameIndex = (frameIndex + 1) % frames.size();
                if (frameIndex == 0) {
                  if (!isLooping) {
                    pause();
                    return;
                  }
                }
              }
            });
          }
        }, interval, interval);
      }

      if (onPlayPauseListener != null) {
        onPlayPauseListener.onPlay();
      }
    }
  }

  /**
   * Stop the timer and release listeners, views and frames.
   */
  public void destroy() {
    // After this, setFrame, playback and the touch handlers would use the nulled views, frames and
    // handler, so the view must not be used again.
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
    
    onPlayPauseListener = null;
    onFrameChangedListener = null;
    onActionListener = null;
    
    backgroundView = null;
    foregroundView = null;
    framesView = null;
    frames = null;
    displayedBitmap = null;
    progressBar = null;
    handler = null;

    biggestImageWidth = null;
    biggestImageHeight = null;
    layoutWidth = null;
    layoutHeight = null;
  }

  /**
   * special toString to display the View class in Log.
   */
  @Override
  public String toString() {
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
  }

  public int getFrameIndex() {
    return frameIndex;
  }

  public boolean isPlaying() {
    return timer != null;
  }

  /**
   * tell if this view is looping.
   * 
   * @param isLooping true to play the frames continuously.
   */
  public void setIsLooping(boolean isLooping) {
    this.isLooping = isLooping;
  }
  
  public void setOnActionListener(OnActionListener onActionListener) {
    this.onActionListener = onActionListener;
  }

  public void setOnFrameChangedListener(OnFrameChangedListener onFrameChangedListener) {
    this.onFrameChangedListener = onFrameChangedListener;
  }

  public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
    this.onPlayPauseListener = onPlayPauseListener;
  }
  
  
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      scaleFactor *= detector.getScaleFactor();
      // Zoom is kept between 1x and 5x, and all three layers scale together so they stay aligned.
      scaleFactor = Math.max(1f, Math.min(scaleFactor, 5.0f));
      framesView.setScaleX(scaleFactor);
      framesView.setScaleY(scaleFactor);
      foregroundView.setScaleX(scaleFactor);
      foregroundView.setScaleY(scaleFactor);
      backgroundView.setScaleX(scaleFactor);
      backgroundView.setScaleY(scaleFactor);
      Log.d("ZOOMLOG", "onScale framesView.getScaleX()=" + framesView.getScaleX() + " framesView.getScaleY()=" + framesView.getScaleY());
      Log.d("ZOOMLOG", "framesViewId" + framesView.getId());
      invalidate();
      return true;
    }
  }
  
  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Panning is only possible while zoomed in.
      if (scaleFactor > 1) {
        posX -= distanceX;
        posY -= distanceY;
        // The limit is half the extra size from the zoom: width 400 at scale 2 allows ±200, so the
        // scaled image edge never moves inside the view.
        float maxX = framesView.getWidth() * (scaleFactor - 1) / 2;
        float maxY = framesView.getHeight() * (scaleFactor - 1) / 2;
        posX = Math.max(-maxX, Math.min(posX, maxX));
        posY = Math.max(-maxY, Math.min(posY, maxY));
        
        framesView.setTranslationX(posX);
        framesView.setTranslationY(posY);
        foregroundView.setTranslationX(posX);
        foregroundView.setTranslationY(posY);
        backgroundView.setTranslationX(posX);
        backgroundView.setTranslationY(posY);
        
        invalidate();
      }
      return true;
    }
  }
}
