/*
 * Obtains and caches the content key for a content ID. getTicket fetches a ticket through
 * TicketService and derives an AES key by MD5-hashing a registration code together with the sign
 * key and the current user ID. It then decrypts the ticket and returns the text between KeyValue
 * tags; on success it writes both the derived key and the ticket into a per-user cache directory.
 * getLocalCEKey repeats the derivation from the cached ticket and cached registration code only.
 * The static userId picks both the cache directory and part of the hash input, so it must be set
 * before a key is derived.
 */
package com.obletec.bplusc.drm;

import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class DrmCertManager {

    /**
     * 当前用户ID
     */
    public static String userId = null;
    
    private final String tag = "DRMService";
    
    private static DrmCertManager instance;
    
    /**
     * 
     * @return DrmCertManager
     */
    public static DrmCertManager getInstance() {
        if (instance == null) {
            // Building the instance runs ensureDirectories, which loads userId from preferences
            // and creates the cache directories.
            instance = new DrmCertManager();
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private DrmCertManager() {
        //check cache dir
        ensureDirectories();
    }

    /**
     * 
     * @param contentId String
     * @param progressListener MebProgressListener
     * @param delOnFail 失败时是否删除本地文件
     * @param needKey boolean
     * @return cekey，失败返回null
     */
    public synchronized String getTicket(String contentId,
            MebProgressListener progressListener, boolean delOnFail,
            boolean needKey) {
        // Synchronized on the singleton, so only one ticket fetch and cache write runs at a time;
        // getLocalCEKey shares the same lock.
        Logger.info(tag, "certID: " + contentId + " userID: " + DrmCertManager.userId);
        TicketService ticketService = TicketService.getInstance();
        byte[] ticket;
        // needKey chooses TicketService.requestTicket over getTicket.
        if (!needKey) {
            ticket = ticketService.getTicket(contentId);
        } else {
            ticket = ticketService.requestTicket(contentId);
        }
        
        if (ticket == null || ticket.length == 0) {
            // An empty ticket with result code 401 does not fail here. It falls through, skips key
            // derivation below and reaches the retry loop, which fetches a new registration code.
            if (ticketService.getResultCode() != 401) {
                if (delOnFail) {
                    //del ck
                    TicketService.deleteTicketFiles(contentId);
                }
                if (progressListener != null) {
                    progressListener.onProgress(
                            ticketService.getResultCode());
                }
                Logger.error(tag, "can't get ticket");
                return null;
            }
        } 
        
        // A ticket whose bytes equal this message text is treated as a failure before any
        // decryption is tried.
        if (ticket != null 
                && TicketService.bytesEqual(ticket, 
                        "Order Relation doesn't exist".getBytes())) {
            if (delOnFail) {
                //del ck
                TicketService.deleteTicketFiles(contentId);
            }
            if (progressListener != null) {
                if (progressListener instanceof HttpDownloadQueue) {
                    // A download-queue listener receives progress code 101 for this case; any
                    // other listener receives the ticket service's result code.
                    progressListener.onProgress(101);
                } else {
                    progressListener.onProgress(ticketService.getResultCode());
                }
            }
            Logger.error(tag, "can't get ticket ---- Order Relation doesn't exist");
            return null;
        }
        
        byte[] key = null;
        String cekey = null;
        if (ticketService.getResultCode() != 401) {
            //获取cekey
            key = readCachedKey(contentId);
            if (key == null) {
                RegCodeService regCodeService = RegCodeService.getInstance();
                // The first fetch passes false as the prompt flag; the retry loop starts with
                // true.
                String regcode = regCodeService.fetchRegCode(progressListener,
                        false);
                if (regcode == null || regcode.trim().length() == 0) {
                    //del regcode
                    if (delOnFail) {
                        String regFileName = DrmCertManager.getCacheDir()
                                + "regcode";
                        File regFile = new File(regFileName);
                        try {
                            if (regFile.exists()) {
                                regFile.delete();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Logger.error(tag, "can't get regcode");
                    return null;
                }
                // The key is derived fresh here, and an event with error code DRM base + 5 is
                // logged each time this happens instead of reading the key from cache.
                key = hashRegCode(regcode);
                
                String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                        + (AppConstants.ERROR_CODE_DRM_BASE + 5);
                String errorReason = "DRMService.getCEKey() entered: cartID=" + contentId;
                TrackLogger trackLogger = TrackLogger.getInstance();
                TrackLogger.getInstance();
                trackLogger.logEvent(new ErrorInfo("Service", errorCode),
                        null, errorReason); 

            }
            // parseCEKey returns null when decryption fails or the KeyValue tags are missing,
            // which sends control into the retry loop below.
            cekey = parseCEKey(ticket, key);
            
        } else {
                
            //错误上报
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                    + (AppConstants.ERROR_CODE_DRM_BASE + 10);
            String errorReason = "Should get RegCode again!ResponseCode is:" 
                + ticketService.getResultCode();
            TrackLogger trackLogger = TrackLogger.getInstance();
            TrackLogger.getInstance();
            trackLogger.logEvent(new ErrorInfo("Service", errorCode),
                    null, errorReason); 
            
        }
        
        boolean prompt = true;
        //此处尝试读取CEKEY
        for (int i = 0; ((cekey == null) || (cekey.equals(""))) && i < 2; i++) {
            Logger.debug(tag, "try to decode cekey, retry is " + i);
            RegCodeService regCodeService = RegCodeService.getInstance();
            String regcode = regCodeService.fetchRegCode(progressListener,
                    prompt);
            if (regcode != null) {    
                if (!needKey) {
                    ticket = ticketService.getTicket(contentId);
                } else {
                    ticket = ticketService.requestTicket(contentId);
                }
                
                // The next attempt prompts only if this ticket fetch returned null with result
                // code 401; otherwise the next fetchRegCode call gets false.
                prompt = ticket == null 
                        && ticketService.getResultCode() == 401;

                // key and cekey change only when both the registration code and the ticket are
                // non-empty; otherwise this attempt is used up with no change.
                if (regcode != null && ticket != null
                        && regcode.trim().length() != 0
                        && ticket.length != 0) {
                    key = hashRegCode(regcode);
                    cekey = parseCEKey(ticket, key);
                }
            }
        }
        
        if (cekey == null) {
            if (progressListener != null) {
                // Progress code 2 is reported when no content key could be decoded after the
                // retries.
                progressListener.onProgress(2);
            }
            Logger.error(tag, "decode ticket fail");
            return null;
        } else {
            // On success the derived key is saved as contentId.rk and the ticket as a file named
            // by the content ID, each replacing any older copy. Write errors are only printed, and
            // cekey is still returned.
            String keyFileName = DrmCertManager.getCacheDir() 
                    + contentId + ".rk";
                
            String certDirName = DrmCertManager.getCacheDir();
            File DirFile = new File(certDirName);
            if (!DirFile.exists()) {
                DirFile.mkdirs();
            }
            File keyFile = new File(keyFileName);
            try {
                if (keyFile.exists()) {
                    keyFile.delete();
                }
                keyFile.createNewFile();
                FileOutputStream out = new FileOutputStream(keyFile, false);
                // This is the key from the last successful derivation: read from .rk, derived
                // before the loop, or derived in a retry.
                out.write(key);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            String certFileName = DrmCertManager.getCacheDir() 
                    + contentId;
            
            File certDir = new File(DrmCertManager.getCacheDir());
            if (!certDir.exists()) {
                certDir.mkdirs();
            }
            File certFile = new File(certFileName);
            try {
                if (certFile.exists()) {
                    certFile.delete();
                }
                certFile.createNewFile();
                FileOutputStream out = new FileOutputStream(certFile, false);
                out.write(ticket);
                out.close();
            
            } catch (Exception e) {
                e.printStackTrace();
            }
                
            return cekey;
        }
    }
    
    /**
     * 
     * @param contentId String
     * @return String
     */
    public synchronized String getLocalCEKey(String contentId) {
        Logger.info(tag, "certID: " + contentId + " userID: " + DrmCertManager.userId);
        TicketService ticketService = TicketService.getInstance();
        byte[] ticket;

        // Only the ticket cached by TicketService is used here; getTicket and requestTicket are
        // not called, so there is no retry and no prompt.
        ticket = ticketService.loadCachedTicket(contentId);
        
        if (ticket == null || ticket.length == 0) {

                Logger.error(tag, "can't get ticket");
                return null;
            
        } 
        
       
        byte[] key = null;
        String cekey = null;

            //获取cekey
            key = readCachedKey(contentId);
            if (key == null) {
                RegCodeService.getInstance();
                // The registration code also comes from the cached copy; if it is empty, null is
                // returned at once.
                String regcode = RegCodeService.getCachedRegCode();
                if (regcode == null || regcode.trim().length() == 0) {

                    Logger.error(tag, "can't get regcode");
                    return null;
                }
                key = hashRegCode(regcode);
                
                String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                        + (AppConstants.ERROR_CODE_DRM_BASE + 5);
                String errorReason = "DRMService.getCEKey() entered: cartID=" + contentId;
                TrackLogger trackLogger = TrackLogger.getInstance();
                TrackLogger.getInstance();
                trackLogger.logEvent(new ErrorInfo("Service", errorCode),
                        null, errorReason); 

            }
            cekey = parseCEKey(ticket, key);
            // Only whether a key was found is logged; the key value itself is masked.
            Logger.error(tag,"zxc getLocalCEKey = " + (cekey != null ? "***" : null));
        
        return cekey;

    }

    /**
     * 
     * @param ticket byte[]
     * @param key byte[]
     * @return String
     */
    private static String parseCEKey(byte[] ticket, byte[] key) {
        if (ticket == null) {
            return null;
        }
        String cekey = null;
        //获取iv
        byte[] iv = new byte[16];
        // Ticket layout: the first 16 bytes are the CBC IV and the rest is ciphertext; e.g. a
        // 48-byte ticket gives a 16-byte IV and 32 bytes of ciphertext.
        System.arraycopy(ticket, 0, iv, 0, iv.length);
        //获取解码数据
        byte[] ciphertext = new byte[ticket.length - iv.length];
        System.arraycopy(ticket, 16, ciphertext, 0, ciphertext.length);

        try {
            CryptoHelper cryptoHelper= CryptoHelper.getInstance();
            byte[] decodeBytes = cryptoHelper.aesDecrypt(iv, key, ciphertext);
            // The plaintext is decoded with the platform default charset and searched as text.
            String bts = new String(decodeBytes);
            String start = "<KeyValue>";
            String end = "</KeyValue>";
            int start_p = bts.indexOf(start);
            int end_p = bts.indexOf(end, start_p + end.length());
            if (start_p != -1 && end_p > start_p) {
                // Takes the text between the first <KeyValue> and the closing tag after it; e.g.
                // "<KeyValue>abc</KeyValue>" gives start_p 0, end_p 13 and returns substring(10,
                // 13), which is "abc".
                cekey = bts.substring(start_p + start.length(), end_p);
            }
        } catch (Exception ex) {
            // Any decryption or padding error leaves cekey null instead of propagating.
            ex.printStackTrace();
        }
        return cekey;
    }

    /**
     * 
     * @param regcode String
     * @return byte[]
     */
    private static byte[] hashRegCode(String regcode) {
        StringBuffer buf = new StringBuffer(regcode);
        // The input order is regcode, then sign key, then userId; changing it changes every key
        // derived afterwards. A null userId is appended as the text "null".
        buf.append(AppConfig.getSignKey());
        buf.append(DrmCertManager.userId);
        CryptoHelper cryptoHelper = CryptoHelper.getInstance();
        return cryptoHelper.md5(buf.toString().getBytes());
    }

    /**
     * 
     * @param contentId String
     * @return byte[]
     */
    private static byte[] readCachedKey(String contentId) {
        byte[] rk = null;
        String keyFileName = DrmCertManager.getCacheDir() 
                + contentId + ".rk";
        File keyFile = new File(keyFileName);
        try {
            if (keyFile.exists()) {
                // Reads the whole .rk file into an array sized by its length; null is returned
                // when no file exists or reading throws.
                rk = new byte[(int) keyFile.length()];
                FileInputStream fs = new FileInputStream(keyFile);
                fs.read(rk);
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rk;
    }
    
    /**
     * 创建目录
     */
    public static void ensureDirectories() {
        // userId is reloaded from preferences here, so calling this after a user change moves
        // getCacheDir to that user's directory.
        DrmCertManager.userId = AppPreferences.getUserId();
        try {
            File f = new File("/data/data/com.taltato.prein/meb/");
            if (!f.exists()) {
                // mkdir creates one level only, so the base directory must be made before the
                // per-user directory inside it.
                f.mkdir();
            }
            File f2 = new File(DrmCertManager.getCacheDir());
            if (!f2.exists()) {
                f2.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @return String
     */
    public static String getCacheDir() {
        // The path ends with a slash so callers append file names directly; e.g. contentId "c1"
        // gives the key file "<base>/<userId>/c1.rk".
        return "/data/data/com.taltato.prein/meb/" + DrmCertManager.userId + "/";
    }
}
