package com.obletec.bplusc.reader.listeningbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The middle page of the listening screen: the turning disk with the book's title.
 */
public final class ListeningDiskFragment extends Fragment
{
    private DiskView diskView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        diskView = new DiskView(inflater.getContext(), 0);
        if (ListeningBookActivity.getInstance() != null)
        {
            diskView.setAuthorName(ListeningBookActivity.getInstance().bookTitle);
        }
        return diskView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // The disk's resources go with its view; the start and stop calls do nothing until the
        // next view exists.
        if (diskView != null)
        {
            diskView.releaseResources();
            diskView = null;
        }
    }

    public final void startDisk()
    {
        if (diskView != null)
        {
            diskView.startRotation();
        }
    }

    public final void stopDisk()
    {
        if (diskView != null)
        {
            diskView.stopRotation();
        }
    }

    public final void startDiskIfPlaying()
    {
        if (ListeningBookManager.getInstance().getController().isPlaying())
        {
            startDisk();
        }
    }

    public final void stopDiskIfPaused()
    {
        if (!ListeningBookManager.getInstance().getController().isPlaying())
        {
            stopDisk();
        }
    }

    /**
     * Box blur of the given radius, run across the rows and then down the columns; the bitmap is
     * changed in place (it must be mutable) and returned.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // radius must be 0 or more: a negative one leaves n at 0 and divides by zero, while 0
        // leaves the picture as it was.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blurPass(pix, out, w, h, radius, 1, w);
        // The second pass runs down the columns and writes back into pix, which then goes to the
        // bitmap.
        blurPass(out, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each run of len pixels (step apart) over [i - radius, i + radius]; lines are
    // lineStep apart.
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep)
    {
        for (int line = 0; line < lines; line++)
        {
            int base = line * lineStep;
            for (int i = 0; i < len; i++)
            {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the ends: with radius 1, pixel 0 averages pixels 0 and 1,
                // so n is 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++)
                {
                    int c = in[base + k * step];
                    // >>> keeps alpha unsigned; each channel is averaged on its own.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
