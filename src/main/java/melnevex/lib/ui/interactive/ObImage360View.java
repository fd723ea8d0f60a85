/*
 * Shows a 360-degree object as a list of bitmaps, one frame at a time, drawn into the image's
 * frame rectangle. Drag moves and scroll gestures step one frame backward or forward.
 * startAutoRotate advances frames from a background thread every 100 ms until the index wraps to
 * the first frame or a touch clears running. Each frame change swaps currentBitmap and sends
 * message 22 to the handler given at construction.
 */
package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.List;

import melnevex.lib.data.ui.ImageView360;

public class ObImage360View extends ObInteractiveView
{
    private int frameCount;
    private int index = 0;
    private List<Bitmap> bitmaps;
    private Bitmap currentBitmap;
    private ImageView360 imageView;
    private boolean running;
    private float touchX;
    private Handler handler;

    public ObImage360View(Context context, List<Bitmap> bitmapList, ImageView360 imageView, Handler imageRotationHandler)
    {
        super(context);

        handler = imageRotationHandler;

        bitmaps = bitmapList;
        this.imageView = imageView;
        // The start id is treated as one-based: an id of 1 selects index 0, so the list must hold
        // at least that many bitmaps.
        index = imageView.getImageIDStart() - 1;

        currentBitmap = bitmaps.get(index);
        // frameCount is fixed from the list size here and is used for wrapping in both directions.
        frameCount = bitmaps.size();
    }

    public boolean onFling(float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public boolean onLongPress(float xDelta, float yDelta)
    {
        return false;
    }

    @Override
    public boolean onTap(float xDelta, float yDelta)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(float xDelta, float yDelta)
    {
        return false;
    }

    @Override
    public boolean onRelease(float xDelta, float yDelta)
    {
        return false;
    }

    @Override
    public boolean onScroll(float xDelta, float yDelta)
    {
        float abs = Math.abs(xDelta);

        // Once abs > 5, the sign of xDelta picks whether the scroll steps backward or forward.
        if(abs > 5)
        {
            if(xDelta > 0)
            {
                previousFrame();
            }
            else
            {
                nextFrame();
            }

            return true;
        }

        return false;
    }

    /**
     * Stops auto rotation, then recycles every bitmap and clears the list, so no frame may be
     * drawn or stepped to afterwards.
     */
    public void release()
    {
        running = false;

        if(bitmaps != null)
        {
            for(Bitmap b : bitmaps)
            {
                b.recycle();
            }

            bitmaps.clear();
        }
    }

    public void nextFrame()
    {
        index++;

        // Wraps forward: with 36 frames, index 35 steps to 0.
        if(index >= frameCount)
        {
            index = 0;
        }

        currentBitmap = bitmaps.get(index);

        // No redraw is requested here; the frame change is signalled only through the handler.
        handler.sendEmptyMessage(22);
    }

    public boolean onTouch(MotionEvent event)
    {
        int action = event.getAction();
        // Any touch event stops auto rotation at the thread's next 100 ms check.
        running = false;

        if(action == MotionEvent.ACTION_DOWN)
        {
            touchX = event.getX();
        }
        else if(action == MotionEvent.ACTION_UP)
        {
            touchX = 0;
        }
        else if(action == MotionEvent.ACTION_MOVE)
        {
            float currX = event.getX();

            // A move of more than 5 pixels steps one frame and resets the reference point, so a
            // long drag steps repeatedly. From touchX 100, a move to 107 lies to the right, so the
            // previous frame is shown and touchX becomes 107.
            if(Math.abs(touchX - currX) > 5)
            {
                if(currX > touchX)
                {
                    previousFrame();
                }
                else
                {
                    nextFrame();
                }

                touchX = currX;
            }
        }

        return super.onTouchEvent(event);
    }

    public void startAutoRotate()
    {
        running = true;

        new Thread()
        {
            public void run()
            {
                try
                {
                    while(true)
                    {
                        Thread.sleep(100);

                        if(!running)
                        {
                            return;
                        }

                        nextFrame();

                        // With 36 frames, a start at index 4 runs 32 steps, about 3.2 seconds,
                        // before this check ends the loop. A start at index 0 makes a full turn of
                        // 36 steps.
                        if(index == 0)
                        {
                            // Stop rotating if we reach the first frame.
                            break;
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void previousFrame()
    {
        --index;

        if(index < 0)
        {
            // Wraps backward: index 0 steps to the last frame.
            index = (frameCount - 1);
        }

        currentBitmap = bitmaps.get(index);

        handler.sendEmptyMessage(22);
    }

    protected void onDraw(Canvas canvas)
    {
        canvas.drawBitmap(currentBitmap, null, imageView.getFrameRect(), null);

        super.onDraw(canvas);
    }
}
