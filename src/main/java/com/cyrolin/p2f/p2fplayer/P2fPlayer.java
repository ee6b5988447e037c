/*
 * Shows a paged document inside a RelativeLayout, fed by byte chunks that the host passes to
 * onData. A state field routes each chunk: in state 0 parseHeader reads the render mode, key file
 * id, entry table and page-info JSON (decrypted and gunzipped when flagged), then either keeps the
 * first page's image bytes in pendingData or asks the listener for the next entry's byte range;
 * state 1 takes the requested bytes, and state 2 passes later bytes to the active view. The static
 * start method builds a NewsPlayerView when renderMode is 0 or a PageFlipView otherwise and hands
 * it pendingData, and navigation, progress and release calls go to whichever of the two views
 * exists. The PlayerListener supplies decryption keys and receives range requests, loading flags
 * and out-of-memory notices.
 */
package com.cyrolin.p2f.p2fplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ByteReader;
import unnamed.FrameInfo;
import unnamed.FrameRect;
import unnamed.KeyUtil;
import unnamed.NewsPlayerView;
import unnamed.PageFlipView;
import unnamed.PageInfo;
import unnamed.PlayerHandler;
import unnamed.ProgressTask;
import unnamed.Result;
import unnamed.StreamCopier;

public class P2fPlayer extends RelativeLayout {
	private PageFlipView frameView;
	private NewsPlayerView pageView;
	private PlayerListener listener;
	private Context context;
	private int width;//播放器宽度
	private int height;//播放器高度
	private Bitmap bitmap;
	private int startFrame; //起始帧数
	/**
	 * Used by applyRange when streamMode is not 0, so the first request covers bytes 0 to 51200.
	 */
	private int chunkSize = 50 * 1024 ; //请求缓存的字节长度
    private boolean preloaded;
   
    /**
     * One PageInfo per page in page order, filled by the parse methods; getPages returns this same
     * Vector.
     */
    private Vector pages = new Vector();//记录每页的每帧的坐标值
    /**
     * Holds PageGroup objects, filled only by parsePageInfo, which runs when renderMode is 0.
     */
    private Vector groups = new Vector();//记录组信息

    /**
     * Read from the header; 0 selects NewsPlayerView and integer frame rects, any other value
     * selects PageFlipView and fractional rects scaled to the mobile image size, while seek and
     * setLevel act only when it is exactly 1.
     */
    private int renderMode = 0;//渲染模式

    private boolean ready = false;
    /**
     * In mode 0 the header chunk also carries the first page's image bytes; in any other mode
     * parseHeader requests the next entry's range from the listener instead.
     */
    public int streamMode = 0; //回放模式：0--分页回放  1--边看边下
    
    private int currentPage = 0;//当前页码
    private int pageCount = 0; //回放总页数
    private int groupCount = 0; //分组数目
    private int rangeStart = 0; //请求开始位置
    private int rangeEnd = 0; //请求结束位置
 
    /**
     * Filled by parseHeader in stream mode 0 or by onData in state 1, and handed to the view by
     * start.
     */
    private byte[] pendingData = null; //待显示的一段内容
   
    private Handler handler = new PlayerHandler(this);  
    Timer timer = new Timer(true);
   
    /**
     * Scheduled by start in non-zero render modes to run every 300 ms on the daemon timer.
     */
    TimerTask timerTask = new ProgressTask(this);
    
    /**
     * 创建播放器
     */
    public P2fPlayer(Context context,int width,int height,int streamMode,PlayerListener listener, int frameRate) {  
        // Only this constructor sets the listener, size, stream mode and frame rate; the two
        // attribute-set constructors leave them at their field defaults, a null listener and zero
        // size.
        super(context);  
        this.context = context;
        this.startFrame = 1;
        this.bitmap = null;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.streamMode = streamMode;
        this.frameRate = frameRate;
    }

    public P2fPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public P2fPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	/**
     * 计算压缩图片长宽的比例
     */
    private static int calculateSampleSize(
            BitmapFactory.Options options, int targetCount) {
        double w = options.outWidth;
        double h = options.outHeight;
        // decodeSampledBitmap passes outWidth*outHeight as targetCount, so w*h/targetCount is 1
        // and candidateW is 1; with a target of 30000 on an 800 by 600 image the ratio is 16 and
        // candidateW is 4.
        int candidateW = targetCount == -1 ? 1 : (int) Math
                .ceil(Math.sqrt(w * h / targetCount));
        // This only changes anything when targetCount is -1, where candidateW is already 1.
        if (128 >= candidateW && targetCount == -1) {
            candidateW = 1;
        }
        int sampleSize = 1;
        /** <=8的按2的幂数，>8的按8的倍数缩放 */
        if (candidateW <= 8) {
            // candidateW 3 doubles 1, 2, 4 and returns 4; a candidateW of 0, which comes from NaN
            // when the bounds are 0 and 0.0/0 is cast to int, leaves 1.
            while (sampleSize < candidateW) {
                sampleSize <<= 1;
            }
        } else {
            // Rounds up to a multiple of 8, so candidateW 10 gives 17/8*8 = 16.
            sampleSize = (candidateW + 7) / 8 * 8;
        }
        return sampleSize;
    }
    
	/*
	 * 读取变长整数：每个字节低7位为数据，最高位为1表示后面还有字节，高位在前。
	 * offsets[0]为读取位置，读取后更新为下一个位置。
	 */
	private static int readVarint(byte[] data, int[] offsets) {
		// The bytes 0x81 0x05 give (1 << 7) | 5 = 133 and advance offsets[0] by 2; there is no
		// bounds check, so a last byte with its top bit set throws ArrayIndexOutOfBoundsException.
		int i = offsets[0];
		int v = 0;
		while ((data[i] & 0x80) != 0x00)
			v = (v << 7) | (data[i++] & 0x7F);
		v = (v << 7) | (data[i++] & 0x7F);
		offsets[0] = i;
		return v;
	}
	
	/**
	 * Expects header.pageNum, pageGroup.groupNum with a group array, and a page array whose
	 * entries carry frameNum, desc, fileName and a frame array of rect strings. A JSONException
	 * stops parsing and is only printed, leaving pageCount at the header value while pages and
	 * groups keep only what was added before the error.
	 */
	private void parsePageInfo(String strFromServer) {
       try {
		   // 读取每页信息
		   JSONObject jo = new JSONObject(strFromServer);

		   JSONObject jhdr = jo.getJSONObject("header");
		   pageCount = jhdr.getInt("pageNum");
		   
		   JSONObject jpgg = jo.getJSONObject("pageGroup");
		   groupCount = jpgg.getInt("groupNum");
		   JSONArray jga =jpgg.getJSONArray("group");
		   for(int j=0;j<groupCount;j++) {
				PageGroup group = new PageGroup();
		        JSONObject jRow = jga.getJSONObject(j);
		        group.setRangeFrom(jRow.getInt("rangeFrom"));
		        group.setRangeTo(jRow.getInt("rangeTo"));
		        group.setName(jRow.getString("name"));
		        groups.add(group);
		   }
           JSONArray ja = jo.getJSONArray("page");
		   for (int i = 0; i < pageCount; i++) {
              PageInfo page = new PageInfo();
              page.index = i;
              JSONObject jrow = ja.getJSONObject(i);
              page.loaded = false;
              page.frameCount = jrow.getInt("frameNum");
              page.desc = jrow.getString("desc");
              // org.json returns a JSON null as the text "null", so that text, in any case and
              // after trimming, becomes an empty description.
              if(page.desc == null || (page.desc!=null && "null".equals(page.desc.trim().toLowerCase()))) {
            	  page.desc = "";
              }
              page.fileName = jrow.getString("fileName");
              page.frameInfos = new Vector();
              for(int k=0;k<page.frameCount;k++) {
            	   FrameInfo frame = new FrameInfo();
            	   JSONArray fga =jrow.getJSONArray("frame");
            	   JSONObject f = fga.getJSONObject(k);
                   String rectStr=f.getString("rect");
                   String[] coors=rectStr.split(",");
                   frame.rect = new FrameRect();
                   // Rects are four integers left, top, right, bottom: "10,20,110,70" becomes left
                   // 10, top 20, width 100, height 50; fewer than four parts or a non-number
                   // throws an exception this catch does not handle.
                   frame.rect.left = Integer.parseInt(coors[0]);
                   frame.rect.top = Integer.parseInt(coors[1]);
                   frame.rect.width = Integer.parseInt(coors[2]) - frame.rect.left;
                   frame.rect.height = Integer.parseInt(coors[3]) - frame.rect.top;
                   frame.index = k;
                   page.frameInfos.add(frame); //把每帧信息加到每页信息中
            	}
              pages.add(page);
            }

		} catch (JSONException e) {
           e.printStackTrace();
       }
	}
    
	public static boolean isPlayerReady(P2fPlayer player) {
		return player.ready;
	}
    private int frameRate = 1;
   
    /**
     * Reads byte 1 and byte 2 as the lengths of two strings starting at byte 3, then two varints
     * eLen and cLen, then eLen bytes, then cLen bytes whose first 16 are the AES IV and the rest
     * AES/CBC ciphertext of gzip data. Returns the gunzipped bytes, or null when the listener
     * gives no key, the cipher is unavailable or a crypto exception is caught; IOException from
     * gzip and index errors from bad lengths reach the caller.
     */
    private byte[] decryptPage(long fileId,byte[] data) throws IOException {    
        byte[] content = null;
        Cipher c = null;
        // Masking gives 0..255 rather than a negative length for bytes of 0x80 and above.
        int sLen = data[1] & 0xff;
        int wLen = data[2] & 0xff;
        String salt = new String(data, 3, sLen);
        String etag = new String(data, 3 + sLen, wLen);
	
			// 解析原来的data
			int r_loc = 1 + 2 + sLen + wLen;
			// One leading byte plus the two length bytes come first, so with sLen 4 and wLen 6 the
			// varints start at index 13.
			int[] r_offsets = { r_loc };
			int eLen = readVarint(data, r_offsets);
			int cLen = readVarint(data, r_offsets);
			r_loc = r_offsets[0];
			String iv = new String(data, r_loc, eLen);

        //密文加密段起始位置
	    int beginPoint = r_loc + eLen;
       //密文加密段长度
	    int endPoint = cLen;
        //从监听器获取密钥内容
	    String passwd = this.listener.getKey(fileId);
        if(passwd != null) {
            // AES needs 16, 24 or 32 key bytes; any other size makes init throw
            // InvalidKeyException, which is caught and leaves content null.
            byte[] key = KeyUtil.toBytes(passwd);
            SecretKeySpec sKey = new SecretKeySpec(key, "AES");
            try {
                c = Cipher.getInstance("AES/CBC/NoPadding");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (NoSuchPaddingException e1) {
                e1.printStackTrace();
            }
            if(c != null) {
		    // The first 16 bytes of the cLen block form the IV.
		    IvParameterSpec ips = new IvParameterSpec(data, beginPoint, 16);
                //使用AES/CBC/NoPadding算法解密和解压缩内容
            	try {
                    c.init(Cipher.DECRYPT_MODE, sKey, ips);
                    beginPoint += 16;
		    // endPoint is a length, not an index: cLen minus the 16 IV bytes goes to doFinal as
		    // the input length.
		    endPoint -= 16 ;//去掉前面的iv值长度
		    // With NoPadding that length must be a multiple of 16, else IllegalBlockSizeException
		    // is caught and null returned; cLen 48 leaves 32 bytes, two blocks.
		    byte[] decryped = c.doFinal(data, beginPoint, endPoint);
                    ByteArrayInputStream bais = new ByteArrayInputStream(decryped);
                    // The GZIPInputStream constructor reads the gzip header, so plaintext that is
                    // not gzip throws IOException to the caller.
                    GZIPInputStream gis = new GZIPInputStream(bais);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                  //解压缩之后的真正内容：
                    StreamCopier.copyStream(baos, gis);
                    content = baos.toByteArray();
                    baos.close();
                    gis.close();
                    bais.close();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }
            }
        }
	
	return content;
    }

	public static int getRenderMode(P2fPlayer player) {
		return player.renderMode;
	}

	/**
	 * 读取每页信息，帧坐标按手机图片宽高换算
	 */
	private void parsePageInfoScaled(String strFromServer) {
        try {
		    // 读取每页信息
		    JSONObject jo = new JSONObject(strFromServer);

		    JSONObject jhdr = jo.getJSONObject("header");
		    pageCount = jhdr.getInt("pageNum");
            JSONArray ja = jo.getJSONArray("page");
		    for (int i = 0; i < pageCount; i++) {
               PageInfo page = new PageInfo();
               page.index = i;
               JSONObject jrow = ja.getJSONObject(i);
               page.loaded = false;
               page.frameCount = jrow.getInt("frameNum");
               page.desc = jrow.getString("desc");
               page.fileName = jrow.getString("fileName");
               page.frameInfos = new Vector();
               // Each page carries its own image size, which scales only that page's rects; unlike
               // parsePageInfo, no page groups are read and desc is kept as given.
               int mobileWidth = jrow.getInt("mobileImgWidth");
               int mobileHeight = jrow.getInt("mobileImgHeight");
   
               for(int k=0;k<page.frameCount;k++) {
            	   FrameInfo frame = new FrameInfo();
            	   JSONArray fga =jrow.getJSONArray("frame");
            	   JSONObject f = fga.getJSONObject(k);
                   String rectStr=f.getString("rect");
                   String[] coors=rectStr.split(",");
                   frame.rect = new FrameRect();
                   // "0.25,0.5,0.75,1" with 800 by 600 gives left 200, top 300, width 600 - 200 =
                   // 400 and height 600 - 300 = 300, each product truncated toward zero.
                   frame.rect.left =  (int)(Float.parseFloat(coors[0]) * mobileWidth );
                   frame.rect.top =   (int)(Float.parseFloat(coors[1]) * mobileHeight );
                   frame.rect.width = (int)(Float.parseFloat(coors[2]) * mobileWidth) - frame.rect.left;
                   frame.rect.height = (int)(Float.parseFloat(coors[3]) * mobileHeight) - frame.rect.top;
                   frame.index = k;
                   page.frameInfos.add(frame); //把每帧信息加到每页信息中
               }
               pages.add(page);
		    }
           
        } catch (JSONException e) {
                   e.printStackTrace();
         }
		
		// After a JSONException this counts only the pages actually added, not the header's
		// pageNum.
		this.pageCount = pages.size();
		   
	}
	
	/**
	 * Set by parseHeader from offset 36 of the header.
	 */
	private int entryCount = 0;//获取条目长度
	/**
	 * 0 waits for the header, 1 for the requested page data, 2 sends later data to the view;
	 * onData reads it, parseHeader and start advance it.
	 */
	private int state = 0;//记录状态
	/**
	 * Result objects in header order; parseHeader indexes it by page number to pick a byte range.
	 */
	private Vector entries = new Vector();//记录条目信息
	  //解析header：0，获取渲染模式和密钥的FileId；1，获得条目数和每一条目的信息；2，获取page info的JSON数据；
    private boolean parseHeader(byte[] data) {
    	// A header shorter than 40 bytes is rejected because the entry count sits at offset 36;
    	// every later read is guarded by fits, so a truncated header returns false instead of
    	// throwing and onData then releases the player.
    	if (data == null || !fits(data, 36, 4)) {
    		return false;
    	}
    	//渲染模式
    	this.renderMode = ByteReader.readIntAt(data, 9);

    	// A flag of 1 sends the page-info block through decryptPage; other values read it as plain
    	// UTF-8.
    	int flag = data[13] & 0xFF;
		//密钥的FileId为8个字节，高位在后
		long fileId =  (data[14 + 0] & 0xFF) + 
	                  ((data[14 + 1] & 0xFF) << 8 )  + 
	                  ((data[14 + 2] & 0xFF) << 16 ) + 
	                  ((long)(data[14 + 3] & 0xFF) << 24 ) + 
	                  ((long)(data[14 + 4] & 0xFF) << 32 ) +
	                  ((long)(data[14 + 5] & 0xFF) << 40 ) +
	                  ((long)(data[14 + 6] & 0xFF) << 48 ) +
	                  ((long)(data[14 + 7] & 0xFF) << 56 ) ;
		//条目总数
    	this.entryCount = ByteReader.readIntAt(data, 36);
    	// Zero entries is allowed and skips the loop.
    	if (this.entryCount < 0) {
    		return false;
    	}
       
		//条目起始位置
    	int entryOffset = 36;
		// entryOffset starts on the count field and each step first moves past the previous 4-byte
		// field: with no entries the page-info length is read at 40, and with one entry whose name
		// is 5 bytes the name length is at 40, the name at 44, the data offset at 49, the data
		// length at 53 and the page-info length at 57.
		for (int i = 0; i < entryCount; i++) {
			Result result = new Result();
			entryOffset += 4;
			if (!fits(data, entryOffset, 4)) {
				return false;
			}
			result.nameLength = ByteReader.readIntAt(data, entryOffset);//条目名称的长度
			entryOffset += 4;
			if (!fits(data, entryOffset, result.nameLength)) {
				return false;
			}
			result.name = new String(data, entryOffset, result.nameLength);//条目名称
			entryOffset += result.nameLength;
			if (!fits(data, entryOffset, 8)) {
				return false;
			}
			result.dataOffset = ByteReader.readIntAt(data, entryOffset);//条目数据起始位置
			// The += inside the call leaves entryOffset on the data length field, which the next
			// += 4 steps past.
			result.dataLength = ByteReader.readIntAt(data, entryOffset += 4);//条目数据长度
			entries.add(result);//将条目添加到vector中，准备后期使用
		}
		
		//页信息长度的4个字节
		entryOffset += 4;
		if (!fits(data, entryOffset, 4)) {
			return false;
		}
		int zipLength = ByteReader.readIntAt(data, entryOffset);
		if (!fits(data, entryOffset + 4, zipLength)) {
			return false;
		}
		String strFromServer = "";
		byte[] jsonZip = new byte[zipLength];
		// After the += 4, entryOffset marks the start of the page-info block, the base for the
		// stream-mode-0 reads below.
		System.arraycopy(data, entryOffset += 4, jsonZip, 0, zipLength);
       
		try {
			if(flag==1) {
				
				byte[] base64DecodedBytes = null;
				try {
					base64DecodedBytes = decryptPage(fileId, jsonZip);
				} catch (Exception e1) {
					// Catching Exception also covers index errors from malformed lengths inside
					// the encrypted block.
					e1.printStackTrace();
					return false;
				}
				if (base64DecodedBytes == null || base64DecodedBytes.length == 0) {
					return false;
				}
				strFromServer = new String(base64DecodedBytes,0,base64DecodedBytes.length,"UTF-8");
			} else {		
				strFromServer = new String(jsonZip,0,zipLength,"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		// Parse errors inside these methods are only printed, so the header still counts as valid.
		if (renderMode == 0) {
			parsePageInfo(strFromServer);
		} else {
            parsePageInfoScaled(strFromServer);
		}
		
		if(this.streamMode==0) {
			// In stream mode 0 the page-info block is followed by a 4-byte image length and that
			// many bytes of first-page image data.
			if (!fits(data, entryOffset + zipLength, 4)) {
				return false;
			}
			int dataLength = ByteReader.readIntAt(data, entryOffset + zipLength);//获得包含的图片长度
			if (!fits(data, entryOffset + zipLength + 4, dataLength)) {
				return false;
			}
			
			// 获取返回的数据
			this.pendingData = new byte[dataLength];
			System.arraycopy(data, entryOffset += (zipLength+4), this.pendingData, 0, dataLength);//将图片数据拷贝到pendingData中
		} else {
			state = 1;
			// Clamps currentPage + 1 into 1..pageCount: from page 0 of 10 it picks entry 1, while
			// a pageCount of 0 yields entry 0.
			int nextPage = Math.max(1, this.currentPage + 1);
			nextPage = Math.min(nextPage , pageCount);
			// Fails when the entry table is shorter than the chosen index.
			if (nextPage < 0 || nextPage >= this.entries.size()) {
				return false;
			}
			Result result = (Result) this.entries.get(nextPage);
			this.rangeStart = result.dataOffset;
			// An entry at offset 4096 with length 2048 requests 4096 to 6144.
			this.rangeEnd = this.rangeStart + result.dataLength;
			listener.setRange(this.rangeStart,this.rangeEnd);
		}
				
		return true;
	}
	
	/*
	 * 判断从offset开始的length个字节是否在data范围内
	 */
	private static boolean fits(byte[] data, int offset, int length) {
		// Written as offset <= data.length - length so nothing can overflow: offset 10 with length
		// Integer.MAX_VALUE would wrap a sum negative, but here the right side is negative and the
		// check fails.
		return offset >= 0 && length >= 0 && offset <= data.length - length;
	}

	public static PageFlipView getFrameView(P2fPlayer player) {
		return player.frameView;
	}
    
	/**
	 * Reads renderMode and pendingData, so it must follow a successful parseHeader.
	 */
	public static void start(P2fPlayer player) {
		if (player.renderMode == 0) {
			byte[] imgData = player.pendingData;
 			
             player.pageView = new NewsPlayerView(player, player.context,player.width,player.height,player.listener);
             player.addView(player.pageView);
             player.pageView.setMode(0);
             // the data that comes after the first page is a page fetched ahead, which may come back while it loads
             player.state = 2;
             // 首次启动加载第一段数据	
             player.pageView.onPageLoaded(imgData, player.currentPage);
 			
 			 // 0 clears the loading flag that applyRange set to 1.
 			 player.listener.setLoading(0);
		} else {
 			player.frameView = new PageFlipView(player,player.context,player.width,player.height,player.listener, player.frameRate);
            player.addView(player.frameView);
            player.frameView.startLoading();
            player.frameView.onDataLoaded(player.pendingData);
            player.listener.setLoading(0);
            // startFrame is 1 from the main constructor; setLevel forwards it to onGesture only
            // when renderMode is 1.
            player.setLevel(player.startFrame);
            // In render mode 0 ready stays false until markStarted sets it.
            player.ready = true;
			player.state = 2;
			
           // 初始化定时器的开启时机和频率  
            if (player.timer == null){  
                // release nulls the timer, so a start after release builds a new one.
                player.timer = new Timer(true);  
            }  
            // 1毫秒之后开始，每300毫秒执行一次  
            player.timer.schedule(player.timerTask, 1, 300);  
		}
		
	}

	/**
	 * Sets loading to 1 and requests either the whole file as (-1, 0) or the first chunkSize
	 * bytes; the range does not depend on currentPage, which matters only once parseHeader picks
	 * the next entry.
	 */
	private void applyRange() {
		listener.setLoading(1);
		if(this.streamMode == 0) {
			this.listener.setRange(-1 , 0);//下载整个文件
		} else {
			this.listener.setRange(0 , this.chunkSize);
		}
	}
    
	/**
	 * Decodes in two passes: a bounds-only pass fills outWidth and outHeight, then the full decode
	 * uses calculateSampleSize, which with targetCount equal to outWidth*outHeight works out to 1.
	 * Returns null when the bytes can't be decoded or on OutOfMemoryError.
	 */
	public final Bitmap decodeSampledBitmap(byte[] data,int length) {
  		Bitmap bitmap = null;
  	    BitmapFactory.Options bo = new BitmapFactory.Options();
		try {
			// inPurgeable is looked up by reflection so the code still runs where the field is
			// absent; any failure is only printed.
			Field f = bo.getClass().getField("inPurgeable");
			f.setBoolean(bo, true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		bo.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
		// With inJustDecodeBounds true, decodeByteArray returns null and only fills the bounds, so
		// the recycle below is normally not reached.
		bitmap = BitmapFactory.decodeByteArray(data, 0, length, bo);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
  	    // 计算压缩的比率 
  	    bo.inSampleSize = calculateSampleSize(bo, bo.outWidth * bo.outHeight);
  	    // 生成压缩后的Bitmap 
  	    bo.inJustDecodeBounds = false;
  	    try {
  	    	bitmap = BitmapFactory.decodeByteArray(data, 0, length, bo);
		} catch (OutOfMemoryError e) {
			// Out of memory notifies the listener, clears the page cache and releases the whole
			// player, timer and views included, before returning null; the logged Throwable
			// records the current stack.
			listener.onOutOfMemory();
			if(pageView!=null)
			   pageView.clearCache();
		    release();
			Throwable throwable = new Throwable();
			String sstr = Log.getStackTraceString(throwable);
			Log.d("MyTest", sstr );
			bitmap = null;
		} 
		return bitmap;
  		
  	}
    
	/**
	 * Does nothing unless renderMode is 1, and then expects start to have created frameView.
	 */
	public final void seek(int mode) {
		if (renderMode == 1) {
			this.frameView.setLayoutMode(mode);
 		}
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * A header that parses moves state to 1 and, in stream mode 0, posts message 0 without data
	 * because parseHeader already filled pendingData; in other stream modes parseHeader has asked
	 * for a range whose bytes arrive here in state 1 and are posted with the message. State 2, set
	 * by start, forwards prefetched data to the current view.
	 */
	public final void onData(byte[] data) {
		  if(state==0) {//加载header数据
			  boolean res = parseHeader(data);
              if(!res) {
            	 // State stays 0 after a bad header, so the next chunk is parsed as a header
            	 // again.
            	 release();
              } else {
            	 state = 1;
            	 if(this.streamMode==0) {//分页加载模式
             		try {
						Message message = new Message();
						message.what = 0;
						this.handler.sendMessage(message);    
					} catch (Exception e) {
						 e.printStackTrace();
					} 
            	  }
              }
		  } else if(state==1) {//加载第一页
       		this.pendingData = data;
       		try {
				Message message = new Message();
				message.what = 0;
				Object object = data;
				message.obj = object;
				this.handler.sendMessage(message);
			} catch (Exception e) {
				 e.printStackTrace();
			}   
		  } else if (state == 2){//加载后续数据
			 if(renderMode == 0) {
				 if (pageView != null) {
					 // Mode 1 is set before each prefetch, while start uses mode 0 for the first
					 // page.
					 pageView.setMode(1);
					 pageView.onPrefetchLoaded(data);
				 }
 		     } else if (this.frameView != null) {
 			   this.frameView.onDataLoaded(data);
 		     }
		  }
	}

	
	public final boolean isReady() {
		return this.ready;
	}
	
	public final int getPageCount() {
		return this.pageCount;
	}
	
	/**
	 * 设置当前播放的页码
	 */
	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
        // Only stores the page; applyRange then requests the whole file or its first chunk again.
        applyRange();
	}

	public final Vector getPages() {
		return this.pages;
	}

	/**
	 * 跳转到目标页码
	 */
	public final void setProgress(int page) {
		// Does nothing before start has created a view.
		if(renderMode == 0){
    		if(pageView != null)
                pageView.setCurrentPage(page);
    	} else {
    		if (this.frameView != null)
    			this.frameView.goToPage(page);
    	}
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}
    
	public final void setLevel(int direction) {
		// Expects frameView to exist when renderMode is 1.
		if (renderMode == 1) {
			this.frameView.onGesture(direction);
 		}
	}
	
	public final int getEntryCount() {
		return this.entryCount;
	}
   
	public final Vector getEntries() {
		return this.entries;
	}

	public final void rewind() {
		// Resets to page 0 and requests the same range as setCurrentPage.
		this.currentPage = 0;
        applyRange();
	}

	/**
	 * Each resource is nulled after it is freed, so a second call does nothing, and a later start
	 * creates a fresh timer.
	 */
	public final void release() {
        if (this.timer != null) {  
            this.timer.cancel();  
            this.timer = null;  
        } 
		if (pageView != null) {
			pageView.clearCache();
            pageView = null;
		}
		if (frameView != null) {
			frameView.close();
            frameView = null;
		}
	}
	
	/**
	 * 播放下一页
	 */
	public final void pause() {
		// Both branches expect start to have created the matching view.
		if (renderMode == 0) {
			pageView.showNext();
 		} else{
			frameView.turnForward();
 		}
	}
    
	/**
	 * 播放上一页
	 */
	public final void resume() {	
		if (renderMode == 0) {
			pageView.showPrevious();
 		} else {
			frameView.turnBackward();
 		}	
	}

	public final int getTotalPages() {
		return pageCount;
	}

	public final int getProgress() {
		// Stays 0 before any view exists.
		int progress = 0;
    	if(renderMode == 0){
    		if(pageView!=null)//当前页
                progress = pageView.getCurrentPage();
    	} else {
    		if (frameView != null)
	            progress = this.frameView.getCurrentPage();
    	}
        return progress;
	}
	
	/**
	 * Only sets flags: preloaded in render mode 0 and ready in every mode, which is how render
	 * mode 0 becomes ready.
	 */
	public final void markStarted() {
		if(this.renderMode == 0)
		  preloaded = true;
		int mode = this.renderMode;
		ready = true;
	}

}
