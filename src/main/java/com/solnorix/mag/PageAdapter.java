/*
 * Builds one view per magazine page and serves these prebuilt views to the paging AdapterView
 * vmag, filling each page with content only when it is needed. Content arrives in stages through
 * setPageData: a 104 page description is parsed by parsePageRecords to find the page's image and
 * text records, then 105 image bytes arrive, then 106 text. Each stage is looked up first in a
 * disk cache under filePath, then in a temp file, and otherwise requested through vmag.dataO,
 * whose reply comes back into setPageData. The selection listener keeps showPage and currentPage
 * up to date, preloads both neighbours, and calls n_p_Page to fetch the next page in the reading
 * direction isL_R. Creating an adapter empties the cache directory through getSDPath.
 */
package com.solnorix.mag;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.ireader.utils.FileEngine;
import com.solnorix.mag.ui.Zine;
import com.solnorix.mag.ui.ZineButton;
import com.solnorix.mag.ui.ZineInfo;
import com.solnorix.mag.ui.ZinePageImage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class PageAdapter extends BaseAdapter{

	/**
	 * Holds the outer layout of the page most recently built in buildPageLayouts; each page's own
	 * layout is kept in pageLayouts.
	 */
	RelativeLayout rl;
	Vmag1 vmag = null;
	private ZineInfo zineInfo = null;
	/**
	 * Stays -1 until the first selection, so the listener can tell that there is no previous page
	 * to stop.
	 */
	public int iPrevPage = -1; // 上一页
	public int iNoncePage = -1; // 当前页
	public int iNextPage = -1; // 下一页
	/**
	 * Entry i is the outer RelativeLayout of page i, so getCount equals the number of pages built.
	 */
	private ArrayList pageLayouts = null;
	private AsyncTask taskLoader;
	private final int RELOAD_BUFFER = 2;
	/**
	 * Static, so its value is shared by every adapter instance, and each new constructor
	 * overwrites it.
	 */
	public static int showPage = 0;// 抬头页
	public int pageNum = 0;
	public int currentPage = 0;
	int contentViewTop = 0;
	int a = 0;
	public boolean isFileRight = true;
	/**
	 * Reading direction used by n_p_Page: true fetches showPage + 1, false fetches showPage - 1;
	 * requestPage sets it to false when the awaited page lies before currentPage.
	 */
	boolean isL_R = true;
	/**
	 * Set by parsePageRecords from the most recent image record, and read in case 105 to choose
	 * between WebP decoding and the plain image decoder.
	 */
	boolean isWebP = false;
	Vector veWaiting = null;
	String filePath = null;
	public AdapterView.OnItemSelectedListener itemSL = null;
	int scrollY = 0;
	public float maxScrollY = -20.0F;
	boolean isok = true;
	/**
	 * Only pageNum is clamped: with page 12 and pageCount 10, pageNum becomes 0 but currentPage
	 * and showPage keep 12. The layouts must exist before any lookup through getSV.
	 */
	public PageAdapter(Vmag1 vmag,int page) {
		super();
		this.vmag = vmag;
		this.currentPage = page;//现在需要显示的页面
		showPage = page;
		pageLayouts = new ArrayList();
		VmagHelper.println("pageCount=="+vmag.pageCount);
		if (currentPage < vmag.pageCount) {
			pageNum = currentPage;
		}
		else {
			pageNum = 0;
		}
		veWaiting = new Vector();
		buildPageLayouts();
		filePath = getSDPath();
	}
	
	public ProgressBar getProBar(int page){
		
		return (ProgressBar)((RelativeLayout)(pageLayouts.get(page))).getChildAt(1);
	}
	
	/**
	 * Each page gets an outer layout holding a black layout, which holds that page's
	 * PageScrollView; getSV relies on this nesting.
	 */
	public void buildPageLayouts(){
		for(int i = 0;i < vmag.pageCount;i++){
			
			rl = new RelativeLayout(vmag.getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			RelativeLayout.LayoutParams layoutParams1;

			layoutParams1 = new RelativeLayout.LayoutParams(50, 50);

			RelativeLayout blackLayout = new RelativeLayout(vmag.getContext());
			blackLayout.setBackgroundColor(Color.rgb(0, 0, 0));

			PageScrollView peScrollView = new PageScrollView(vmag,i); // 内容页显示层

			blackLayout.addView(peScrollView);
			rl.addView(blackLayout, layoutParams);
			
			pageLayouts.add(rl);
		}
		vmag.setLongClickable(false);
		// Listener that runs whenever a page is selected; it is also reinstalled on vmag in
		// setPageData when a loaded page is shown.
		itemSL = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				VmagHelper.println("....onItemSelected...count=="+iNoncePage);
				// Stops the scrolling of the page being left; this is skipped on the very first
				// selection, when no page was shown yet.
				if(iNoncePage != -1)
					getItem().stopFling();
				iNoncePage = position;
				currentPage = position; // the page the reader's counter reads
				vmag.vmag.changeFullScreen(false);
				// Page 0 is selected without notifying dataO of a jump.
				if(position != 0)
					vmag.dataO.isJump(true);// 更新页面
				
				// Works out a neighbouring page only for the log: with xScroll 0 and width 480, a
				// is 1, so a currentPage of 3 logs showPage - 1.
				try {
					VmagHelper.println("getSV(showPage).xScroll====="	+ getSV(showPage).xScroll);
					float x = getSV(showPage).xScroll
							+ vmag.getWidth();
					float a = x / vmag.getWidth();
					float currentP = 0;
					if(currentPage > a){
						currentP = showPage-1;
					}else{
						currentP = showPage+1;
					}
					VmagHelper.println("page " + currentP + "/" + (vmag.getCount() - 1));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// showPage must be updated before n_p_Page and the preloads, because both count
				// from it.
				showPage = position;
				n_p_Page();
				// Both neighbours of the new page are preloaded. requestPage ignores pages that
				// are already loaded or shown.
				try {
					if ((showPage + 1) < vmag.getCount())
						requestPage(showPage + 1);
					if ((showPage - 1) >= 0)
						requestPage(showPage - 1);
				} catch (Exception e) {
				}
				// Starts the audio of the newly selected page, if it has any.
				if(getSV(iNoncePage) != null)
					getSV(iNoncePage).playAudio();
				
				// The loading state is cleared only when the selection came from a scroll.
				if(vmag.scroll) {
					vmag.isLoading = false;
					vmag.dataO.isloading(vmag.isLoading);
				}
				vmag.scroll = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		};
		vmag.setOnItemSelectedListener(itemSL);//设置适配监听事件
	}
	//通过页面参数获得控件PageScrollView对象
	PageScrollView getSV(int i){
		PageScrollView ps = null;
		if(pageLayouts == null){
			VmagHelper.println("getSV(int i)= ps ==null");
			return ps;
		}if(i >= pageLayouts.size()){
			i = pageLayouts.size()-1;
		}
		try {
			// This depends on the nesting built in buildPageLayouts: the outer layout, then the black
			// inner layout, then the PageScrollView.
			ps = (PageScrollView) ((RelativeLayout)((RelativeLayout)pageLayouts.get(i)).getChildAt(0)).getChildAt(0);
		} catch (Exception e) {
			e.printStackTrace();
			VmagHelper.println("getSV(int i)= Exception ==null");
		}
		return ps;
	}
	//设置字体大小颜色，背景颜色行距等
	public void setTextView(int Text_Size,int Text_Color,int Background_Color,float Text_multiple){
		
		vmag.Text_Size = Text_Size;
		vmag.Text_Color = Text_Color;
		vmag.Background_Color = Background_Color;
		vmag.Text_multiple = Text_multiple;
		for(int i = 0;i < vmag.pageCount;i++){
			PageScrollView ps = getSV(i);
			if(ps.isShowPage){
				if (ps.textView != null){
					scrollY = ps.getScrollY();
					ps.textView.setTextColor(vmag.Text_Color);
		  			ps.textView.setTextSize(vmag.Text_Size);
		  			ps.textView.setLineSpacing(0, vmag.Text_multiple);
		  			ps.contentLayout.setBackgroundColor(vmag.Background_Color);
				}
			}
		}
	}
	
	//设置Layout最近边距
	public void setTextViewMargin(int left,int top,int right,int bottom) {
		
		vmag.textViewLeftMargin = left;
		vmag.textViewTopMargin = top;
		vmag.textViewRightMargin = right;
		vmag.textViewBottomMargin = bottom;
		for(int i = 0;i < vmag.pageCount;i++){
			PageScrollView ps = getSV(i);
			if(ps.isShowPage){
				if (ps.textView != null){
					ps.textView.setPadding(vmag.textViewLeftMargin, vmag.textViewTopMargin, vmag.textViewRightMargin, vmag.textViewBottomMargin);
				}
			}
		}
	}
	
	//重新设置pageAdapter样式
	public void setViewLayout(){
		for(int i = 0;i < vmag.pageCount;i++){
			PageScrollView ps = getSV(i);
			RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			pageLayoutParams.topMargin = (int) vmag.t_Height;
			pageLayoutParams.height = (int) (vmag.height - vmag.t_Height - vmag.b_Height);
			ps.setLayoutParams(pageLayoutParams);
		}
	}
	
	/**
	 * Returns the page currently shown, as opposed to getItem(int), which returns any page by
	 * position.
	 */
	public PageScrollView getItem() {
		return (PageScrollView)getSV(showPage);
	}

	@Override
	public int getCount() {
		return pageLayouts.size();
	}

	@Override
	public Object getItem(int position) {
		return getSV(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored because each position already owns its view. A bad position logs the
	 * exception and returns null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pageLayout = null;
		try{
			pageLayout = (View)this.pageLayouts.get(position);
		}catch(Exception e){
			e.printStackTrace();
		}
		return pageLayout;
	}

	/**
	 * Each page must be cleared before the list is emptied, since getItem looks pages up through
	 * the list. Afterwards getCount is 0 and getSV returns null.
	 */
	public void clearPageAdapter() {
		for (int i = 0; i < vmag.pageCount; i++){
			((PageScrollView)getItem(i)).clearPage();
		}
		pageLayouts.clear();
	}
	
	/**
	 * Reads size bytes at offset from the temp file and passes them straight to setPageData, so
	 * the stage is handled at once rather than by a later reply.
	 */
	private void readDataFromTempFile(String filePath, int fileType, int num, int offset, int size){
		
		byte[] temp_ = null;
		if(!vmag.isCatalog){
			temp_ = FileEngine.readDataFromFile(filePath, offset, size);
			setPageData(fileType, num, temp_);
		}
	}
	
	/**
	 * Starts loading a page unless it is already loaded or shown. pageHt maps a page to a record
	 * id, and htIndex maps that id to an int[] whose entry 0 is the type, 2 the offset and 3 the
	 * size.
	 */
	public void requestPage(int page) { 
		PageScrollView ps = getSV(page);
		if(ps != null){
			if(!vmag.isCatalog){
				if(!ps.isLoaded && !ps.isShowPage){
					// In continuous online mode a page's span runs up to the next page's offset:
					// offsets 1000 and 4000 give 3000 bytes, and the last page runs to vmagSize.
					// The lookup order is disk cache, then temp file if the page is in
					// loadedPages, then a dataO request.
					if (vmag.zInfo.iContinuous && vmag.isOnline && page != vmag.firstPageNumber) {
						int id = Integer.parseInt(((String)vmag.pageHt.get(new Integer(page))).toString());
						int[] info = (int[])vmag.htIndex.get(new Integer(id));
						int data_size = 0;
						if(page < (vmag.pageCount - 1)){
							int next_id = Integer.parseInt(((String)vmag.pageHt.get(new Integer(page + 1))).toString());
							int[] next_info = (int[])vmag.htIndex.get(new Integer(next_id));
							data_size = next_info[2] - info[2] ;
						}else{
							data_size = vmag.vmagSize - info[2];
						}
						VmagHelper.logError("page_LX=="+vmag.loadedPages.get("page" + page));
						byte[] temp = readFile(this.filePath + "page-" + 104 + "-" + page);
						if (temp != null){
							setPageData(104, page, temp);
						}else if(vmag.loadedPages.get("page" + page) != null){
							readDataFromTempFile(vmag.tempVamgFilePath, 104, page, info[2], info[3]);
						}else {
							vmag.dataO.pageData(104, page + "," + 0,
									info[2], data_size);
						}
					}else{
						int id = Integer.parseInt(((String)vmag.pageHt.get(new Integer(page))).toString());
						byte[] temp = readFile(this.filePath + "page-" + 104 + "-" + page);
						int[] info = (int[])vmag.htIndex.get(new Integer(id));
						vmag.dataO.vmagParseMessage(Vmag.PARSE_START);
						VmagHelper.logError("page_FLX=="+temp);
						if(temp != null){
							setPageData(104, page, temp);
						}else{
							// Records whose type entry is 0 are requested as type 0 instead of
							// 104.
							if(info[0] != 0)
								vmag.dataO.pageData(104, page + "," + 0, info[2], info[3]);
							else
								vmag.dataO.pageData(0, page + "," + 0, info[2], info[3]);
						}
					}
				}
				// Only the awaited target page pageNumTemp affects direction and the jump
				// notification.
				if(page == vmag.pageNumTemp){
					if(page < currentPage)
						isL_R = false;
					if(ps.isShowPage && page == currentPage){
						vmag.dataO.isJump(true);
						n_p_Page();
					}
				}
			}
		}
	}
	
	/**
	 * Loads a page in stages: 104 is the page description, which is cached and parsed by parsePageRecords
	 * to find its image and text ids; then 105 is the image; then 106 is the text, but only for
	 * pages marked isText. A stage found in the file cache recurses straight into setPageData, so
	 * a fully cached page finishes in one call.
	 */
	public void setPageData(int textType, int pagePosition, byte[] textData) {
		// In catalog mode the page data is not used; the catalog adapter is shown instead.
		if(vmag.isCatalog){
			vmag.setAdapter(vmag.catalogAdapter);
			vmag.setSelection(0);
		}else{
			if(vmag.isOnline && (vmag.readAheadArrayForPage != null)){
				if(!vmag.readAheadArrayForPage[pagePosition])
					vmag.readAheadArrayForPage[pagePosition] = true;
			}
			
			try {
				switch(textType){
				case 104:
					// A failed cache write is reported as lack of space, but parsing still goes
					// on.
					try {
						writeFile(this.filePath + "page-" + textType + "-" + pagePosition, textData);
					} catch (Exception e) {
						vmag.dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
					}
					// Parsing must come first because it sets imgId, textInfo, isText and isWebP,
					// which the next stages read.
					parsePageRecords(pagePosition, textData);
					byte[] image = readFile(this.filePath + "img-" + 105 + "-" + pagePosition);
					VmagHelper.logError("image=="+image);
					if(image != null){
						setPageData(105, pagePosition, image);
					}else{
						PageScrollView ps = getSV(pagePosition);
						if(ps != null){
							int imgId[] = ps.imgId;
								if(vmag.zInfo.iContinuous && vmag.isOnline)
									readDataFromTempFile(vmag.tempVamgFilePath, 105, pagePosition, ps.imgId[2], ps.imgId[3]);
								else
									vmag.dataO.pageData(105, pagePosition + "," + 0, ps.imgId[2], ps.imgId[3]);
						}
					}
					break;
				// Image stage: decode the bytes, cache them, then either finish the page or go on
				// to fetch its text.
				case 105:
					PageScrollView ps = getSV(pagePosition);
					if(ps != null){
						if(ps.ziI == null){
							ps.ziI = new ZinePageImage();
						}
						if(isWebP){
							ps.ziI.setwebpToBitmap(textData);
						}else{
							try {
								ps.ziI.setImg(textData);
							} catch (OutOfMemoryError e) {
								vmag.dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
								break;
							}
						}
						try {
							writeFile(this.filePath + "img-" + textType + "-" + pagePosition, textData);
						} catch (Exception e) {
							vmag.dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
						}
						// An image-only page is complete here; if it is the awaited page, the
						// adapter is reattached and the page is selected, which ends loading.
						if (!ps.isText) {
							vmag.vmag.isFullScreen();
							ps.setPage(pagePosition);
							if (pagePosition == vmag.pageNumTemp) {
								ps.isShowPage = true;
								ps.isLoaded = false;
								vmag.setAdapter(vmag.pageAdapter);
								vmag.setOnItemSelectedListener(vmag.pageAdapter.itemSL);
								vmag.setSelection(pagePosition);
								vmag.isLoading = false;
								vmag.dataO.isloading(vmag.isLoading);
							}else{
								ps.isShowPage = false;
								ps.isLoaded = false;
							}
							break;
						} else {
							// A text page still needs stage 106, taken from the cache or else read
							// or requested using textInfo.
							byte[] textPageText = readFile(this.filePath + "text-"
									+ 106 + "-" + pagePosition);
							VmagHelper.logError("Text=="+textPageText);
							if (textPageText != null){
								setPageData(106, pagePosition, textPageText);
							}else {
								if (ps != null) {
									if(vmag.zInfo.iContinuous && vmag.isOnline)
										readDataFromTempFile(vmag.tempVamgFilePath, 106, pagePosition, ps.textInfo[2], ps.textInfo[3]);
									else
										vmag.dataO.pageData(106, pagePosition + "," + 0, ps.textInfo[2], ps.textInfo[3]);
								}
							}
							break;
						}
					}
					break;
				case 106: {
					vmag.vmag.isFullScreen();
					PageScrollView textPage = getSV(pagePosition);
					if(textPage != null){
						// The bytes are decoded with the platform default charset.
						textPage.str = new String(textData);
						textPage.setPage(pagePosition);
						if (pagePosition == vmag.pageNumTemp) {
							textPage.isLoaded = false;
							textPage.isShowPage = true;
							vmag.setAdapter(vmag.pageAdapter);
							vmag.setOnItemSelectedListener(vmag.pageAdapter.itemSL);
							vmag.setSelection(pagePosition);
							vmag.isLoading = false;
							vmag.dataO.isloading(vmag.isLoading);
						}else{
							textPage.isShowPage = false;
							textPage.isLoaded = false;
						}
						try {
							writeFile(this.filePath + "text-" + textType + "-" + pagePosition, textData);
						} catch (Exception e) {
							vmag.dataO.vmagParseMessage(Vmag.ERROR_NOT_ENOUGH_SPACE);
						}
					}
					
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				vmag.dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
			}
		}
	}

	/**
	 * Fetches the next page in the reading direction. Online with isContentOrdered 0, an unloaded
	 * neighbour is skipped. Otherwise an unloaded neighbour is ordered through dataO with a
	 * 1-based number (showPage 4 forward orders 6), and a loaded one is requested.
	 */
	public void n_p_Page() {
		int page = 0;
		if(isL_R)
			page = showPage + 1;
		else
			page = showPage - 1;
		if(vmag.isOnline && (Vmag.isContentOrdered == 0) && (vmag.loadedPages.get("page" + page) == null)){
			// the neighbouring page is not available yet, so nothing is requested
		} else if (isL_R) {
			if (showPage < vmag.getCount() - 1){
				if(vmag.isOnline && (Vmag.isContentOrdered != 1) && vmag.loadedPages.get("page" + (showPage + 1)) == null)
					vmag.dataO.isContentOrdered(showPage + 1 + 1);
				else
					requestPage(showPage + 1);
			}
		}else {
			if (showPage > 0){
				if(vmag.isOnline && (Vmag.isContentOrdered != 1) && (vmag.loadedPages.get("page" + (showPage - 1)) == null)){
					vmag.dataO.isContentOrdered(showPage - 1 + 1);
				}else
					requestPage(showPage - 1);
			}
		}
	}
	
	
	/**
	 * The records are read one after another: one type byte and a two-byte id; type 2 records then
	 * have a two-byte length and that many property bytes. The loop stops when readByte hits the
	 * end of the data or when the id is not in htIndex.
	 */
	public void parsePageRecords(int pagePosition, byte[] data) {
		try {
			ByteArrayInputStream recordBytes = new ByteArrayInputStream(data);
			DataInputStream records = new DataInputStream(recordBytes);
			while (true){
				byte valueBytes[] = new byte[2];
				byte recordType = -1;
				try {
					recordType = records.readByte();//得到zine结构类型
				} catch (Exception e) {
					break;
				}
				records.read(valueBytes);
				int recordId = vmag.zine.getInt2(valueBytes);//得到zineID
				int[] info = (int[]) vmag.htIndex.get(new Integer(recordId));
				ByteArrayInputStream bis = null;
				
				if (recordType == 2) {// vmag 添加属性扩展
					records.read(valueBytes);
					int propertyLong = vmag.zine.getInt2(valueBytes);// 得到属性大小
					byte[] propertyData = new byte[propertyLong];
					records.read(propertyData);
					
					bis = new ByteArrayInputStream(propertyData);
				}
				if (info == null)
					break;
				switch (info[0]) {
				// The two property bytes are read and discarded.
				case 7000:
                    bis.read(valueBytes);
                    break;
				// The two property bytes give the id of the page image, which is resolved through
				// htIndex into imgId.
				case Zine.TYPE_PageImage:
					isWebP = false;
					bis.read(valueBytes);
					
					PageScrollView imagePage = getSV(pagePosition);
					if(imagePage != null){
						imagePage.imgId = (int[])vmag.htIndex.get(new Integer(vmag.zine.getInt2(valueBytes)));
						VmagHelper.println(valueBytes[1]+"--------------Zine.TYPE_PageImage-----------id=========="
								+ valueBytes[0]);
					}else{
						return;
					}
					break;
				// Buttons with a nonzero size entry are skipped. Otherwise six two-byte values
				// follow: x1, y1, x2, y2, the action and a resource id. A resource whose type is
				// between 1000 and 1999, for example 1500, marks the page as text.
				case 6011:
					if (info[3] > 0){
						break;
					}
					ZineButton zb = new ZineButton();
					zb.setId(info[1]);
					zb.setType(info[0]);
	
					bis.read(valueBytes);
					zb.setX1(vmag.zine.getInt2(valueBytes));
					bis.read(valueBytes);
					zb.setY1(vmag.zine.getInt2(valueBytes));
					bis.read(valueBytes);
					zb.setX2(vmag.zine.getInt2(valueBytes));
					bis.read(valueBytes);
					zb.setY2(vmag.zine.getInt2(valueBytes));
					bis.read(valueBytes);
					zb.setActionCmd(vmag.zine.getInt2(valueBytes));
					bis.read(valueBytes);
					zb.setActionResId(vmag.zine.getInt2(valueBytes));
					int id = zb.getActionResId();
					PageScrollView buttonPage = getSV(pagePosition);
					if(buttonPage != null){
						buttonPage.textInfo = (int[]) vmag.htIndex.get(new Integer(id));
						if (buttonPage.textInfo[0] >= 1000 && buttonPage.textInfo[0] <= 1999) {
							buttonPage.isText = true;
						}else{
							int[] textInfo = buttonPage.textInfo;
						}
					}else{
						return;
					}
					break;
				// Same as a page image, except the image is marked as WebP for case 105.
				case 9012:
					isWebP = true;
					bis.read(valueBytes);
					
					PageScrollView webpPage = getSV(pagePosition);
					if(webpPage != null){
						webpPage.imgId = (int[])vmag.htIndex.get(new Integer(vmag.zine.getInt2(valueBytes)));
						VmagHelper.logError(webpPage.imgId[0]+"=="+webpPage.imgId[1]+"=="+webpPage.imgId[2]+"=="+webpPage.imgId[3]);
						VmagHelper.println(valueBytes[1]+"--------------Zine.TYPE_PageImage-----------id=========="
								+ valueBytes[0]);
					}else{
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			vmag.dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
		}
	}
	
	/**
	 * Deletes the whole cache directory, so cached page stages will have to be fetched again.
	 */
	public void cleanData(){
		String path = Vmag.VMAG_PATH+"vivaMag/";
		new File(path);
		FileEngine.delAllFile(path);
	}
	
	/**
	 * Creates the cache directory if it is missing, or otherwise empties it, and returns its path
	 * with a trailing slash.
	 */
	public String getSDPath(){
		String path = Vmag.VMAG_PATH+"vivaMag/";
		File f = new File(path);
		if(!f.exists())
			f.mkdirs();
		else{
			FileEngine.delAllFile(path);
		}
		return path;
	}
	
	/**
	 * Overwrites the whole file each time. Failures are logged, not thrown, so callers' catch
	 * blocks do not see I/O errors.
	 */
	public static void writeFile(String fileName,byte[] text){
		File file = new File(fileName);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
				Log.e("PageAdapter_writeFile", "Exception");
				e.printStackTrace();
			}
		}
		if(file.canWrite()){
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(text);
				out.close();
			} catch (IOException e) {
				Log.e("PageAdapter_writeFile", "IOException");
				e.printStackTrace();
			}catch (Exception e) {
				Log.e("PageAdapter_writeFile", "Exception");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null for a missing, empty or unreadable file, or after a failed read; a failed read
	 * is also reported as a parse failure. Callers treat null as a cache miss. The file is read
	 * with a single read call into a buffer sized to the file.
	 */
	public byte[] readFile(String fileName){
		byte[] text = null;
		VmagHelper.println("readFilepath===="+fileName);
		File file = new File(fileName);
		if(file.exists()){
			int size = (int) file.length();
			if(size != 0){
				byte[] buffer = new byte[size];
				if(file.canRead()){
					FileInputStream input = null;
					try {
						input = new FileInputStream(file);
						input.read(buffer);
						text = buffer;
					} catch (IOException e) {
						Log.e("PageAdapter_readFile", "IOException");
						vmag.dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
						e.printStackTrace();
					}catch (Exception e) {
						Log.e("PageAdapter_readFile", "Exception");
						vmag.dataO.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
						e.printStackTrace();
					} finally {
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return text;
	}
}
