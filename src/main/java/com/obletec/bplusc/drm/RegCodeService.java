/*
 * Fetches a registration code from the server, checks its digest and caches it in a file named
 * "regcode" under the DRM cache directory. fetchRegCode stores the listener in the shared
 * singleton, may call requestRegCode, and then reads the cached file. The request goes through
 * DrmNetworkClient with this object as listener, and onResult verifies the reply, writes the file
 * and reports failures as numeric codes through the listener. Whether the file read that follows a
 * request sees a new code depends on onResult having run before sendRequest returns.
 */
package com.obletec.bplusc.drm;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.download.DownloadBuffer;
import com.obletec.bplusc.download.DownloadRequest;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.file.listener.MebResultListener;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class name : RegCodeService
 */
public final class RegCodeService implements MebResultListener
{
    private final String   tag = "RegCodeService";
    
    /**
     * Set by each fetchRegCode call and cleared by clearCallback. onResult reports to whichever
     * listener is stored when the reply arrives, and reports nothing when it is null.
     */
    private MebProgressListener callback;
    
    private static RegCodeService instance;
    private RegCodeService()
    {
        // Runs once, when the singleton is first created by getInstance.
        DrmCertManager.ensureDirectories();
    }
    
    public static RegCodeService getInstance()
    {
        if(instance == null)
        {
            instance = new RegCodeService();
        }
        return instance;
    }
    
    public static void clearCallback()
    {
        if (instance != null)
        {
            instance.callback = null;
        }
    }
    
    /**
     * In background mode the server is asked first, when connected, and the file is read
     * afterwards. In foreground mode the cached file is used unless it is missing or shorter than
     * 12 characters, and only then is the server asked. Returns the file contents, or null when no
     * file exists.
     */
    public String fetchRegCode(MebProgressListener l, boolean isBackground)
    {
        String regCode = null;
        callback = l;
        if (isBackground)
        {
            if (NetState.getInstance().isConnected())
            {
                requestRegCode();
            }
            regCode = readRegCodeFile();
            // An 11-character string counts as no code, the same as null, and reports 92.
            if(null == regCode || regCode.length() < 12)
            {
                if(callback != null)
                    callback.onProgress(92);
            }
        } 
        else
        {
        	regCode = readRegCodeFile();
            if(null == regCode || regCode.length() < 12)
            {
                if (NetState.getInstance().isConnected())
                {
                    requestRegCode();
                    regCode = readRegCodeFile();
                }
                else
                {
                    if(callback != null)
                        callback.onProgress(92);
                }
            }
        }
        return regCode;
    }
    
    /**
     * Reads the cache file only, with no network request and no listener.
     */
    public static String getCachedRegCode()
    {
        return readRegCodeFile();
    }
    
    /**
     * Asks for the tags RegCode and RspDigest; onResult treats tagList[0] as the code and
     * tagList[1] as its digest.
     */
    private void requestRegCode()
	{
		// name/value pairs
		String[] params = new String[]
		{
			"ReqDigest",
			new String(buildRequestDigest()),
		};
		StringBuffer sb = new StringBuffer(AppConfig.getDownloadHost());
		sb.append("/drmc/authenticate");

		DownloadRequest request = new DownloadRequest(sb.toString(), params, this);
		request.flags = 0;
		request.tags = new String[] {"RegCode", "RspDigest"};

		DrmNetworkClient dataModule = DrmNetworkClient.getInstance();
		dataModule.sendRequest(request);
	}
    
	/**
	 * MD5 hex of the app version, user id and sign key, concatenated in that order; changing the
	 * order changes the digest.
	 */
	public static byte[] buildRequestDigest()
	{
		StringBuffer buffer = new StringBuffer(AppConfig.getAppVersion());
		buffer.append(AppPreferences.getUserId());
		buffer.append(AppConfig.getSignKey());
		CryptoHelper ch = CryptoHelper.getInstance();
		return ch.md5Hex(buffer.toString().getBytes());
	}
	
	/**
	 * The cached IMSI is placed both before and after the sign key and value, and a null IMSI is
	 * appended as the text "null". The MD5 bytes are hex-encoded by HexCodec.
	 */
	public static String buildSignature(String value)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(PhoneStateManager.getInstance().getCachedImsi());
		buffer.append(AppConfig.getSignKey());
		buffer.append(value);
		buffer.append(PhoneStateManager.getInstance().getCachedImsi());
		byte [] md5b = md5(buffer.toString());
		return HexCodec.encode(md5b);
	}
	
	/**
	 * Returns null when the platform has no MD5 provider; the string is encoded with the default
	 * charset.
	 */
	private static byte[] md5(String s) 
    {
        MessageDigest algorithm = null;
        byte[] defaultBytes = null;
        try 
        {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(s.getBytes());
            byte[] messageDigest = algorithm.digest();
            return messageDigest;
        } 
        catch (NoSuchAlgorithmException nsae) 
        {
            nsae.printStackTrace();
        }
        return defaultBytes;
    }
	
	@Override
	public final void onResult(DownloadBuffer response)
	{
		// response.length selects the kind of outcome: 1 carries a reply, 2 and 11 are failure
		// kinds, and any other value reports 1.
		switch(response.length)
		{
		case 1:
			String regCode;
			// A non-zero numeric tag is passed to the listener unchanged and ends processing. A
			// tag that is not a number is logged and handled as if it were zero.
			if (response.tag != null)
			{
				try
				{
					int resultCode = Integer.parseInt(response.tag);
					if (resultCode != 0)
					{
					    if (null != callback)
					    {
					        callback.onProgress(resultCode);
					    }
					    break;
					}
				} 
                catch(Exception ex) 
                {
                    ex.printStackTrace();
                }
			}
			
			// The expected digest is the MD5 hex of the code followed by the sign key, compared
			// with the second tag through MessageDigest.isEqual. A mismatch reports 92 and
			// discards the code.
			if (response.tagList != null && response.tagList.length >= 2)
			{
				regCode = response.tagList[0];
				String sigCode = response.tagList[1];
				StringBuffer sb = new StringBuffer(regCode);
				sb.append(AppConfig.getSignKey());
				CryptoHelper ch = CryptoHelper.getInstance();
				byte[] reqDigest = ch.md5Hex(sb.toString().getBytes());
				String checkCode = new String(reqDigest);
				if (sigCode == null
				        || !MessageDigest.isEqual(checkCode.getBytes(), sigCode.getBytes()))
				{
				    if (null != callback)
				    {
				        callback.onProgress(92);
				        regCode = null;
				    }
				    else
				    {
				        regCode = null;
				    }
				}
			}
			else
			{
                // A reply with fewer than two tags is reported as 90, and no code is kept.
                if (null != callback)
                {
                    callback.onProgress(90);
                    regCode = null;
                }
                else
                {
                    regCode = null;
                }
			}
			
			if (regCode != null)
			{
				// The file is deleted and created again so that the append-mode stream holds only
				// the new code. Nothing is written when verification failed.
				String path = DrmCertManager.getCacheDir() + "regcode";
				File file = new File(path);
				try
				{
					File parentDir = new File(DrmCertManager.getCacheDir());
					if (!parentDir.exists())
					{
						parentDir.mkdirs();	
					}
					if (file.exists())
					{
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file, true);
					fos.write(regCode.getBytes());
					fos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case 2:
		    // An offset of 0 or 10 reports 91, and any other offset reports 90. In both cases an
		    // event with errorBase + 7 and the offset is logged, even when no listener is set.
		    if (response.offset != 10
		            && response.offset != 0)
		    {
		        if (null != callback)
		        {
		            callback.onProgress(90);
		        }
		    }
		    else if (null != callback)
		    {
		        callback.onProgress(91);
		    }
		    String errorCode = AppConstants.CODE_PREFIX + (AppConstants.errorBase + 7);
		    String errorDetail = "RegCodeService.response() entered: sign=" + response.offset;
		    TrackLogger trackLogger = TrackLogger.getInstance();
		    LocalMainActivity.getInstance().getApplicationContext();
		    trackLogger.logEvent(new ErrorInfo("Service", errorCode),
		        null, errorDetail);
			break;
		// A timeout reports 104, which ErrorToaster shows as the parser-failed message.
		case 11:
            Logger.debug(tag, "HttpObserver.TIMEOUT");
            if (null != callback)
            {
                callback.onProgress(104);
            }
            break;

		default:
		    if (null != callback)
		    {
		        callback.onProgress(1);
		    }
			break;
		}
	}

	/**
	 * Looks for the cache file first, then a fixed second path; a file found there is opened, then
	 * renamed into the cache location. Returns null only when neither file exists. A read error
	 * yields what was read before it, possibly an empty string.
	 */
	private static String readRegCodeFile()
    {
	    Logger.debug("RegCodeService", "getRegCode Begin");    
        String result = null;
        String fileName = DrmCertManager.getCacheDir() + "regcode";
        byte[] data = new byte[4096];
        int count = 0; 
        File file = new File(fileName);
        StringBuffer realData = new StringBuffer();

        try
        {
            FileInputStream fis = null;
            if (file.exists())
            {
                fis = new FileInputStream(file);
            }
            else 
            {
            	String oldFileName = new StringBuilder("/data/data/com.taltato.prein/meb/")
                .append("regcode").toString();
                File oldFile = new File(oldFileName);
                if(oldFile.exists())
                {
                	fis = new FileInputStream(oldFile);
                	oldFile.renameTo(file);
                }
                else
                {
                	return result;
                }
            }
            
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is decoded and appended.
            do
            {
                try
                {
                    count = fis.read(data);
                    if (count > 0)
                    {
                        realData.append(new String(data, 0, count));
                    }
                }
                catch (Exception e)
                {
                }
            }while (count >= 0);
            
            fis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        result = realData.toString();
        return result;
    }

}
