/*
 * Lists the volumes of one book and handles subscribing to them, with every reply from the
 * presenters routed through handleResponse. The list comes from the "fascicleInfos" extra or, when
 * that extra is absent, from one GetFascicleListPresenter request. A reply under token 23 replaces
 * fascicleList and triggers refreshFascicleViews. A reply under token 24 marks the matching item
 * as subscribed, saves a Fascicle to FascicleCache and hands a ShelfBook to
 * DownloadContentController. Status codes shared by all requests are checked before the token, and
 * several failures finish both this activity and the open BookReader.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.FascicleCache;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.reader.ItemData;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.web.RechargeWebPage;
import com.neusoft.track.log.TrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the fascicles of one book from the "fascicleInfos" extra, else as the portal lists them,
 * and lets the user subscribe to one; a successful subscription stores the fascicle and starts its download.
 */
public class LocalBookShelfFascicleList extends CMActivity {
	

    /**
     * Holds the panel built for the last item in refreshFascicleViews; each item gets its own
     * panel, so only the final one stays referenced here.
     */
    private FascicleDownloadPanel fascicleAdapter;
    private ListView listView;
    private LinearLayout contentLayout;
	private ScrollView scrollView;

	
	
	
	/**
	 * 书籍ID
	 */
	private String contentId;
	/**
	 * 书名
	 */
	private String bookName;
	/**
	 * 书类型
	 */
	private String contentType;
	/**
	 * 书显示的标题
	 */
	private String contentName;
	/**
	 * 书籍收费模式
	 */
	private String chargeMode;
	
	/**
	 * Read from the intent under catalogIdTag and passed to every FascicleDownloadPanel.
	 */
	private String catalogId;
	/**
	 * Set from the path of the item matched in a subscription reply and copied into the ShelfBook;
	 * it keeps its earlier value when no item matches.
	 */
	private String fascicleName;
	private String chapterId;
	
	private BookCacheManager bookshelfManager;

	/**
	 * Intent extra key under which the caller passes catalogId.
	 */
	public final String catalogIdTag = "CATALOG_ID_TAG";
	public final String bookNameTag = "BOOK_NAME_TAG";
	private boolean fromBookReader = false;
	
	public String comeFromBookReaderTag = "COME_FROM_BOOKREADER_TAG";
	
	/**
	 * progressDialog covers the list request and is dismissed by most reply paths; loadingDialog
	 * carries the reserve-progress message, and its Dialog is handed to each panel.
	 */
	com.obletec.bplusc.view.LoadingDialog progressDialog;
	com.obletec.bplusc.view.LoadingDialog loadingDialog;
	
	/**
	 * Created in onCreate with responseHandler as their reply target.
	 */
	public com.obletec.bplusc.presenter.SubscribeContentPresenter cmPresenter;
	
	public com.obletec.bplusc.presenter.SubscribeFasciclePresenter cnPresenter;
	
	/**
	 * 分册列表的Presenter
	 */
	private com.obletec.bplusc.presenter.GetFascicleListPresenter fasciclePresenter;
	
	/**
	 * Paging state for loadFascicleList and parseFascicleList; pageIndex stays 0 in this class, so
	 * with pageSize 9999 one request asks for records 1 to 9999, and pageCount is 1 for any total
	 * from 1 to 9999.
	 */
	private int totalRecordCount = 0;
	private int pageIndex = 0;
	private int pageCount = 0;
	private int currentPageSize = 0;
    private List fascicleList = new ArrayList();
	private final int pageSize = 9999;
	public final int pageSizeMode = 2;
	public final int statusReserved = 4;
	public final int statusFailed = 5;
	public boolean isLoading = false;
	private boolean needsScrollReset = false;
	boolean  isFirstLoad=true;

	/**
	 * resultOk is the default activity result set in onCreate; a successful subscription replaces
	 * it with 2.
	 */
	public  final int  resultOk = 10;
	public final int  resultRetry = 11;
	public final int resultLogin = 12;
	public final int resultBuy = 13;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_fasciclelist_page);
		scrollView = (ScrollView)findViewById(R.id.book_main_page_scrollview); 
		setTitleBarText(getResources().getString(R.string.fascicle_list_title));
		TrackLogger.log("Corvin", "setTitle : " + this.getClass());
		loadingDialog = new com.obletec.bplusc.view.LoadingDialog(this, false);
		loadingDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
		loadingDialog.setCancelable(true);
        contentLayout = (LinearLayout)findViewById(R.id.book_main_page_layout);
        
        bookshelfManager = BookCacheManager.getInstance();
		
		Intent intent = getIntent();
		Bundle  bundle=intent.getExtras();
		// Null when the caller sent no list; that case is handled after the first refresh below.
		fascicleList= (List) bundle.getSerializable("fascicleInfos");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		catalogId = intent.getStringExtra(catalogIdTag);
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
		fromBookReader = intent.getBooleanExtra(comeFromBookReaderTag, false);
		
		contentName = intent.getStringExtra("NAME_TAG");
		chargeMode = intent.getStringExtra("CHARGEMODE");
		
		// Makes the first refreshFascicleViews scroll to the top; the flag clears after that one
		// use.
		needsScrollReset = true;
		
		fasciclePresenter = new com.obletec.bplusc.presenter.GetFascicleListPresenter(responseHandler);
		cmPresenter = new com.obletec.bplusc.presenter.SubscribeContentPresenter(responseHandler);
		cnPresenter = new com.obletec.bplusc.presenter.SubscribeFasciclePresenter(responseHandler);
		// The caller gets this result unless a subscription later succeeds.
		setResult(resultOk);
		// Draws a passed-in list at once; with no list yet it only sets the background.
		refreshFascicleViews();
		// Opened without the volumes (from the product page), the list asks the portal for them.
		progressDialog = new com.obletec.bplusc.view.LoadingDialog(this);
		if (fascicleList == null) {
			// A real empty list lets parseFascicleList call clear and add on it.
			fascicleList = new ArrayList();
			progressDialog.show();
			loadFascicleList();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing dialog from outliving the destroyed window.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	
   /**
    * Sends one request for contentId; with pageIndex 0 the start is 0 * 9999 + 1 = 1. The reply
    * reaches responseHandler, and handleResponse parses list replies under token 23.
    */
   public final void loadFascicleList(){
		Bundle params = new Bundle();
		params.putString("contentId", contentId);
		params.putInt("start", pageIndex * pageSize + 1);
		params.putInt("count", pageSize);
		HashMap<String, String> httpheader = new HashMap<String, String>();
		// The header value comes from LoginModel.getDymPwdKey(), and the map travels inside params
		// under the key "hesders".
		httpheader.put("x-obletec-msisdn", com.obletec.bplusc.login.LoginModel.getDymPwdKey());
		params.putSerializable("hesders", httpheader);
		fasciclePresenter.send(params);
	}
	

	/**
	 * Existing rows are removed only when there are items to replace them, so a null or empty list
	 * leaves earlier rows on screen. Each item gets a new FascicleDownloadPanel holding the shared
	 * loading dialog and the full list, and that panel's adapter view for position i is appended.
	 */
	private void refreshFascicleViews() {
    	if(fascicleList != null && fascicleList.size() > 0)
    		contentLayout.removeAllViews();
		scrollView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
		
		if(fascicleList != null && fascicleList.size() > 0){//判断分册是否加载过
			for(int i = 0; i < fascicleList.size(); i++)
			{
				Dialog downloadDialog= loadingDialog.getDialog();
				fascicleAdapter = new FascicleDownloadPanel(this ,downloadDialog, contentId, catalogId,((ItemData)fascicleList.get(i)).title,((ItemData)fascicleList.get(i)).coverUrl,((ItemData)fascicleList.get(i)).author,((ItemData)fascicleList.get(i)).selected,fascicleList);
				contentLayout.addView(fascicleAdapter.adapter.getView(i, null, listView));
			}
			
		}
		// Runs only once, after onCreate, so the first render starts at the top; later refreshes,
		// such as after a subscription, keep the scroll position.
		if(needsScrollReset){
			findViewById(R.id.book_main_page_scrollview).scrollTo(0, 0);
			needsScrollReset = false;
		}
	}
    
    /**
     * Back also finishes the BookReader instance, if one exists, before the default handling. Menu
     * is consumed so nothing opens.
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
   	 if(keyCode == KeyEvent.KEYCODE_BACK)
   	 {
   		 if(BookReader.getInstance() != null)
   			 BookReader.getInstance().finish();
   	 }
   	 if(keyCode == KeyEvent.KEYCODE_MENU)
   	 {
   		 return true;
   	 }
   	 return super.onKeyDown(keyCode, event);
    }

	/**
	 * Initialised with the instance, before onCreate runs, so the presenters created there receive
	 * a non-null handler.
	 */
	public Handler responseHandler = new LocalBookShelfFascicleHandler(this);

	/**
	 * Checks status codes common to every request first, then dispatches any other code on the
	 * token: 23 is the fascicle list and 24 a subscription. Returns true when the reply was
	 * handled. A null status, token 0 or a failed list reply returns false after closing the
	 * screen.
	 */
	public final boolean handleResponse(String statusCode, int token, Bundle requestParams) {
		boolean ret = false;
		// No token or no status means the request failed outright, so a generic error toast shows
		// and both this screen and the reader close.
		if (token == 0 || statusCode == null) {
			progressDialog.dismiss();
			new ErrorDialogManager(this).showErrorToast();
			finish();
			if (BookReader.getInstance() != null) {
				BookReader.getInstance().finish();
			}
		} else {
			// -1 and 7071 close both dialogs and, when dismissDialogs returns false, show an error
			// whose FascicleListCallback receives the token.
			if (statusCode.equalsIgnoreCase("-1")
					|| statusCode.equalsIgnoreCase("7071")) {
				progressDialog.dismiss();
				
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				if (!ErrorDialogManager.dismissDialogs(this)) {
					ErrorDialogManager errorManager = new ErrorDialogManager(this);
					errorManager.showError(statusCode, new FascicleListCallback(this, token));

				}
				ret = true;
			} else if (statusCode.equals("-2")) {
				progressDialog.dismiss();
				Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(statusCode), Toast.LENGTH_SHORT)
						.show();
				
				finish();
				if (BookReader.getInstance() != null) {
					BookReader.getInstance().finish();
				}
				ret = true;
			}else if("9004".equals(statusCode)){
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
                if(loadingDialog != null && loadingDialog.isShowing()){
                	loadingDialog.dismiss();
                }
                ret = true;
			}else if (statusCode.equalsIgnoreCase("2053")) {
				// 充值信息
				if(loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				// Because this check precedes the token switch, a 2053 reply to any request, the
				// subscription included, opens the recharge prompt here.
				showRechargeDialog();	// 充值提示信息框
				ret = true;
				
			}  else if ("7187".equals(statusCode))  {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
                if(loadingDialog != null && loadingDialog.isShowing()){
                	loadingDialog.dismiss();
                }
		    	// Like the recharge dialog, the warning is shown on the parent activity.
		    	LoginAlertDialogs.showWarningDialog(getParent());
		    	ret = true;
			}else if("9002".equals(statusCode) || "9003".equals(statusCode)){
				if (!ErrorDialogManager.dismissDialogs(this)) {
					ErrorDialogManager errorManager = new ErrorDialogManager(this);
					errorManager.showError(statusCode, new FascicleStopCallback(this));
				}				
				ret = true;
			}
			else {
				switch (token) {
				case 23: {
					if (statusCode.equalsIgnoreCase("0")) {
						// The parsed reply travels in requestParams under "doc"; a missing
						// document skips parsing but still refreshes the views.
						com.obletec.bplusc.presenter.xml.XmlDocument xmlDoc = (com.obletec.bplusc.presenter.xml.XmlDocument) requestParams.getSerializable("doc");
						if (xmlDoc != null) {
							parseFascicleList(xmlDoc);
						}

						refreshFascicleViews();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (isFirstLoad) {
				            isFirstLoad = false;
						}

					} else {
						// Any other list status shows the server's message, closes this screen and
						// the reader, and returns false.
						progressDialog.dismiss();
						Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(statusCode), Toast.LENGTH_SHORT)
								.show();
						finish();
						if (BookReader.getInstance() != null) {
							BookReader.getInstance().finish();
						}
						return ret;
					}
				}
				break;
				case 24: {
					if(loadingDialog != null && loadingDialog.isShowing()) 
						loadingDialog.dismiss();
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					// 2022 is treated like 0, but without the success toast.
					if (statusCode.equalsIgnoreCase("0") || statusCode.equalsIgnoreCase("2022")) {
						
						if(statusCode.equalsIgnoreCase("0")) {
							
							Toast.makeText(this, getString(R.string.boutique_reserve_success),
									Toast.LENGTH_SHORT).show();
						}
						// Result 2 tells the caller a subscription went through.
						setResult(2);
						
						com.obletec.bplusc.presenter.xml.XmlDocument xmlDoc = (com.obletec.bplusc.presenter.xml.XmlDocument) requestParams.getSerializable("doc");
						com.obletec.bplusc.presenter.parser.SubscribeFascicleParser parser=new com.obletec.bplusc.presenter.parser.SubscribeFascicleParser(xmlDoc);
						com.obletec.bplusc.bookmark.model.DownloadRecord record = parser.parseSubscribeFascicle();
						// The requested fascicleId becomes the record's file name and is matched
						// against item titles, which parseFascicleList fills from fascicleID. The
						// first match is marked subscribed, and its path, filled from
						// fascicleName, becomes fascicleName.
						record.fileName = requestParams.getString("fascicleId");
						String fascilceTitle = record.fileName;
						for(int i=0;i<this.fascicleList.size();i++)
						{
							if(((ItemData)this.fascicleList.get(i)).title.equals(fascilceTitle))
							{
								((ItemData)this.fascicleList.get(i)).selected =true;
								fascicleName = ((ItemData)this.fascicleList.get(i)).path;
								break;
							}
						}
						
						record.bookId = contentId;
						
                        // The record is copied into a Fascicle for FascicleCache. The file name
                        // becomes the chapter id, filePath the title and fileSize the subtitle.
                        // downloadUrl becomes the content, retryCount the file size, downloadState
                        // the remark and taskId the extra.
                        com.obletec.bplusc.daoframework.Fascicle fascilceNew = new com.obletec.bplusc.daoframework.Fascicle();
                        fascilceNew.setBookId(record.bookId);
                        fascilceNew.setChapterId(record.fileName);
                        fascilceNew.setTitle(record.filePath);
                        fascilceNew.setSubtitle(record.fileSize);
                        fascilceNew.setContent(record.downloadUrl);
                        // errorMessage becomes the sort index only when it is present and numeric;
                        // otherwise the exception is printed and the sort index stays unset.
                        if(!com.obletec.bplusc.util.StringUtils.isEmpty(record.errorMessage)) {
                            try {
                            	fascilceNew.setSortIndex(Long.valueOf(record.errorMessage));
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        fascilceNew.setFileSize(Long.valueOf(record.retryCount));
                        fascilceNew.setRemark(String.valueOf(record.downloadState));
                        fascilceNew.setExtra(record.taskId);
                        FascicleCache.getInstance().saveFascicle(fascilceNew);

                        // The document is cleared once the record has been built from it.
                        xmlDoc.clear();
                        // The shelf book reuses the launch extras: bookName as bookId2,
                        // contentName as imageUrl and contentType as contentKey. The matched
                        // fascicleName fills sourceUrl, subtitle and bookName2.
                        com.obletec.bplusc.bookmark.model.ShelfBook book = new com.obletec.bplusc.bookmark.model.ShelfBook();
                        // chargeMode is converted with StringUtils.parseInt to give the shelf book
                        // type.
                        book.bookType = com.obletec.bplusc.util.StringUtils.parseInt(chargeMode);
                        book.bookId = book.contentId = contentId;
                        book.bookId2 = bookName;
                        book.imageUrl = contentName;
                        book.sourceUrl = fascicleName;
                        book.subtitle = book.bookName2 = fascicleName;
                        book.contentKey = contentType;
                        book.chapters.add(record);
                        // The download starts with the record as the book's only chapter, then the
                        // redraw shows the newly marked item as subscribed.
                        DownloadContentController.getInstance(this).download(book);
						refreshFascicleViews();
					} else if (statusCode.equalsIgnoreCase("2053")) {
						showRechargeDialog();	// 充值提示信息框
					}
                    else {
						// Other subscription statuses only show the server's message; the screen
						// stays open.
						Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(statusCode),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
					default: {
						break;
					}
				}
				// Any reply that reaches the switch counts as handled, unknown tokens included.
				ret = true;
			}
		}

		return ret;
	}

	
	/**
	 * Builds a two-button prompt from bookstore_dialog on the parent activity, hiding the title,
	 * divider and checkbox row so only the message text remains. Confirm goes to
	 * DismissAndRefreshClickListener and cancel to DismissDialogClickListener.
	 */
	private void showRechargeDialog() {
		CustomAlertDialog boutiqueRechargeDialog = new CustomAlertDialog(
				getParent(), 2);
		
		LayoutInflater factory =
			LayoutInflater.from(this);
		View dialogView = factory.inflate(R.layout.bookstore_dialog, null);

		TextView tipTextView = (TextView) dialogView.findViewById(R.id.TitleText);
		tipTextView.setText(R.string.book_reader_exit_remind);
		tipTextView.setVisibility(View.GONE);
		LinearLayout lineLayout = (LinearLayout)dialogView.findViewById(R.id.line_layout);
		lineLayout.setVisibility(View.GONE);
		TextView textView = (TextView) dialogView.findViewById(R.id.DialogText);
		textView.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
		RelativeLayout btnLayout = (RelativeLayout) dialogView
				.findViewById(R.id.DialogLinearLayout_checkbox);
		textView.setText(getResources().getString(
		R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay));
		btnLayout.setVisibility(View.GONE);
		boutiqueRechargeDialog.setContentLayout(dialogView)
		.setConfirmButton(
		R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
				new DismissAndRefreshClickListener(this, boutiqueRechargeDialog))
		.setCancelButton(
		R.string.boutique_reserve_cancel,
		new DismissDialogClickListener(this,boutiqueRechargeDialog));

		boutiqueRechargeDialog.show();
	}

	// 打开充值页面
	static void openRechargePage(LocalBookShelfFascicleList list) {
		// Being static, it takes the activity to start RechargeWebPage from; the page's result
		// returns to that activity under request code 0.
		Intent intent = new Intent(list, RechargeWebPage.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		list.startActivityForResult(intent, 0);
	}
	

	/**
	 * Reads totalRecordCount, derives the paging values, then replaces fascicleList with one
	 * ItemData per FascicleInfo. Any exception is printed and swallowed, so items added before it
	 * remain and the method still returns true. False comes only from a missing FascicleInfo list.
	 */
	private boolean parseFascicleList(com.obletec.bplusc.presenter.xml.XmlDocument xmlDoc) {
		try {
			List ehl = xmlDoc.getElementList("Response.GetFascicleListRsp");
			com.obletec.bplusc.presenter.xml.XmlElement element = (com.obletec.bplusc.presenter.xml.XmlElement) ehl.get(0);
			element = (com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("totalRecordCount").get(0);
			totalRecordCount = Integer.parseInt(element.getText());
			// Ceiling division: a total of 12 gives 12 / 9999 = 0, plus 1 for the remainder, so
			// pageCount is 1.
			pageCount = totalRecordCount / pageSize;
			if (totalRecordCount % pageSize != 0)
				pageCount += 1;

			// A zero total returns before the old list is cleared, so the views keep what they
			// showed.
			if(totalRecordCount == 0) {
				return true;
			}

			// On the last page only the remainder is read: with 12 records, pageIndex 0 equals
			// pageCount - 1, and currentPageSize = 12 - 9999 * 0 = 12.
			if (pageIndex == pageCount - 1) {
				currentPageSize = totalRecordCount - (pageSize * (pageCount - 1));
			} else {
				currentPageSize = pageSize;
			}

			ehl = xmlDoc.getElementList("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
			if (ehl == null) {
				return false;
			}
			// Cleared only after the new FascicleInfo list is known to exist.
			fascicleList.clear();
			for (int i = 0; i < currentPageSize; i++) {
				com.obletec.bplusc.reader.ItemData item = new com.obletec.bplusc.reader.ItemData();
				element = (com.obletec.bplusc.presenter.xml.XmlElement) ehl.get(i);
				// title takes fascicleID, which subscription replies are matched against; author
				// takes productID and coverUrl takes feeDescription.
				String title = ((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("fascicleID").get(0)).getText();;
				String author = ((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("productID").get(0)).getText();
				String coverUrl =(((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("feeDescription").get(0)).getText());;
				String tempStr = null;
				boolean selected = false;
				// A missing or unreadable isOrdered leaves the item unsubscribed.
				try {
					tempStr = ((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("isOrdered").get(0)).getText();
					selected = Boolean.parseBoolean(tempStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.title = title;
				item.author = author;
				item.coverUrl = coverUrl;
				item.selected = selected;
				// fascicleName and mebSize are optional; if fascicleName is missing, mebSize is
				// not read either, and both stay unset.
				try {
					item.path = ((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("fascicleName").get(0)).getText();
					item.subtitle = ((com.obletec.bplusc.presenter.xml.XmlElement) element.getChildList("mebSize").get(0)).getText();
				} catch (Exception e) {
				}
				fascicleList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
   }
    
}
