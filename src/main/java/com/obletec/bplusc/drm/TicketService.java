/*
 * Obtains the DRM ticket for a content id, reading it from a cache file named after the id and
 * otherwise requesting it from the server. The singleton holds the current id, the last ticket and
 * the last result code. requestTicket, getTicket and loadCachedTicket set the id and read the
 * file, and the first two may call requestTicketFromServer, whose reply reaches onResult, which
 * fills ticket or resultCode. Callers read ticket right after sendRequest returns, so a reply
 * counts only if onResult has run by then.
 */
package com.obletec.bplusc.drm;

import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.download.DownloadBuffer;
import com.obletec.bplusc.download.DownloadRequest;
import com.obletec.bplusc.file.listener.MebResultListener;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;

/**
 * Class name : TicketService
 */
public final class TicketService implements MebResultListener
{
    private final String tag = "TicketService";
    private static TicketService instance;
	/**
	 * Set by each public lookup and used as the cache file name, as the CID parameter and in the
	 * request digest.
	 */
	private String contentId;
	private byte[] ticket;
	/**
	 * Not reset at the start of a lookup, so it can still hold a value from an earlier call.
	 */
	private int resultCode;
	
    private TicketService()
    {
        DrmCertManager.ensureDirectories(); 
    }
	
    public static TicketService getInstance()
    {
        if(instance == null)
    	{
    		instance = new TicketService();
    	}
    	return instance;	
    }
	
    /**
     * On a worker thread, tries the server up to three times, pausing 4 s after the first failure
     * and 6 s after the second. It stops early on a ticket, on a 401 result, which returns null,
     * or when offline. Three failures spend about 10 s sleeping before the null or empty ticket is
     * returned. On the main thread only the cached file is returned.
     */
    public byte[] requestTicket(String cid)
	{
		contentId = cid;
		ticket = readTicketFile();
		if(ticket == null|| ticket.length == 0)
		{
            Logger.debug(tag, "Request DRM Data");
			boolean isCurrentlyOnMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
			if(!isCurrentlyOnMainThread)// 只有子线程需要
			{
				int reTry = 0;
				while(reTry < 3)
				{
					boolean isConnected = NetState.getInstance().isConnected();
					if (isConnected)
					{
					    requestTicketFromServer();
					    // ticket is overwritten by onResult and is checked right after the send.
					    if (ticket != null && ticket.length != 0)
					    {
					        break;
					    }
					    else
					    {					                
					        if(resultCode == 401)
			                    return null;
				            //如果执行到这里，说明没有获得ticket，则进行下一次
	                        reTry++;
	                        if(reTry == 1)
	                        {
	                            try
	                            {
	                                Logger.info(tag, "get ticket failed! will do the first retry after 4s!");
	                                Thread.sleep(4000);
	                            }
	                            catch (InterruptedException e)
	                            {
	                                e.printStackTrace();
	                            }
	                        }
	                        else if(reTry == 2)
	                        {
	                            try
	                            {
	                                Logger.info(tag, "get ticket failed! will do the second retry after 6s!");
	                                Thread.sleep(6000);
	                            }
	                            catch (InterruptedException e)
	                            {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
					}
					else
					{
					    Logger.info(tag, "net isnot connected , stop get ticket");
					    if (resultCode != 2)
					    {
					        resultCode = 2;
					    }
					    break;
					}
						
					// Reached only after a failed attempt: resultCode is forced to 2, replacing
					// codes such as 90 or 104 set by onResult.
					if (resultCode != 2)
					{
					    resultCode = 2;
					}
				}
			}
		}
		return ticket;
	}
    
	/**
	 * A single attempt with no main-thread check and no retry. A 401 result returns null, and any
	 * other failure sets resultCode to 2 and returns the null or empty ticket.
	 */
	public byte[] getTicket(String cid)
    {
        contentId = cid;
        ticket = readTicketFile();
        if (ticket == null || ticket.length == 0)
        {
            Logger.debug(tag, "Request DRM Data");
            boolean isConnected = NetState.getInstance().isConnected();
            if (isConnected)
            {
                requestTicketFromServer();
            }
            else
            {
                Logger.info(tag, "net isnot connected , stop get ticket");
                if (resultCode != 2)
                {
                    resultCode = 2;
                }
            }
            if (ticket == null || ticket.length == 0)
            {
                if (resultCode == 401)
                {
                    return null;
                }
                if (resultCode != 2)
                {
                    resultCode = 2;
                }
            }
        }
        return ticket;
    }
	
    /**
     * Reads only the cache file and leaves resultCode unchanged.
     */
    public byte[] loadCachedTicket(String cid)
    {
        contentId = cid;
        ticket = readTicketFile();
        return ticket;
    }
    
	private void requestTicketFromServer()
	{
		StringBuffer sb = new StringBuffer(AppConfig.getDownloadHost());
		sb.append("/drmc/ticket");

		// A new random nonce goes into both the parameters and the digest, so each request carries
		// a different digest.
		int nonce = (new SecureRandom()).nextInt();
		// name/value pairs
		String[] params = new String[] 
		{
				"requesttype",
		        String.valueOf(2),
				"Nonce",
				String.valueOf(nonce),
				"user-id",
				AppPreferences.getUserId(),
				"CID",
				this.contentId,
				"ReqDigest",
				buildRequestDigest(String.valueOf(2), nonce),
		};

		String url = sb.toString();
		DownloadRequest request = new DownloadRequest(url, params, this);
		request.flags = 2;
		DrmNetworkClient dataModule = DrmNetworkClient.getInstance();
		dataModule.sendRequest(request);
	}
	
	/**
	 * The digest input is the request type, nonce, app version, user id, content id and sign key,
	 * in that order. For example, type "2" and nonce -5 start the string with "2-5". The MD5 hex
	 * is returned as a String.
	 */
	private String buildRequestDigest(final String requestType, final int nonce)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(requestType);
		buffer.append(nonce);
		buffer.append(AppConfig.getAppVersion());
		buffer.append(AppPreferences.getUserId());
		buffer.append(this.contentId);
		buffer.append(AppConfig.getSignKey());

		CryptoHelper ch = CryptoHelper.getInstance();
		return new String(ch.md5Hex(buffer.toString().getBytes()));
	}
	
	/**
	 * Deletes the ticket file and its companion file with the ".rk" suffix, skipping either one
	 * that does not exist.
	 */
	public static void deleteTicketFiles(String fileName)
    {
        String path = DrmCertManager.getCacheDir() + fileName;
        File ticket = new File(path);
        File key = new File(path + ".rk");
        try
        {
            if (ticket.exists())
            {
                ticket.delete();
            }
            if (key.exists())
            {
                key.delete();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    /**
     * Returns null only when neither the cache file nor the fixed second path exists. Otherwise
     * the array is sized from the file length and filled with a single read. A file found at the
     * second path is renamed into the cache path after reading.
     */
    private byte[] readTicketFile()
    {
        String fileName = DrmCertManager.getCacheDir() + contentId;
        byte[] data = null;
        int realLen = 0;
        File ticket = new File(fileName);
        try
        {
            FileInputStream fis = null;    
            if (ticket.exists())
            {
                data = new byte[(int) ticket.length()];
                fis = new FileInputStream(ticket);
                // realLen keeps the count returned by this single read and is used only in the log
                // line.
                realLen = fis.read(data);
                fis.close();
            }
            else
            {
            	String oldFileName = "/data/data/com.taltato.prein/meb/credict/" + contentId;
                File oldTicket = new File(oldFileName);
                if(!oldTicket.exists())
                {
                	return data;
                }
                data = new byte[(int) oldTicket.length()];
                fis = new FileInputStream(oldTicket);
                realLen = fis.read(data);
                fis.close();
                oldTicket.renameTo(ticket);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.verbose(tag, "getDrmData End data len is: " + data.length + " RealLen is : " + realLen);
        return data;
    } 

	@Override
	public void onResult(DownloadBuffer response)
	{
        Logger.debug(tag, "response.status"+response.length);
	    // A 401 state is stored and ends handling, leaving ticket as it was, so both server-lookup
	    // methods return null.
	    if(response.state == 401)
		{
			resultCode = response.state;
			return;
		}
		switch(response.length)
		{
		case 0:
		case 1:
			// A non-zero numeric tag is kept in resultCode and leaves ticket unchanged. The
			// exception is tag 2 or a body equal to "Order Relation doesn't exist": that text
			// becomes the ticket, so callers see a non-empty value and stop retrying. A tag that
			// cannot be parsed is logged, and the body is then used as the ticket.
			if (response.tag != null)
			{
				try
				{
				    resultCode = Integer.parseInt(response.tag);
					if (resultCode != 0)
					{
						if ((resultCode == 2)
						        || ((response.data != null) && bytesEqual(
						                response.data, "Order Relation doesn't exist".getBytes())))
						{
						    ticket = "Order Relation doesn't exist".getBytes();
						    
			                // 记录无订购关系
			                String errorCode = AppConstants.CODE_PREFIX + (AppConstants.errorBase + 9);
			                TrackLogger trackLogger = TrackLogger.getInstance();
			                LocalMainActivity.getInstance().getApplicationContext();
			                trackLogger.logEvent(new ErrorInfo("Service", errorCode),
			                    null, "NO Order Relation for Drm Ticket!");
						}
						Logger.debug(tag, "resultCode != 0: " + response.tag);
						break;
					}
				} 
                catch(Exception ex) 
                {
                    ex.printStackTrace();
                }
			} 

            // 没有tag或tag为0，表示是正确的票据信息
			ticket = response.data;
			break;
		// An offset of 0 or 10 gives 91 and any other offset gives 90, the same split as
		// RegCodeService. The event is logged with errorBase + 8.
		case 2:
            // 如果走到这里表示请求票据时出现异常
            if (response.offset != 10
                    && response.offset != 0)
            {
                resultCode = 90;
            }
            else
            {
                resultCode = 91;
            }
            // 记录签名错误
            String errorCode = AppConstants.CODE_PREFIX + (AppConstants.errorBase + 8);
            String errorDetail = "TicketService.response() entered: sign=" + response.offset;
            TrackLogger trackLogger = TrackLogger.getInstance();
            LocalMainActivity.getInstance().getApplicationContext();
            trackLogger.logEvent(new ErrorInfo("Service", errorCode),
                    null, errorDetail);

			break;
		    // A timeout stores 104, and any unlisted length stores 1; ticket is left unchanged in
		    // both cases.
		    case 11:
		        Logger.debug(tag, "HttpObserver.TIMEOUT");
		        resultCode = 104;
		        break;
		    default:
		        resultCode = 1;
			    break;
		}
	}
	
	/**
	 * Compares the lengths first, then each byte in order; neither array may be null.
	 */
	public static boolean bytesEqual(byte[] a1, byte[] a2) 
	{
        if (a1.length != a2.length) 
        {
            return false;
        }
        for (int i=0; i<a1.length; i++) 
        {
            if (a1[i] != a2[i]) 
            {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Returns the code left by the most recent lookup or reply, which may come from an earlier
	 * call.
	 */
	public int getResultCode()
	{
		return resultCode;
	}

}
