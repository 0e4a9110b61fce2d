/*
 * A two-level bitmap cache. Each put writes a PNG into the app's private files directory and also
 * stores the bitmap in an in-memory LRU cache whose limit is counted in bytes. Reads try the file
 * first and fall back to memory, so a stored bitmap is still found after the process restarts.
 * Files are named from the key's hashCode, so two keys with equal hashes share one file.
 */
package com.talletia.eltalor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sdk.core.AppContext;
import com.talletia.util.CommonUtil;
import com.talletia.util.log.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class BitmapDiskCache extends android.util.LruCache
    implements ImageCache
{

    public BitmapDiskCache(int maxSize)
    {
        super(maxSize);
    }

    private Bitmap readBitmapFile(String key)
    {
        // A key maps to "<hashCode>.png"; a missing or unreadable file, or any exception, yields
        // null rather than an error.
        String fileName = key.hashCode() + ".png";
        FileInputStream fileinputstream = null;
        try
        {
            Context context = AppContext.getContext();
            fileinputstream = context.openFileInput(fileName);
            return BitmapFactory.decodeStream(fileinputstream);
        }
        catch(Exception exception)
        {
            return null;
        }
        finally
        {
            CommonUtil.closeQuietly(fileinputstream);
        }
    }

    protected int computeSize(String key, Bitmap bitmap)
    {
        // The weight is row byte length times row count: a 100x50 ARGB_8888 bitmap has 400-byte
        // rows, so 400 * 50 = 20000 bytes counts against maxSize.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key)
    {
        // The file is checked before memory, so every lookup reads the disk even while the bitmap
        // is still held in memory.
        Bitmap bitmap = readBitmapFile(key);
        if(bitmap == null)
        {
            Logger.logInfo(this, "load from cache");
            bitmap = (Bitmap)get(key);
        } else
        {
            Logger.logInfo(this, "load from file ok");
        }
        return bitmap;
    }

    @Override
    protected int sizeOf(Object key, Object value)
    {
        // LruCache calls this to weigh each entry, which makes maxSize a byte budget rather than
        // an entry count.
        return computeSize((String)key, (Bitmap)value);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap)
    {
        // The file is written first; if that write fails, the bitmap still goes into memory.
        writeBitmapFile(key, bitmap);
        put(key, bitmap);
    }

    protected void writeBitmapFile(String key, Bitmap bitmap)
    {
        String fileName = key.hashCode() + ".png";
        FileOutputStream fileoutputstream = null;
        try
        {
            Context context = AppContext.getContext();
            // MODE_PRIVATE replaces an existing file. PNG ignores the quality of 90, and write
            // failures are dropped silently.
            fileoutputstream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileoutputstream);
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
