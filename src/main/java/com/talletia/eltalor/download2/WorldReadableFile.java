/*
 * RandomAccessSink whose String constructor maps the name to the app's stream file and, after
 * opening it, sets its permissions to octal 0644, meaning owner read and write and read for
 * everyone else. The -1 arguments leave the owner and group as they are.
 */
package com.talletia.eltalor.download2;

import android.os.FileUtils;

import com.talletia.eltalor.main.EltaLorApp;

import java.io.File;
import java.io.IOException;

public class WorldReadableFile extends RandomAccessSink
{
    public static final int MODE_WORLD_READABLE = 0644;

    WorldReadableFile(File f, long length) throws IOException
    {
        super(f, length);
    }

    WorldReadableFile(File f, long offset, long length) throws IOException
    {
        super(f, offset, length);
    }

    public WorldReadableFile(String fileName, long offset, long length) throws IOException
    {
        super(resolveFile(fileName), offset, length);
        FileUtils.setPermissions(file.getPath(), MODE_WORLD_READABLE, -1, -1);
    }

    static File resolveFile(String fileName)
    {
        return EltaLorApp.getInstance().getStreamFile(fileName);
    }

}
