/*
 * Cycles through an array of texts in a TextSwitcher, with currentIndex as the state shared by
 * navigation, auto-switching and clicks. setTexts() resets the index and shows the first text
 * without animation; next() and previous() wrap around and use setText(), which plays the fade in
 * and out animations. start() posts a runnable that switches and reposts itself until the view is
 * detached, and a tap reports the index currently shown.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Shows one of a set of texts at a time and switches to the next or previous one with a fade.
 * start(interval) switches on its own; a tap reports the index of the text shown.
 */
public class AdvTextSwitcher extends TextSwitcher {
    private String[] texts = new String[0];
    private int currentIndex;
    private Callback callback;
    private int interval;
    /**
     * Bound to the Looper of the thread that builds the view, so the auto-switch runs there.
     */
    private final Handler handler = new Handler();

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            next();
            // Reposting from run() keeps one repeating chain; start() removes it first so repeated
            // calls do not stack chains.
            handler.postDelayed(this, interval);
        }
    };

    public AdvTextSwitcher(Context context) {
        this(context, null);
    }

    public AdvTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory supplies the two TextViews the switcher alternates between.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine();
                return textView;
            }
        });
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && texts.length > 0) {
                    callback.onItemClick(currentIndex);
                }
            }
        });
    }

    /**
     * Shows the first text at once, without animation.
     */
    public void setTexts(String[] texts) {
        // The array is kept as given, not copied; null becomes empty so every length check holds.
        this.texts = texts == null ? new String[0] : texts;
        currentIndex = 0;
        setCurrentText(this.texts.length > 0 ? this.texts[0] : null);
    }

    public void next() {
        if (texts.length == 0) {
            return;
        }
        // With 3 texts and index 2, (2 + 1) % 3 wraps to 0.
        currentIndex = (currentIndex + 1) % texts.length;
        setText(texts[currentIndex]);
    }

    public void previous() {
        if (texts.length == 0) {
            return;
        }
        // Adding the length keeps the value non-negative: index 0 of 3 gives (0 - 1 + 3) % 3 = 2.
        currentIndex = (currentIndex - 1 + texts.length) % texts.length;
        setText(texts[currentIndex]);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Switches to the next text every interval milliseconds until the view is detached.
     */
    public void start(int interval) {
        this.interval = interval;
        handler.removeCallbacks(autoNext);
        handler.postDelayed(autoNext, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reattaching does not restart switching; start() must be called again.
        handler.removeCallbacks(autoNext);
    }

    public interface Callback {
        void onItemClick(int position);
    }
}
