/*
 * Holds the button click animation id in a nested Anim class; neither class can be instantiated.
 */
package animation;

import com.example.readerapp.R;

/**
 * Animation ids for button feedback.
 */
public final class AnimationResources {

    private AnimationResources() {
    }

    public static final class Anim {
        private Anim() {
        }

        public static final int buttonClick = R.anim.button_click;
    }
}
