/*
 * Hosts the camera preview and photo booth controls, and runs a timed burst of shots. Tapping
 * shoot calls startShooting, which schedules ShootRunnable after a countdown. Each capture result
 * saves the bytes, blinks the screen and advances shotsTaken, then either reschedules after a
 * shorter countdown or ends the burst; saved files collect in savedPhotos. Text hints are shown by
 * setTextHintMode and faded out by one shared spring with this panel as its listener, so the view
 * faded at each update depends on textHintMode at that moment. The static helpers take the panel
 * as an argument and are called from the listener classes in this package.
 */
package com.dalnera.layout.camera;

import com.facebook.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.i.UiSpringSystem;
import com.facebook.optic.CameraPreviewView;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.bounds.LayoutAnalytics;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.MediaFiles;
import com.dalnera.layout.bounds.StateMachine;
import com.dalnera.layout.gallery.AlbumListPresenter;
import com.dalnera.layout.ui.CameraShootButton;
import com.dalnera.layout.ui.ViewSpring;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

/**
 * Manages the UI presented when the camera is open.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CameraPanel extends FrameLayout
    implements com.facebook.i.SpringListener {
  /**
   * Tag passed with capture errors logged by PhotoCaptureCallback.
   */
  static final Class<?> logTag = CameraPanel.class;

  public final CameraPreviewView cameraView;
  final StateMachine<LayoutMode> modeController;
  final LayoutAnalytics analyticsLogger;
  private final View getReadyTextContainer;
  final TextView numShotsSetText;
  /**
   * Which hint is showing; it also selects the view whose alpha onSpringUpdate changes, so it must
   * be set before the fade spring runs.
   */
  private TextHintMode textHintMode = TextHintMode.NOT_SET;
  final TextView getReadyText;
  final Button numShotsButton;
  private final ImageButton dismissButton;
  final LayoutEventBus eventBus;
  final AlbumListPresenter galleryController;
  final CameraShootButton shootButton;

  final View photoTakenBlinker;

  public final View cameraPreviewFader;

  final com.facebook.i.Spring spring;
  /**
   * Posted by setTextHintMode after a delay to start the fade, and removed on every mode change so
   * a timer from an earlier hint doesn't fade a newly shown one.
   */
  private final Runnable hideHintRunnable = new HintSpringRunnable(this);

  /**
   * Files saved during the current burst, added by PhotoSavedListener; resetShotState clears the
   * queue and cancelShooting deletes the files on disk.
   */
  final ConcurrentLinkedQueue<File> savedPhotos = new ConcurrentLinkedQueue<File>();

  /**
   * True from startShooting until finishShooting or cancelShooting; ShootClickListener reads it to
   * choose between starting and cancelling, and PhotoCaptureCallback only counts shots while it is
   * set.
   */
  public boolean shooting;
  /**
   * Captures counted in this burst; compared with LayoutPrefs.getPhotoBoothShots() to decide
   * whether another shot is scheduled and whether the gallery opens.
   */
  int shotsTaken;

  private final Runnable shootRunnable = new ShootRunnable(this);

  /**
   * Picks the plural form for numShots and formats numShots into it, e.g. 3 gives the form for
   * three with 3 filled in, then switches to NUM_SHOTS_SET so the text fades after 400 ms.
   */
  static void showNumShotsHint(CameraPanel panel, int numShots) {
    final String numShotsText =
        panel.getResources()
            .getQuantityString(R.plurals.num_shots_hint, numShots, numShots);
    panel.numShotsSetText.setText(numShotsText);

    panel.setTextHintMode(TextHintMode.NUM_SHOTS_SET);
  }

  /**
   * PhotoSavedListener receives each saved file and announces the burst once the count matches the
   * shot setting.
   */
  static void savePhoto(CameraPanel panel, byte[] data) {
    MediaFiles.saveBytes(data, new PhotoSavedListener(panel));
  }

  /**
   * Clears the counter and saved files first, then marks shooting, schedules the first shot 2000
   * ms away and shows the get-ready hint for 1000 ms. The hint text comes from the same plural
   * resource as the shot-count hint.
   */
  static void startShooting(CameraPanel panel) {
    panel.resetShotState();
    panel.shooting = true;

    // Kick off all the shot animation stuff.
    panel.startShootAnimation(2000L);

    // Show get ready message.
    final int photoBoothShots = LayoutPrefs.getPhotoBoothShots();
    String getReadyText =
        panel.getResources()
            .getQuantityString(R.plurals.num_shots_hint, photoBoothShots, photoBoothShots);
    panel.getReadyText.setText(getReadyText);
    panel.setTextHintMode(TextHintMode.GET_READY_TO_SHOOT);
  }

  /**
   * Flashes the blinker from opaque to transparent and leaves it invisible; when the animation
   * ends, ShotsCompleteListener checks whether the burst is complete.
   */
  static void blinkPhotoTaken(CameraPanel panel) {
    ViewSpring blink = ViewSpring.of(panel.photoTakenBlinker)
        .reset()
        .setAlphaRange(1.0F, 0.0F);
    blink.startVisibility = View.VISIBLE;
    blink.endVisibility = View.INVISIBLE;
    blink.endCallback = new ShotsCompleteListener(panel);
    blink.start();
  }

  /**
   * Shots after the first follow 1000 ms apart instead of the initial 2000 ms.
   */
  static void scheduleNextShot(CameraPanel panel) {
    panel.startShootAnimation(1000L);
  }

  /**
   * Ends the burst by clearing shooting; the result is always false and the caller ignores it.
   */
  static boolean finishShooting(CameraPanel panel) {
    panel.shooting = false;
    return false;
  }

  public CameraPanel(Context context) {
    this(context, null);
  }

  public CameraPanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Services are read first, and every view lookup below relies on camera_panel having already
   * been inflated into this panel; the shot-count button starts labelled with the stored count.
   */
  public CameraPanel(
      Context context,
      AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutServices services = LayoutServices.get(this);
    eventBus = services.getEventBus();
    analyticsLogger = services.getAnalytics();
    modeController = services.getModeController();
    galleryController = services.getAlbumListPresenter();

    inflate(context, R.layout.camera_panel, this);

    dismissButton = (ImageButton) findViewById(R.id.dismiss_button);
    dismissButton.setOnClickListener(new CancelClickListener(this));

    cameraView = (CameraPreviewView) findViewById(R.id.camera_view);
    // The callback runs once the preview starts and then unregisters itself.
    cameraView.setCameraInitialisedCallback(new CameraInitialisedListener(this));

    photoTakenBlinker = findViewById(R.id.photo_taken_blinker);
    cameraPreviewFader = findViewById(R.id.camera_preview_fader);

    shootButton = (CameraShootButton) findViewById(R.id.camera_shoot_button);
    shootButton.setOnClickListener(new ShootClickListener(this));

    getReadyTextContainer = findViewById(R.id.get_ready_text_container);
    getReadyText = (TextView) getReadyTextContainer.findViewById(R.id.num_shots_text);

    numShotsSetText = (TextView) findViewById(R.id.num_shots_set_text);
    numShotsButton = (Button) findViewById(R.id.num_shots);
    numShotsButton.setText(Integer.toString(LayoutPrefs.getPhotoBoothShots()));
    numShotsButton.setOnClickListener(new NumShotsClickListener(this));

    // This one spring drives every hint fade, with this panel registered as its listener.
    com.facebook.i.Spring hintSpring = UiSpringSystem.getInstance().createSpring().addListener(this);
    hintSpring.b = true;
    spring = hintSpring;
  }

  /**
   * An unfinished release task is reused, so repeated calls don't start a second release.
   */
  public final void releaseCamera() {
    com.facebook.optic.CameraService camera = com.facebook.optic.CameraService.getInstance();
    // When a release is still running, only its callback is reset and nothing new is queued.
    if (camera.releaseTask != null && !camera.releaseTask.isDone()) {
      com.facebook.optic.util.TaskUtils.setCallback(camera.releaseTask, null);
    } else {
      // The new task is stored on the service before it runs, so a following call sees it as
      // pending.
      camera.releaseTask = new FutureTask<>(new com.facebook.optic.ReleaseCameraCallable(camera));
      com.facebook.optic.util.TaskUtils.setCallback(camera.releaseTask, null);
      com.facebook.optic.CameraService.executor.execute(camera.releaseTask);
    }
  }

  /**
   * Redraws the button arcs as 0 of the configured shots and drops the saved files from the queue
   * without deleting them.
   */
  public final void resetShotState() {
    shotsTaken = 0;
    shootButton.setArcs(shotsTaken, LayoutPrefs.getPhotoBoothShots());

    savedPhotos.clear();
  }

  /**
   * The capture and the button's progress ticker share one start time and duration, e.g. a delay
   * of 1000 gives the shot and the progress span one second each.
   */
  private void startShootAnimation(final long delay) {
    postOnAnimationDelayed(shootRunnable, delay);
    CameraShootButton button = this.shootButton;
    button.startTime = SystemClock.elapsedRealtime();
    button.duration = delay;
    button.postOnAnimation(button.progressTicker);
  }

  /**
   * Cancel an in-progress session of shooting.
   */
  public final void cancelShooting() {
    // Fades from the hint's current alpha rather than from 1, so a fade already under way
    // continues from where it is.
    ViewSpring hideHint = ViewSpring.of(getReadyTextContainer)
        .reset()
        .setAlphaRange(getReadyTextContainer.getAlpha(), 0);
    hideHint.endVisibility = View.INVISIBLE;
    hideHint.start();

    // Photos already saved in this burst are deleted from disk; the queue itself is emptied by
    // resetShotState on the next start.
    for (File file : savedPhotos) {
      file.delete();
    }

    setTextHintMode(TextHintMode.NOT_SET);

    // Removing the pending shot and ticker stops any scheduled capture; a capture already in
    // flight still saves its photo, but PhotoCaptureCallback skips counting once shooting is
    // false.
    removeCallbacks(shootRunnable);
    CameraShootButton button = this.shootButton;
    button.removeCallbacks(button.progressTicker);
    button.sweepAngle = 270.0F;
    button.invalidate();

    shotsTaken = 0;
    shootButton.setArcs(shotsTaken, LayoutPrefs.getPhotoBoothShots());
    shooting = false;
  }

  public void setTextHintMode(TextHintMode textHintMode) {
    this.textHintMode = textHintMode;

    // A pending fade from the previous mode is cancelled before the new mode schedules its own.
    removeCallbacks(hideHintRunnable);

    switch (this.textHintMode) {
      case NOT_SET:
        getReadyTextContainer.setVisibility(View.INVISIBLE);
        numShotsSetText.setVisibility(View.INVISIBLE);
        break;
      case NUM_SHOTS_SET:
        getReadyTextContainer.setVisibility(View.INVISIBLE);
        numShotsSetText.setAlpha(1);
        numShotsSetText.setVisibility(View.VISIBLE);

        // The shot-count hint stays fully visible for 400 ms before the spring fades it.
        postOnAnimationDelayed(hideHintRunnable, 400);
        break;
      case GET_READY_TO_SHOOT:
        numShotsSetText.setVisibility(View.INVISIBLE);
        getReadyTextContainer.setAlpha(1);
        getReadyTextContainer.setVisibility(View.VISIBLE);

        // The get-ready hint holds for 1000 ms before fading.
        postOnAnimationDelayed(hideHintRunnable, 1000);
        break;
      default:
        // Do nothing.
    }
  }

  @Override
  public final void onSpringUpdate(com.facebook.i.Spring spring) {
    // Applies the spring's current value as alpha to the hint that textHintMode names; NOT_SET
    // leaves both views unchanged.
    float value = (float) spring.d.a;
    switch (textHintMode) {
      case NUM_SHOTS_SET:
        numShotsSetText.setAlpha(value);
        break;
      case GET_READY_TO_SHOOT:
        getReadyTextContainer.setAlpha(value);
        break;
      default:
    }
  }

  @Override
  public final void onSpringAtRest(com.facebook.i.Spring spring) {
    // When the fade settles, both hint views are hidden, whichever one was showing.
    getReadyTextContainer.setVisibility(View.INVISIBLE);
    numShotsSetText.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onSpringActivate(com.facebook.i.Spring spring) {

  }

  @Override
  public final void onSpringEndStateChange(com.facebook.i.Spring spring) {

  }
}
