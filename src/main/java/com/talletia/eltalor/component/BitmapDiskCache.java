package com.talletia.eltalor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sdk.core.AppContext;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Two-level cache: a PNG file per key in app-private storage, then the superclass map.
 */
public class BitmapDiskCache extends android.util.LruCache
    implements ImageCache
{

    public BitmapDiskCache(int i)
    {
        super(i);
    }

    private Bitmap readBitmapFile(String s)
    {
        Bitmap bitmap = null;
        // The file name is the key's hashCode plus ".png", for example "-12345.png". Any read
        // failure returns null.
        String s1 = (new StringBuilder()).append(s.hashCode()).append(".png").toString();
        FileInputStream fileinputstream = null;
        try
        {
            Context context = AppContext.getContext();
            fileinputstream = context.openFileInput(s1);
            return BitmapFactory.decodeStream(fileinputstream);
        }
        catch(Exception exception)
        {
            return bitmap;
        }
        finally
        {
            CommonUtil.closeQuietly(fileinputstream);
        }
    }

    /**
     * Bytes per row times rows. For example, 100×100 in RGB_565 is 200×100 = 20,000 bytes.
     */
    protected int computeSize(String s, Bitmap bitmap)
    {
        int i = bitmap.getRowBytes() * bitmap.getHeight();
        return i;
    }

    @Override
    public Bitmap getBitmap(String s)
    {
        // The file is checked first. The superclass is consulted only when no file decodes.
        Bitmap bitmap = readBitmapFile(s);
        if(bitmap == null)
        {
            Logger.logInfo(this, "load from cache");
            bitmap = (Bitmap)get((Object)s);
        } else
        {
            Logger.logInfo(this, "load from file ok");
        }
        return bitmap;
    }

    @Override
    protected int sizeOf(Object obj, Object obj1)
    {
        String s = (String)obj;
        Bitmap bitmap = (Bitmap)obj1;
        return computeSize(s, bitmap);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap)
    {
        writeBitmapFile(s, bitmap);
        put((Object)s, (Object)bitmap);
    }

    protected void writeBitmapFile(String s, Bitmap bitmap)
    {
        String s1 = (new StringBuilder()).append(s.hashCode()).append(".png").toString();
        FileOutputStream fileoutputstream = null;
        try
        {
            Context context = AppContext.getContext();
            // Mode 0 is MODE_PRIVATE and replaces an existing file. PNG ignores the quality of 90,
            // and write failures are dropped silently.
            fileoutputstream = context.openFileOutput(s1, 0);
            android.graphics.Bitmap.CompressFormat compressformat = android.graphics.Bitmap.CompressFormat.PNG;
            int quality = 90;
            bitmap.compress(compressformat, quality, fileoutputstream);
            fileoutputstream.flush();
        }
        catch(Exception exception)
        {
            return;
        }
        finally
        {
            CommonUtil.closeQuietly(fileoutputstream);
        }
    }
}
