/*
 * Editor top bar with a mode-dependent title, a back button and a save button, plus a progress
 * line along its bottom edge during saves. Button clicks and StateChangeEvent updates are ignored
 * while animating is true. A ZoomInEvent starts a save: it sets animating, fades the title and
 * save button out and starts the progress line; a ModeChangedEvent ends it, shows the outcome and
 * fades both back in with SaveAnimatorListener, which clears animating and later lets
 * ResetTitleRunnable replace the saved title. Both save events are skipped when the activity was
 * launched for a result.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnera.layout.ExportEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ModeChangedEvent;
import com.dalnera.layout.RedoEvent;
import com.dalnera.layout.SaveEvent;
import com.dalnera.layout.ScrollEvent;
import com.dalnera.layout.ShowEvent;
import com.dalnera.layout.ZoomInEvent;
import com.dalnera.layout.bounds.LayoutAnalytics;
import com.dalnera.layout.bounds.LayoutMode;
import com.dalnera.layout.bounds.StateChangeEvent;
import com.dalnera.layout.bounds.StateMachine;

public class EditorActionBar extends LinearLayout implements View.OnClickListener {
    final TextView titleView;
    private final StateMachine<LayoutMode> modeProvider;
    private final LayoutEventBus eventBus;
    private final LayoutAnalytics shareLogger;
    private final TextView saveButton;
    private final View backButton;
    private final Animator.AnimatorListener resetListener;
    private final AccelerateDecelerateInterpolator interpolator;
    private final LayoutActivity activity;
    private final int strokeWidth;
    private final Paint progressPaint;
    /**
     * Package-private so SaveAnimatorListener can clear it when the title fade-in ends.
     */
    boolean animating;
    private boolean saving;
    private String swapTitle;
    private CharSequence savedTitle;
    private long saveStartTime;
    private long savedTime;
    /**
     * Fraction of the width covered by the progress line; at 1.0 onDraw draws nothing unless a
     * save is running.
     */
    private float progress;

    public EditorActionBar(Context context) {
        this(context, null);
    }

    public EditorActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starting at 1.0 keeps onDraw from drawing any progress line before the first save.
        this.progress = 1.0f;
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutServices services = LayoutServices.get(this);
        this.eventBus = services.getEventBus();
        this.modeProvider = services.getModeController();
        this.shareLogger = services.getAnalytics();
        this.activity = (LayoutActivity) services.context;
        setWillNotDraw(false);
        inflate(context, R.layout.editor_action_bar, this);
        this.interpolator = new AccelerateDecelerateInterpolator();
        Resources resources = getResources();
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.save_progress_bar_stroke_width);
        this.swapTitle = resources.getString(R.string.editor_action_bar_title_swap);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(resources.getColor(R.color.highlight_blue));
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.titleView = (TextView) findViewById(R.id.title_text);
        this.backButton = findViewById(R.id.editor_action_bar_back_btn);
        this.backButton.setOnClickListener(this);
        this.saveButton = (TextView) findViewById(R.id.editor_action_bar_save_btn);
        this.saveButton.setOnClickListener(this);
        this.resetListener = new SaveAnimatorListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.saving || this.progress != 1.0f) {
            // Placing the stroke center half a stroke above the bottom keeps the whole line inside
            // the view.
            float y = canvas.getHeight() - this.strokeWidth / 2.0f;
            // While saving, ease toward 90% over 3s; once saved, fill the rest over 300ms.
            if (this.saving) {
                // Elapsed time over 3000 ms, clamped to 0..1, then eased; at 1500 ms the fraction
                // is 0.5, the accelerate-decelerate curve also gives 0.5 there, and progress
                // becomes 0.45.
                this.progress = Math.min(Math.max((SystemClock.uptimeMillis() - this.saveStartTime) / 3000.0f, 0.0f), 1.0f);
                this.progress = 0.9f * this.interpolator.getInterpolation(this.progress);
            } else {
                float fillFraction = Math.min(Math.max((SystemClock.uptimeMillis() - this.savedTime) / 300.0f, 0.0f), 1.0f);
                // Each frame closes part of the remaining gap based on time since the save
                // finished; from 0.9 at 150 ms the fraction is 0.5 and progress moves to 0.95, and
                // from 300 ms on the whole gap closes.
                this.progress += (1.0f - this.progress) * fillFraction;
            }
            canvas.drawLine(0.0f, y, this.progress * canvas.getWidth(), y, this.progressPaint);
            // Requesting another frame keeps the line animating until progress is back at 1.0 and
            // saving is false.
            invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the save animation runs.
        if (!this.animating) {
            if (view == this.saveButton) {
                if (this.modeProvider.currentState == LayoutMode.SHARE_MODE) {
                    // Clears the analytics session id before logging the done event from share
                    // mode.
                    this.shareLogger.sessionId = null;
                    this.shareLogger.logEvent("share_view_done", null);
                }
                if (this.modeProvider.currentState == LayoutMode.EDIT_MODE) {
                    this.eventBus.post(new ScrollEvent());
                    // In edit mode a RedoEvent follows the ScrollEvent only when the activity was
                    // not launched for a result; other modes post RedoEvent alone.
                    if (!this.activity.launchedForResult) {
                        this.eventBus.post(new RedoEvent());
                    }
                } else {
                    this.eventBus.post(new RedoEvent());
                }
            } else if (view == this.backButton) {
                this.eventBus.post(new ShowEvent());
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(StateChangeEvent<LayoutMode> event) {
        // Mode changes during the save animation are ignored, so the saved or failed title stays
        // visible.
        if (!this.animating) {
            String title;
            String saveTitle;
            Resources resources = getResources();
            switch (event.newState) {
                case REPLACE_MODE:
                    title = resources.getString(R.string.editor_action_bar_title_replace);
                    saveTitle = resources.getString(R.string.editor_action_bar_title_done);
                    // Replace mode hides the save button; the default case leaves its visibility
                    // as it was.
                    this.saveButton.setVisibility(GONE);
                    break;
                case SHARE_MODE:
                    title = resources.getString(R.string.editor_action_bar_title_share);
                    saveTitle = resources.getString(R.string.editor_action_bar_title_done);
                    this.saveButton.setVisibility(VISIBLE);
                    break;
                case EDIT_MODE:
                    title = resources.getString(R.string.editor_action_bar_title_edit);
                    // When launched for a result the button reads as a next step rather than a
                    // save.
                    if (this.activity.launchedForResult) {
                        saveTitle = resources.getString(R.string.editor_action_bar_title_next);
                    } else {
                        saveTitle = resources.getString(R.string.editor_action_bar_title_save);
                    }
                    this.saveButton.setVisibility(VISIBLE);
                    break;
                default:
                    title = resources.getString(R.string.editor_action_bar_title_edit);
                    saveTitle = resources.getString(R.string.editor_action_bar_title_save);
                    break;
            }
            this.backButton.setVisibility(VISIBLE);
            this.titleView.setText(title);
            this.saveButton.setText(saveTitle);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ZoomInEvent event) {
        if (!this.activity.launchedForResult) {
            this.saving = true;
            this.saveStartTime = SystemClock.uptimeMillis();
            this.savedTime = 0;
            this.progress = 0.0f;
            invalidate();
            this.animating = true;
            // A view's property animator keeps the last listener set, so clearing it stops an
            // earlier resetListener from firing at the end of this fade-out and clearing animating
            // early.
            this.titleView.animate().alpha(0.0f).setListener(null).start();
            this.saveButton.animate().alpha(0.0f).start();
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ModeChangedEvent event) {
        if (!this.activity.launchedForResult) {
            // With saving off, onDraw fills the remaining gap measured from savedTime.
            this.saving = false;
            this.savedTime = SystemClock.uptimeMillis();
            invalidate();
            Resources resources = getResources();
            // event.saved picks the saved or save-failed title; ResetTitleRunnable later replaces
            // only the saved one.
            CharSequence savedText = resources.getString(event.saved ? R.string.editor_action_bar_title_saved : R.string.editor_action_bar_title_save_failed);
            String saveDoneText = resources.getString(R.string.editor_action_bar_title_done);
            this.titleView.setText(savedText);
            this.saveButton.setText(saveDoneText);
            this.saveButton.animate().alpha(1.0f).start();
            this.titleView.animate().alpha(1.0f).setListener(this.resetListener).start();
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(ExportEvent event) {
        // Remembers the current title so the next SaveEvent can put it back after the swap title
        // has been shown.
        this.savedTitle = this.titleView.getText();
        this.titleView.setText(this.swapTitle);
    }

    @com.squareup.otto.Subscribe
    public void onEvent(SaveEvent event) {
        this.titleView.setText(this.savedTitle);
    }
}
