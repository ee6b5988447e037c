/*
 * Adapts an activity-hosted reader to a speechSynthesizer engine built over a DataSource. The
 * constructor first publishes the activity, this object as handler provider and a new Properties
 * set through AppContext's static fields. Only after that does it build a ReaderPageHolder
 * controller and the engine, so those fields are already set when the engine is constructed.
 * Drawing, paging, zoom, night mode and lifecycle calls are forwarded to the engine.
 */
package com.zalratec.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Menu;

import com.zalratec.source.DataSource;

import java.util.Properties;

import unnamed.AppContext;
import unnamed.HandlerProvider;
import unnamed.ReaderPageHolder;
import unnamed.speechSynthesizer;

public final class ReaderView implements HandlerProvider{
	private int width;
	private int height;
	private Menu menu;
	private Activity activity;	
	private Handler handler;
	private Object lock = new Object();	
	private speechSynthesizer engine;
	private boolean verbose = false;
	private AppContext controller;
	public ReaderView(int width,int height,Activity activity,DataSource source ,boolean verbose){
		this.activity = activity;
		// Bound to the activity's main looper and returned through getHandler to users of
		// AppContext.defaultHandlerProvider.
		this.handler = new Handler(activity.getMainLooper());
		this.verbose = verbose;
		Properties config = new Properties();
		AppContext.currentActivity = activity;
		AppContext.defaultHandlerProvider = this;
		// The published Properties object is empty at this point.
		AppContext.defaultSettings = config;		
		AppContext controller = new ReaderPageHolder();
		if(menu != null){
			controller.setMenu(menu);
			menu = null;
		}
		this.controller = controller;
		this.width = width;
		this.height = height;
		// The engine receives the same controller and verbose flag, along with the given size and
		// source.
		this.engine = new speechSynthesizer(width,height,controller,source,verbose);  
		
	}
	@Override
	public final Handler getHandler() {
		return handler;
	}
	
	public final void setPage(int page){
		engine.setPage(page);
	}
	
	public final void draw (Canvas canvas){
		engine.draw(canvas);
	}
	public final void setAutoScroll(boolean autoscroll){
		engine.setAutoScroll(autoscroll);
	}
	/**
	 * The delta is passed to the engine unchanged, and the engine's answer is returned.
	 */
	public final int queryPage(int delta){
		return engine.queryPage(delta); 
	}
	public final void onPause(){
		engine.onPause();
	}
	public final void setNightMode(boolean night){
		engine.setNightMode(night);
	}
	public final void recycle(){
		engine.recycle();
	}
	public final void setZoom(int zoom){
		engine.setZoom(zoom);
	}
	public final void destroy(){
		engine.destroy();
	}
	public final int nextPage() {
		// Direction code 1 is used here and 2 in prevPage; both methods return a fixed 1, which
		// does not reflect what the engine did.
		engine.turnPage(1);
		return 1;
	}
	public final int prevPage() {
		engine.turnPage(2);
		return 1;
	}
	/**
	 * Returns the width given to the constructor; no method here changes it.
	 */
	public final int getWidth() {
		return width;
	}
	public final int getHeight() {
		return height;
	}
	public final int getPageCount(){
		return engine.getPageCount();
	}
	public final int getCurrentPage(){
		return engine.getCurrentPage();
	}
		
}
