/*
 * Checks two Utils helpers and how CircularSeekBar draws and handles touch. Robolectric's native
 * graphics mode is used so the bitmap pixels are real rendered values. The view tests measure and
 * lay out a detached 400 by 400 bar by hand, then draw it into a bitmap or feed it touch events.
 */
package com.galmevo.audsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.audsun.utils.Utils;
import com.galmevo.audsun.view.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewAndUtilsTest {
    private static int[] pixels(Bitmap b) {
        // One ARGB int per pixel, row by row, so pixel (x, y) sits at index y * width + x.
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    @Test // ChangeBitmap recolours opaque pixels (white asks give red), keeps transparent; getTimeFromMinute
    public void utils() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] src = pixels(BitmapFactory.decodeResource(res, R.drawable.ads_dev_img));
        // Components 10, 20 and 30 are 0x0A, 0x14 and 0x1E in hex, so the expected colour is
        // 0xFF0A141E with full alpha. All-255 components give pure red instead.
        int[] blue = pixels(Utils.ChangeBitmap(res, R.drawable.ads_dev_img, new int[] { 10, 20, 30 }));
        int[] red = pixels(Utils.ChangeBitmap(res, R.drawable.ads_dev_img, new int[] { 255, 255, 255 }));
        int clear = 0;
        for (int i = 0; i < src.length; i++) {
            if (src[i] == 0) clear++;
            // A fully transparent pixel (value 0) must stay 0. Every other pixel takes the new
            // colour at full alpha, whatever alpha it had.
            assertEquals(src[i] == 0 ? 0 : 0xFF0A141E, blue[i]);
            assertEquals(src[i] == 0 ? 0 : 0xFFFF0000, red[i]);
        }
        // The drawable has to mix clear and opaque pixels, or one branch of the loop above would
        // go unchecked.
        assertTrue(clear > 0 && clear < src.length);
        // 125 minutes is 2 hours and 5 minutes, each padded to two digits.
        assertEquals("02:05", Utils.getTimeFromMinute((short) 125));
    }

    @Test // after progress 0 hides the ring, a progress past a third draws it again
    public void circularSeekBarRingAfterZero() {
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bar.setCurrentAngle(0);
        bar.draw(new Canvas(b));
        // Pixel (117, 21) lies on the ring's path. After angle 0 its blue channel reads 0xC4;
        // after angle 200 it drops below 0x80, so the ring is painted there again.
        assertEquals(0xC4, Color.blue(b.getPixel(117, 21)));
        bar.setCurrentAngle(200);
        bar.draw(new Canvas(b));
        assertTrue(Color.blue(b.getPixel(117, 21)) < 0x80);
    }

    private static boolean touch(View v, int action, float x, float y) {
        // One event at time 0; the result tells whether the view consumed it.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test // ring touch and drag set the angle, lifting calls OnChange(true), only after setOnClick(true)
    public void circularSeekBarDrag() {
        CircularSeekBar bar = new CircularSeekBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 400);
        final List<Boolean> changes = new ArrayList<>();
        bar.setOnChangeActionListener(new CircularSeekBar.OnChangeActionListener() {
            public void OnChange(boolean finish) {
                changes.add(finish);
            }
        });
        // Before setOnClick(true), a touch on the ring's top is not consumed and the angle keeps
        // its starting value of 1.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 200, 5));
        assertEquals(1f, bar.getCurrentAngle(), 0);
        bar.setOnClick(true);
        // The centre is off the ring, so even when enabled the touch is refused; the top edge at
        // (200, 5) is taken.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 200, 200));
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 200, 5));
        touch(bar, MotionEvent.ACTION_MOVE, 200, 5);
        // A move at the top sets 125 while the listener stays silent during the drag.
        assertEquals(125f, bar.getCurrentAngle(), 0);
        assertTrue(changes.isEmpty());
        // The right edge (395, 200) is a quarter turn on from the top, giving 125 + 90 = 215. Only
        // ACTION_UP reports OnChange(true), and just once.
        touch(bar, MotionEvent.ACTION_MOVE, 395, 200);
        touch(bar, MotionEvent.ACTION_UP, 395, 200);
        assertEquals(215f, bar.getCurrentAngle(), 0);
        assertEquals(List.of(true), changes);
    }
}
