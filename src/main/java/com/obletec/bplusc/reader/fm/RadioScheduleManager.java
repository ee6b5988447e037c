/*
 * Holds the shared radio type, program list and on-demand status view in a lazily created
 * singleton, and offers static helpers that compare the wall-clock time with schedule times
 * written as HH:MM. Each helper cleans the string with trimTime, splits it at findColonIndex and
 * converts it to seconds since midnight at minute precision. The current time is converted the
 * same way from GregorianCalendar. Parse failures are caught inside each helper, which then
 * returns its default. formatTimeTag builds the dated tags used in cache URLs.
 */
package com.obletec.bplusc.reader.fm;

import android.text.TextUtils;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.ondemand.OnDemandProgramView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 *  电台FM直播时段计算类
 *
 */
public final class RadioScheduleManager 
{
	private OnDemandProgramView statusListener = null;
	
	private static RadioScheduleManager instance = null;//单例模式使用
	/**
	 * 单例模式
	 * @return 唯一实例
	 */
	public static RadioScheduleManager getInstance() 
	{
		// Created on the first call; all callers then share its radio type, program list and
		// listener.
		if(instance == null)
			instance = new RadioScheduleManager();
		
		return instance;
	}
	/**
	 * 设置监听器
	 * @param l 监听器
	 */
	public final void setStatusListener(OnDemandProgramView l)
	{
		statusListener = l;
	}
	
	public final OnDemandProgramView getStatusListener()
	{
		return statusListener;
	}
	
	/**
	 * 分析此直播是否已开始
	 * @param item 直播节目
	 * @return 当前时间早于节目起始时间时返回false，否则返回true
	 */
	public static boolean isOnAir(Radio item)
	{
		// Defaults to true, so a null item, an unparsable start time or a start that has already
		// passed all count as on air; for example, a start of 20:00 (72000 s) checked at 19:30
		// (70200 s) gives false.
		boolean result = true;//results
		if(item == null)
		{
			return result;
		}
		try
		{
			//格式化时间
			String timeStr = item.getPlayUrl();
			int utcCurrentTime = 0;
			
	    	GregorianCalendar calendar = new GregorianCalendar();
	    	utcCurrentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + 
            		calendar.get(Calendar.MINUTE) * 60);
	    	
		    timeStr = trimTime(timeStr);
			int index = findColonIndex(timeStr);
			if(index > 0 && timeStr.length() > 0)
			{
				int start = Integer.valueOf(timeStr.substring(0, index));
				int startMin = Integer.valueOf(timeStr.substring(index + 1, timeStr.length()));
		    
		        //进行比较，尚未到起始时间则未开播
		        if(utcCurrentTime < (start * 3600 + startMin * 60))
		        {
		            result = false;
		        }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	        
		return result;
	}
	
	/**
	 * 分析此时段当前时间的状态
	 * @param timeStr 时段的起始时间字符串
	 * @return 0：情况正常;  1：此时段内直播已完成；  2：此时段24h循环直播
	 */
	public static int getTimeStatus(String timeStr)
	{
		// For example, a start of 08:30 is 30600 s, so the result is 1 from 08:30 on and 0 before;
		// a start of 00:00 or 24:00 returns 2 only during 00:00 and 0 at any other time.
		int result = 0;//results
	
		try
		{
			if(TextUtils.isEmpty(timeStr))
				return result;

			//首先格式化时间
			timeStr = trimTime(timeStr);
			int index = findColonIndex(timeStr);
			
			//截取时间
			int start = Integer.valueOf(timeStr.substring(0, index));
			int startMin = Integer.valueOf(timeStr.substring(index+1, timeStr.length()));//截取字符串
			int startSec = start * 3600 + startMin * 60;

			//计算此刻时间
	    	GregorianCalendar calendar = new GregorianCalendar();
		    int utcCurrentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + 
                    calendar.get(Calendar.MINUTE) * 60);

		    //进行时间比较
		    if((startSec == 0 || startSec == 86400) && utcCurrentTime == 0)
		    {
		    	result = 2;//24h循环直播
		    }
		    else
		    {
		    	if(startSec != 0 && utcCurrentTime >= startSec)
		    	{
		    		result = 1;//直播已完成
		    	}
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	        
        return result;
	}
	
	/**
	 * 返回当今的星期数
	 * @return 星期数字符串
	 */
	public static String getDayOfWeek()
	{
		String result = null;
		
		try 
		{
			Calendar mCal = new GregorianCalendar();//系统当前时间
			// Calendar numbers the days from 1 (Sunday) to 7 (Saturday); the loader uses this
			// string both in the request URL and as the JSON key.
			result = String.valueOf(mCal.get(Calendar.DAY_OF_WEEK));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 从直播List中找出正在直播的Item
	 * @param list 直播的list
	 * @return 正在直播的item
	 */
	public static Radio findCurrentProgram(List list)
	{
		Radio result = null;
		
		try
		{
			if(list != null)
			{
				if(list.size() > 0)
				{
					for(int i = 0; i < list.size(); i ++)
					{
						Radio item = (Radio) list.get(i);
						// playUrl holds the start time and category the end time, as stored by the
						// live parser; the first slot that contains now wins, and null means no
						// slot matched or an error occurred.
						if(isInTimeSlot(item.getPlayUrl(), item.getCategory()))
				    	{
							return item;
				    	}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 分析此刻时间是否在某一时间段中
	 * @param sta 此段起始时间
	 * @param end 此段结束时间
	 * @return true: 在此段中; false:不在此段中
	 */
	public static boolean isInTimeSlot(String sta, String end)
	{
	    boolean result = false;
	    
	    try
		{
	    	//判空
	    	if(TextUtils.isEmpty(sta) || TextUtils.isEmpty(end))
	    	{
	    		return result;
	    	}
	    	
	    	//格式化时间
	    	sta = trimTime(sta);
	    	end = trimTime(end);
	    	
	    	//计算此刻时间
	    	GregorianCalendar calendar = new GregorianCalendar();
		    int utcCurrentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + 
		    		calendar.get(Calendar.MINUTE) * 60);
	    	
		    //换算为秒数
	    	int index = findColonIndex(sta);
	    	int start = Integer.valueOf(sta.substring(0, index)) * 3600 + 
	    			Integer.valueOf(sta.substring(index + 1, sta.length()))*60;

	    	index = findColonIndex(end);
	    	int stop = Integer.valueOf(end.substring(0, index));
	    	stop = stop * 3600 + Integer.valueOf(end.substring(index+1, end.length())) * 60;
	    	
	    	// An end of 00:00 becomes 23:59 (86340 s) and the end is exclusive, so 22:00 to 00:00
	    	// matches from 22:00 through 23:58.
	    	if(stop == 0)
	    	{
	    		stop = 24 * 3600 - 60;
	    	}
	    	
    		//进行比较
	    	if(utcCurrentTime >= start && utcCurrentTime < stop)
	    		result = true;
	    	else
	    		result = false;
	    	
	    	return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	        
        return result;
	}
	
	/**
	 * 分析此刻时间是否在某一时间段中或已过此段结束时间，结束时间为00：00时按23：59计
	 * @param sta 此段起始时间
	 * @param end 此段结束时间
	 * @return true: 在此段中或已过结束时间; false:其他情况
	 */
	public static boolean isInTimeSlotWrapped(String sta, String end)
	{
	    boolean result = false;
	    
	    try
		{
	    	//判空
	    	if(TextUtils.isEmpty(sta) || TextUtils.isEmpty(end))
	    	{
	    		return result;
	    	}
	    	
	    	//格式化时间
	    	sta = trimTime(sta);
	    	end = trimTime(end);
	    	
	    	//计算此刻时间
	    	GregorianCalendar calendar = new GregorianCalendar();
		    int utcCurrentTime = (calendar.get(Calendar.HOUR_OF_DAY) * 3600 + 
		    		calendar.get(Calendar.MINUTE) * 60);
	    	
		    //换算为秒数
	    	int index = findColonIndex(sta);
	    	int start = Integer.valueOf(sta.substring(0, index)) * 3600 + 
	    			Integer.valueOf(sta.substring(index + 1, sta.length()))*60;

	    	index = findColonIndex(end);
	    	int stop = Integer.valueOf(end.substring(0, index));
	    	stop = stop * 3600 + Integer.valueOf(end.substring(index+1, end.length())) * 60;
	    	
	    	if(stop == 0)
	    	{
	    		stop = 24 * 3600 - 60;
	    	}
	    	
    		//进行比较
	    	if((start <= stop) && ((utcCurrentTime >= start && utcCurrentTime <= stop) || utcCurrentTime >= stop))
	    		result = true;
	    	else
	    		result = false;
	    	
	    	return result;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	        
        return result;
	}
	
	/**
	 * 用来分析某备份时间戳是否已过期
	 * 过期逻辑按照当前时间的时间戳减去备份时间戳,如果超过3天则为过期.
	 * @param item 备份时间戳字符串
	 * @return 如果过期返回true，否则返回false
	 */
	public static boolean isExpired(String item)
	{
		boolean result = false;
		
		try 
		{
			if(TextUtils.isEmpty(item))
			{
				return result;
			}
			
			// The last two characters are dropped before the rest is parsed as milliseconds; 3
			// days is 259,200,000 ms, which fits in an int, and unparsable input is reported as
			// not expired.
			item = item.substring(0, item.length() - 2);
			long currentTimeStamp = System.currentTimeMillis();
			
			if((currentTimeStamp - Long.valueOf(item)) > 3 * 24 * 60 * 60 * 1000)
			{
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 格式化出某直播的时间标记作备份使用
	 * @param playUrl 节目时间字符串
	 * @param isEnd 是否为结束时间
	 * @return 格式化后的时间标记
	 */
	public static String formatTimeTag(String playUrl, boolean isEnd)
	{
		String result = "";
		
		try 
		{
			//判断
			if(TextUtils.isEmpty(playUrl))
			{
				return result;
			}
			
			//去除空格并截取为**：**格式
			playUrl = trimTime(playUrl);
			
			//定义年月日等参数
			int year = 0;
			int mon = 0;
			int day = 0;
			String hor = "";
			String min = "";
			
			//获取当前时间的年月日
	    	GregorianCalendar calendar = new GregorianCalendar();
	    	// The year is reduced to two digits and the month is made 1-based.
	    	year = calendar.get(Calendar.YEAR) % 100;
	    	mon = calendar.get(Calendar.MONTH) + 1;
	    	day = calendar.get(Calendar.DATE);
	    	if(calendar.get(Calendar.DAY_OF_WEEK) == -2)
	    	{
	    		day = day + 1;
	    	}
		    
	    	int index = findColonIndex(playUrl);
	    	hor = playUrl.substring(0, index);
	    	min = playUrl.substring(index + 1, playUrl.length());
		    //判断是否是结束时间
		    if(isEnd)
		    {
		    	//如果是结束时间且结束时间为00：00，则取为23：59为结束时间
		    	if((Integer.valueOf(hor) + Integer.valueOf(min)) == 0)
		    	{
		    		hor = "23";
		    		min = "59";
		    	}
		    }
		    
		    //格式化为备份时间
		    result = year + "M" + mon + "D" + day + "h" + hor + "m" + min + "s00";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 格式化时间，去除其中的可能的空格
	 * @param time 时间字符串
	 * @return 格式化后的时间
	 */
	private static String trimTime(String time)
	{
		// Spaces are removed and anything past five characters is cut, so "08 : 30:00" becomes
		// "08:30"; a null input is returned as null.
		String result = time;
		
		try 
		{
			//时间格式化，去除其中可能的空格
		    result = time.replace(" ", "");
		    //截取掉后面可能的秒字符串
		    if(result.length() > 5)
		    	result = result.substring(0, 5);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 找出其中的分隔符
	 * @param time 时间字符串
	 * @return 分隔符位置，未找到时为1
	 */
	private static int findColonIndex(String time)
	{
		// Checks for the ASCII colon first and then the full-width one; returns 1 when neither is
		// found or the input is null.
		int result = 1;
		
		try 
		{
			//这里适配中英文的冒号的情况
		    if(time.contains(":"))
		    {
		    	result = time.indexOf(":");
		    }
		    else if(time.contains("："))
		    {
		    	result = time.indexOf("：");
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Set through setRadioType and compared with "6" and "7" by the loader and the view listener
	 * to choose URLs and views.
	 */
	private String radioType;//单例模式下用以记录当前播放类型
	private List programList;//节目列表
	
	public final void setProgramList(List list)//设置节目列表
	{
		programList = list;
	}
	
	public final String getRadioType()
	{
		return radioType;
	}
	
	public final void setRadioType(String type)
	{
		radioType = type;
	}
}
