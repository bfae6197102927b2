/*
 * Event sent from WillBase to a WillAction, carrying a type (status, notify or progress) plus
 * either a text message or an integer interval, depending on the constructor used.
 */
package com.fs.dev.base;

import java.util.EventObject;

/**
 * Base Event
 */
public class WillEvent extends EventObject{
	public static final int EVENT_STATUS=0;
	public static final int EVENT_NOTIFY=1;
	public static final int EVENT_PROGRESS=2;

	/**
	 * Defaults are type NOTIFY, message null and interval 0, for whichever values a constructor
	 * does not set.
	 */
	private int type=EVENT_NOTIFY;
	private String message=null;
	private int interval=0;

	/**
	 * Constructor
	 */
	public WillEvent(Object source
			,int type
			,int interval
			){
		super(source);

		this.type=type;
		this.interval=interval;
	}
	public WillEvent(Object source
			,int type
			,String message
			){
		super(source);

		this.type=type;
		this.message=message;
	}
	/**
	 * 
	 * @param source
	 * @param type
	 * @param message
	 * @param interval
	 */
	public WillEvent(Object source
			,int type
			,String message
			,int interval
			){
		super(source);

		this.type=type;
		this.message=message;
		this.interval=interval;
	}

	public int getInterval(){
		return interval;
	}
	public String getMessage(){
		return message;
	}
	public int getType(){
		return type;
	}
	/**
	 * The interval is not included in this text.
	 */
	public String toString (){
		return super.toString()
		+"{"
		+"type="+type
		+",message="+message
		+"}"
		;
	}
}
