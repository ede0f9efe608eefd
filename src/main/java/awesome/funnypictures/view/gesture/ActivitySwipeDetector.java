/*
 * Turns a touch sequence on a view into one of four swipe callbacks on a SwipeInterface by
 * comparing the ACTION_DOWN and ACTION_UP positions. onTouch stores the down point, and on up it
 * picks the matching on...Swipe method, which logs and forwards to the interface. Horizontal
 * movement is tested before vertical, and a gesture too short on both axes is passed on as a
 * click.
 */
package awesome.funnypictures.view.gesture;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Detector de gestos, deslizándose hacia arriba, abajo, derecha e izquierda
 * (Reacciona ante los eventos touch).
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private SwipeInterface activity;
    /**
     * Measured in pixels, and a swipe must exceed it strictly, so a move of exactly 100 does not
     * count.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * The down coordinates persist between calls; the up handler relies on the last ACTION_DOWN
     * seen by this listener.
     */
    private float downX, downY, upX, upY;

    /**
     * Constructor.
     * @param activity Actividad
     */
    public ActivitySwipeDetector(SwipeInterface activity){
        this.activity = activity;
    }


    public void onRightToLeftSwipe(View v){
        Log.i(logTag, "RightToLeftSwipe!");
        activity.right2left(v);
    }

    public void onLeftToRightSwipe(View v){
        Log.i(logTag, "LeftToRightSwipe!");
        activity.left2right(v);
    }

    public void onTopToBottomSwipe(View v){
        Log.i(logTag, "onTopToBottomSwipe!");
        activity.top2bottom(v);
    }

    public void onBottomToTopSwipe(View v){
        Log.i(logTag, "onBottomToTopSwipe!");
        activity.bottom2top(v);
    }

    /**
     * Use onTouch to listen to MotionEvents
     * @param v Vista
     * @param event Evento
     * @return True / False
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(event.getAction()){

            case MotionEvent.ACTION_DOWN: {

                downX = event.getX();
                downY = event.getY();
                Log.i("ACTION_DOWN", "DOWN");
                // Consuming ACTION_DOWN is what makes the view deliver the later ACTION_UP to this
                // listener.
                return true;
            }

            case MotionEvent.ACTION_UP: {

                upX = event.getX();
                upY = event.getY();
                Log.i("ACTION_UP", "UP");

                // Computed as down minus up, so positive means the finger moved left or up. For
                // example, down x=300 and up x=150 gives deltaX=150, a right-to-left swipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // Horizontal
                if (Math.abs(deltaX) > MIN_DISTANCE){

                    // LEFT TO RIGHT
                    if (deltaX < 0) {
                        // Since |deltaX| > 100 means deltaX is nonzero, one of these two branches
                        // always returns, so a diagonal swipe counts as horizontal.
                        this.onLeftToRightSwipe(v);
                        return true;
                    }

                    // RIGHT TO LEFT
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe(v);
                        return true;
                    }

                }

                else {
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                }

                // Vertical
                if (Math.abs(deltaY) > MIN_DISTANCE){

                    // TOP TO BOTTOM
                    if (deltaY < 0) {
                        // View Y grows downward, so a negative deltaY means the finger moved down.
                        this.onTopToBottomSwipe(v);
                        return true;
                    }

                    // BOTTOM to TOP
                    if (deltaY > 0) {
                       this.onBottomToTopSwipe(v);
                       return true;
                    }
                }

                else {

                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    // Reached only when both axes stay within the threshold. For example, down
                    // (200,200) and up (230,240) triggers a click.
                    v.performClick();
                }

                return false; // no consumimos el evento
            }
        }

        // Other actions such as ACTION_MOVE and ACTION_CANCEL are not consumed.
        return false;
    }
}
