/*
 * Keeps start reports that failed to upload as JSON files in the actives folder, one UUID-named
 * file per info. It reads them back into ActiveAPPInfo objects for the next collection run. Each
 * save and each load first trims the folder to its single newest file. The result is that at most
 * one earlier report is ever retried, on top of the current one.
 */
package com.obletec.bplusc.activeapp;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class ActiveInfoStore
{
    /**
     * Trimming before the scan means at most one file is returned. The result is null, not an
     * empty list, when the folder is missing or empty, or when no file is readable. Every info in
     * the list carries its file, so the result callbacks can delete it.
     */
    public static final List loadPendingInfos()
    {
        String filePath = "/data/data/com.taltato.prein/ActiveAppInfo/actives/";
        trimOldFiles(new File(filePath));
        
        File folder = new File(filePath);
        File[] logFiles = null;
        if (folder.exists() && folder.isDirectory())
        {
            File[] fs = folder.listFiles();
            // listFiles is a snapshot taken after trimOldFiles, so it holds the one file that
            // survived.
            if (fs.length > 0)
                logFiles = fs;
        }
        
        List infos = null;
        if (logFiles != null && logFiles.length > 0)
        {
            infos = new ArrayList();
            int fct = logFiles.length;
            for (int i = 0; i < fct; ++i)
            {
                File f = logFiles[i];
                ActiveAPPInfo _info = readInfo(f);
                if (_info != null)
                {
                    _info.setLogFile(f);
                    infos.add(_info);
                }
            }
        }
        
        return infos;
    }
    
    /**
     * Returns null for a missing or empty file, or when the text is not a JSON object. If a field
     * fails after parsing, the info is returned with only the fields set before that failure. Keys
     * that are absent or JSON null leave their setter uncalled.
     */
    public static final ActiveAPPInfo readInfo(File logFile)
    {
        // load the cached file 
        ActiveAPPInfo info = null;
        if (logFile == null || !logFile.exists() || logFile.length() <= 0)
            return null;
        
        try
        {
            // Sized to the full file length, and the bytes are decoded with the platform default
            // charset.
            byte[] buffer = new byte[(int)logFile.length()];
            FileInputStream fileInputStream = new FileInputStream(logFile);
            fileInputStream.read(buffer);
            fileInputStream.close();
            String fileContent = new String(buffer);
            JSONObject object = new JSONObject(fileContent);
            info = new ActiveAPPInfo();
            
            // getString also turns a numeric JSON value into its text, so numbers written by
            // toJsonString read back as strings.
            if (!object.isNull("brand"))
            {
                info.setBrand(object.getString("brand"));
            }
            if (!object.isNull("model"))
            {
                info.setModel(object.getString("model"));
            }
            if (!object.isNull("os"))
            {
                info.setOs(object.getString("os"));
            }
            if (!object.isNull("screenWidth"))
            {
                info.setScreenWidth(object.getString("screenWidth"));
            }
            if (!object.isNull("screenHeight"))
            {
                info.setScreenHeight(object.getString("screenHeight"));
            }
            if (!object.isNull("userAgent"))
            {
                info.setUserAgent(object.getString("userAgent"));
            }
            if (!object.isNull("resolution"))
            {
                info.setResolution(object.getString("resolution"));
            }
            if (!object.isNull("osVersion"))
            {
                info.setOsVersion(object.getString("osVersion"));
            }
            if (!object.isNull("imsi"))
            {
                info.setImsi(object.getString("imsi"));
            }
            if (!object.isNull("midpVersion"))
            {
                info.setMidpVersion(object.getString("midpVersion"));
            }
            if (!object.isNull("cldcVersion"))
            {
                info.setCldcVersion(object.getString("cldcVersion"));
            }
            if (!object.isNull("rmsSize"))
            {
                info.setRmsSize(object.getString("rmsSize"));
            }
            if (!object.isNull("heapSize"))
            {
                info.setHeapSize(object.getString("heapSize"));
            }
            
            if (!object.isNull("channelCode"))
            {
                info.setChannelCode(object.getString("channelCode"));
            }
            if (!object.isNull("imei"))
            {
                info.setImei(object.getString("imei"));
            }
            if (!object.isNull("idfa"))
            {
                info.setIdfa(object.getString("idfa"));
            }
            if (!object.isNull("activeType"))
            {
                info.setActiveType(object.getString("activeType"));
            }
            if (!object.isNull("activeTime")) 
            {
                info.setActiveTime(object.getString("activeTime"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return info;
    }
    
    /**
     * Skipped when the info already has a nonempty file, so an info loaded from disk is not
     * written a second time under a new name.
     */
    public static final void saveInfo(final ActiveAPPInfo _info)
    {
        // save the info as a new cached file
        if (_info != null)
        {
            try
            {
                File old_f = _info.getLogFile();
                if (old_f == null || !old_f.exists() || old_f.length() <= 0)
                {
                    String fileContent = _info.toJsonString();
                    String folder = "/data/data/com.taltato.prein/ActiveAppInfo/actives/";
                    File folderFile = new File(folder);
                    if (!folderFile.exists())
                        folderFile.mkdirs();
                    
                    // A random UUID gives each save its own file name. This is why trimming, not
                    // overwriting, bounds the folder.
                    String name = "" + UUID.randomUUID().toString();
                    File f = new File(folder + name);
                    if (f.exists())
                        f.delete();
                    f.createNewFile();
                    final FileWriter fileWriter = new FileWriter(f);
                    fileWriter.write(fileContent);
                    fileWriter.close();
                    
                    // The new file has the latest lastModified, so trimming after the write keeps
                    // it and deletes any older report.
                    trimOldFiles(folderFile);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Sorts by lastModified, oldest first. It then deletes entries in that order until the counted
     * total drops to MAX_LOG_FILE (1). A failed delete still lowers the count.
     */
    private static void trimOldFiles(File folder)
    {
        // The limit is local, so a change here affects both loading and saving.
        int MAX_LOG_FILE = 1;
        if (folder.exists() && folder.isDirectory())
        {
            File[] logFiles = folder.listFiles();
            long fileCount = logFiles.length;
            if (fileCount > MAX_LOG_FILE)
            {
                File temp_file;
                // An in-place exchange sort on lastModified that leaves the oldest file at index
                // 0.
                for (int i = 0; i < logFiles.length; ++i)
                {
                    for (int j = i + 1, jn = logFiles.length - 1; j <= jn; ++j)
                    {
                        if (logFiles[i].lastModified() > logFiles[j].lastModified())
                        {
                            temp_file = logFiles[i];
                            logFiles[i] = logFiles[j];
                            logFiles[j] = temp_file;
                        }
                    }
                }
                
                // For example, 3 files give a count of 3. Deleting the oldest makes it 2, deleting
                // the next makes it 1, and the loop stops, leaving the newest file.
                for (int i = 0; i < logFiles.length; ++i)
                {
                    logFiles[i].delete();
                    fileCount--;
                    if (fileCount <= MAX_LOG_FILE)
                        break;
                }
            }
        }
    }
}
