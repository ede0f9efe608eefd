package awesome.funnypictures.view.gesture;

import android.view.View;

/**
 * Interfaz para definir los eventos de los gestos
 */
public interface SwipeInterface {

    /**
     * Called by ActivitySwipeDetector once a swipe passes its minimum distance.
     */
    public void right2left(View v);
    public void left2right(View v);
    public void top2bottom(View v);
    public void bottom2top(View v);

}
