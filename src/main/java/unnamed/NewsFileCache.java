/*
 * Helpers for a byte cache on external storage. saveToCache builds root/news_tmp/folder/name and
 * refuses names that resolve outside that folder. It then has openFile create the missing
 * directories and the file, and has writeBytes fill it. readBytes reads a whole file back, and
 * deleteRecursively removes a file or a tree. Failures are printed and returned as null or false,
 * never thrown.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NewsFileCache
{
  /**
   * Returns the existing file, or null for a null path or a failed creation. If the file is
   * missing and create is false, or storage is not mounted, it returns a File that still does not
   * exist, so callers must check exists().
   */
  public static File openFile(String path, boolean create)
  {
    File result = null;
    if (path != null)
    {
      File file = new File(path);
      if (!file.exists())
      {
        if (create)
        {
          try
          {
            // Parent directories are made before the mount check, so they can appear even when the
            // file itself is not created.
            ensureDirectory(file.getParent());
            long freeBytes;
            if (Environment.getExternalStorageState().equals("mounted"))
            {
              File storageDir = Environment.getExternalStorageDirectory();
              StatFs stat = new StatFs(storageDir.getPath());
              long blockSize = stat.getBlockSize();
              long availableBlocks = stat.getAvailableBlocks();
              freeBytes = availableBlocks * blockSize;
            }
            else
            {
              freeBytes = -1L;
            }
            // the file is only created while external storage is mounted
            if (freeBytes != -1L)
            {
              file.createNewFile();
              return file;
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
            return result;
          }
        }
        // This is reached when create is false or storage is unmounted; the returned File points
        // at nothing on disk.
        result = file;
      }
      else
      {
        result = file;
      }
    }
    return result;
  }

  public static final String getCacheRoot()
  {
    // Null here makes saveToCache return false without touching the disk.
    return Environment.getExternalStorageState().equals("mounted")
        ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
  }

  public static void deleteRecursively(File file)
  {
    if ((file != null) && (file.exists()))
    {
      if (file.isDirectory())
      {
        File[] children = file.listFiles();
        if ((children != null) && (children.length > 0))
        {
          for (int i = 0; i < children.length; i++)
            deleteRecursively(children[i]);
          // Children go first because File.delete does not remove a directory that still has
          // entries.
          file.delete();
        }
        else
        {
          file.delete();
        }
      }
      else
      {
        try
        {
          file.delete();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  private static boolean isInsideFolder(File folder, File file)
  {
    try
    {
      String folderPath = folder.getCanonicalPath();
      // The separator is appended so that a sibling such as folder "/x/a" does not accept
      // "/x/ab/f". With folder "/s/news_tmp/a", the name "../b" resolves to "/s/news_tmp/b" and is
      // refused. An empty name resolves to the folder itself and is refused too.
      return file.getCanonicalPath().startsWith(folderPath + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  private static void ensureDirectory(String path)
  {
    File dir = new File(path);
    if (!dir.exists())
    {
      // The recursion climbs until it reaches an existing ancestor, then makes each missing level
      // on the way back down.
      ensureDirectory(dir.getParent());
      dir.mkdir();
    }
  }

  // reports success only when a file was given and all of the data was written to it
  private static boolean writeBytes(File file, byte[] data)
  {
    boolean result = false;
    if (file != null)
    {
      FileOutputStream output = null;
      try
      {
        output = new FileOutputStream(file);
        output.write(data, 0, data.length);
        result = true;
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (output != null)
        {
          try
          {
            // Closing happens in finally, so the stream is released whether the write succeeded or
            // threw.
            output.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns false when storage is not mounted, the name resolves outside the folder, the file
   * cannot be created, or writing to it fails.
   */
  public static boolean saveToCache(byte[] data, String folder, String name)
  {
    boolean result = false;
    String root = getCacheRoot();
    if (root != null)
    {
      String folderPath = root + "/" + "news_tmp/" + folder;
      if (!isInsideFolder(new File(folderPath), new File(folderPath + "/" + name)))
        return false;
      File file = openFile(folderPath + "/" + name, true);
      // openFile can return a File that was never created, so existence is checked before writing.
      if ((file != null) && (file.exists()))
        result = writeBytes(file, data);
    }
    return result;
  }

  public static byte[] readBytes(File file)
  {
    byte[] bytes = null;
    if ((file != null) && (file.exists()))
    {
      FileInputStream input = null;
      try
      {
        input = new FileInputStream(file);
        // The buffer is sized by available(), and the whole file is read in one call. The method
        // returns null when the file is missing or reading throws.
        byte[] buffer = new byte[input.available()];
        input.read(buffer, 0, buffer.length);
        return buffer;
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (input != null)
        {
          try
          {
            input.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return bytes;
  }
}
