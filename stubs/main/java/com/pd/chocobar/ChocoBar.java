package com.pd.chocobar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Stand-in for the ChocoBar library (com.pd.chocobar), which no registry serves. It keeps only the
 * members the app calls: a builder whose red() / green() return a Material Snackbar over the
 * activity's content view, coloured red or green with white text. The caller shows it.
 */
public class ChocoBar {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text;
        private int textId;
        private int duration = Snackbar.LENGTH_SHORT;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(int textId) {
            this.textId = textId;
            this.text = null;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        // Snackbar durations: -1 short, 0 long, -2 indefinite, or milliseconds.
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Snackbar red() {
            return build(Color.parseColor("#D50000"));
        }

        public Snackbar green() {
            return build(Color.parseColor("#388E3C"));
        }

        private Snackbar build(int color) {
            View content = activity.findViewById(android.R.id.content);
            CharSequence message = text != null ? text : activity.getText(textId);
            Snackbar snackbar = Snackbar.make(content, message, duration);
            snackbar.getView().setBackgroundColor(color);
            snackbar.setTextColor(Color.WHITE);
            return snackbar;
        }
    }
}
