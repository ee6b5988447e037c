package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache2
{
  /**
   * An existing file is returned as is. A missing file is created, with its parent folders, only
   * when create is set and external storage is mounted; otherwise the returned File does not
   * exist. Returns null for a null path or when creation throws.
   */
  public static File openFile(String paramString, boolean paramBoolean)
  {
    File localFile2 = null;
    if (paramString != null)
    {
      File localFile = new File(paramString);
      if (!localFile.exists())
      {
        if (paramBoolean)
        {
          try
          {
            ensureDirectory(localFile.getParent());
            long l;
            if (Environment.getExternalStorageState().equals("mounted"))
            {
              File localFile3 = Environment.getExternalStorageDirectory();
              StatFs localStatFs2 = new StatFs(localFile3.getPath());
              long l3 = localStatFs2.getBlockSize();
              long l4 = localStatFs2.getAvailableBlocks();
              // Free bytes = available blocks * block size; the value only decides whether the
              // file is created.
              l = l4 * l3;
            }
            else
            {
              l = -1L;
            }
            // the file is only created while external storage is mounted
            if (l != -1L)
            {
              localFile.createNewFile();
              return localFile;
            }
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
            return localFile2;
          }
        }
        localFile2 = localFile;
      }
      else
      {
        localFile2 = localFile;
      }
    }
    return localFile2;
  }

  /**
   * Returns null when external storage is not mounted; every cache path starts from this root.
   */
  public static final String getCacheRoot()
  {
    return Environment.getExternalStorageState().equals("mounted")
        ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
  }

  public static void deleteRecursively(File paramFile)
  {
    if ((paramFile != null) && (paramFile.exists()))
    {
      if (paramFile.isDirectory())
      {
        // Children are deleted first because only an empty directory can be deleted. When
        // listFiles returns null, only the folder itself is tried.
        File[] arrayOfFile = paramFile.listFiles();
        if ((arrayOfFile != null) && (arrayOfFile.length > 0))
        {
          for (int i = 0; i < arrayOfFile.length; i++)
            deleteRecursively(arrayOfFile[i]);
          paramFile.delete();
        }
        else
        {
          paramFile.delete();
        }
      }
      else
      {
        try
        {
          paramFile.delete();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  private static boolean isInsideFolder(File paramFolder, File paramFile)
  {
    try
    {
      String str = paramFolder.getCanonicalPath();
      return paramFile.getCanonicalPath().startsWith(str + File.separator);
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }

  /**
   * Creates the missing parents first, from the top down.
   */
  private static void ensureDirectory(String paramString)
  {
    File localFile = new File(paramString);
    if (!localFile.exists())
    {
      ensureDirectory(localFile.getParent());
      localFile.mkdir();
    }
  }

  // reports success whenever a file was given, even if writing failed
  private static boolean writeBytes(File paramFile, byte[] paramArrayOfByte)
  {
    boolean bool = false;
    if (paramFile != null)
    {
      FileOutputStream localFileOutputStream = null;
      try
      {
        localFileOutputStream = new FileOutputStream(paramFile);
        localFileOutputStream.write(paramArrayOfByte, 0, paramArrayOfByte.length);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (IOException localIOException3)
      {
        localIOException3.printStackTrace();
      }
      finally
      {
        if (localFileOutputStream != null)
        {
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException1)
          {
            localIOException1.printStackTrace();
          }
        }
      }
      bool = true;
    }
    return bool;
  }

  /**
   * Returns false when storage is not mounted, the name resolves outside the folder, or the file
   * cannot be created.
   */
  public static boolean saveToCache(byte[] paramArrayOfByte, String paramString1, String paramString2)
  {
    boolean bool = false;
    String str = getCacheRoot();
    if (str != null)
    {
      String str1 = str + "/" + "news_tmp/" + paramString1;
      if (!isInsideFolder(new File(str1), new File(str1 + "/" + paramString2)))
        return false;
      File localFile = openFile(str1 + "/" + paramString2, true);
      if ((localFile != null) && (localFile.exists()))
        bool = writeBytes(localFile, paramArrayOfByte);
    }
    return bool;
  }

  public static byte[] readBytes(File paramFile)
  {
    byte[] arrayOfByte = null;
    if ((paramFile != null) && (paramFile.exists()))
    {
      FileInputStream localFileInputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(paramFile);
        // The buffer is sized by available() and filled in one read. Returns null when the file is
        // missing or reading fails; an empty file gives an empty array.
        byte[] arrayOfByte1 = new byte[localFileInputStream.available()];
        localFileInputStream.read(arrayOfByte1, 0, arrayOfByte1.length);
        return arrayOfByte1;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (IOException localIOException3)
      {
        localIOException3.printStackTrace();
      }
      finally
      {
        if (localFileInputStream != null)
        {
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException1)
          {
            localIOException1.printStackTrace();
          }
        }
      }
    }
    return arrayOfByte;
  }
}
