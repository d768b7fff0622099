/*
 * Declares the contract of a playback engine together with the integer codes it exchanges: error
 * return codes, event message ids, view modes, open flags, parameter ids for
 * `getParam`/`setParam`, and engine states. The methods cover a lifecycle from `init` and `open`,
 * through `play`/`pause`/`stop` and position, volume and view control, to `uninit`. The state
 * constants number that lifecycle from `BBP_ENGN_INIT` (0) to `BBP_ENGN_EXIT` (5). Asynchronous
 * notifications go through a single `onEventListener` registered with `setEventListener`.
 */
package com.bilibili.bbplayengn;

import android.content.Context;
import android.view.Surface;

public interface BBPlayBase {
	 //for returncodes内置函数返回码		
	public static final int  BBP_ERR_PARSER_MP4			= (0X82100000);
    public static final int  BBP_ERR_PARSER_FLV         = (0X82200000);
    public static final int  BBP_ERR_PARSER_TS          = (0X82300000);
    public static final int  BBP_ERR_PARSER_M3U8        = (0X82400000);
    public static final int  BBP_ERR_PARSER_DASH        = (0X82500000);
    /**
     * The five format-specific parser codes equal this base plus a multiple of `0x00100000`, e.g.
     * MP4 is `0x82000000 + 0x00100000`.
     */
    public static final int  BBP_ERR_PARSER_BASE        = (0X82000000);

    public static final int  BBP_ERR_IO_HTTP            = (0X81200000);
    public static final int  BBP_ERR_CANNOT_CONNECT 	= (0X81200002); //can not connect to server
    /**
     * Timeout sits in the generic `0x800000xx` group with the other non-network errors, not in the
     * `0x812000xx` group shared by the socket and HTTP codes.
     */
    public static final int  BBP_ERR_TIMEOUT            = (0X80000005);
    public static final int  BBP_ERR_BadDescriptor      = (0X81200009);
    public static final int  BBP_ERR_SOCKET_CREATE      = (0X81200001);
    public static final int  BBP_ERR_ServerTerminated   = (0X81200003);
    public static final int  BBP_ERR_DNSFailed          = (0X81200007);
    public static final int  BBP_ERR_Disconnected       = (0X81200008);
    public static final int  BBP_ERR_ServerDataError    = (0X81200006);
    public static final int  BBP_ERR_ServerStreamEOF    = (0X81200005);
    public static final int  BBP_ERR_HTTP_EOS           = (0X8120000A);
    //与NTService连接过程中连接error,断连
    public static final int  BBP_ERR_NTAbnormallDisconneted   	    = (0X81200004);
    
    public static final int  BBP_ERR_UNSUPPORT          = (0X8000000B);
    public static final int  BBP_ERR_FORCECLOSE         = (0X8000000C);
    public static final int  BBP_ERR_IO_FAILED          = (0X80000010);
    public static final int  BBP_ERR_FORMAT             = (0X8000000D);   
    public static final int  BBP_ERR_PARAMID            = (0X80000009);
    public static final int  BBP_ERR_STATUS             = (0X80000008);
    public static final int  BBP_ERR_ARG                = (0X80000004);
    public static final int  BBP_ERR_IMPLEMENT          = (0X80000003);
    public static final int  BBP_ERR_MEMORY             = (0X80000002);
    public static final int  BBP_ERR_FAILED        		= (0X80000001);

    //for msg handle
    public static final int  BBP_MSG_PLAY_OPEN_DONE = (0x00000011);
    public static final int  BBP_MSG_PLAY_OPEN_FAILED = (0x00000012);
    public static final int  BBP_MSG_SEEK_DONE = (0x00000021);
    public static final int  BBP_MSG_SEEK_FAIL = (0x00000022);
    public static final int  BBP_MSG_PLAY_POS = (0x00000031);
    public static final int  BBP_MSG_PLAY_DUR = (0x00000032);
    public static final int  BBP_MSG_PLAY_STAT = (0x00000033);
    public static final int  BBP_MSG_PLAY_COMPLETE = (0x00000042);
    public static final int  BBP_MSG_NET_ERROR = (0x00000048);
    public static final int  BBP_MSG_NET_RETRY = (0x00000049);
    public static final int  BBP_MSG_ERROR_DATA = (0x00000070);
    public static final int  BBP_MSG_BUFF_START = (0x00000060);
    public static final int  BBP_MSG_BUFF_STOP 			= (0x00000061);
    public static final int  BBP_MSG_BUFF_TIME 			= (0x00000062);
    public static final int  BBP_MSG_VIDEO_NEW_OPEN	= (0x00000055);
    public static final int  BBP_MSG_VIDEO_NEW_FAIL	= (0x00000056);
    public static final int  BBP_MSG_VIDEO_NEW_STRM	= (0x00000057);
    public static final int  BBP_MSG_VIDEO_NEW_REND	= (0x00000058);
 
    public static final int  BBP_MSG_FILE_SIZE			= (0x00000100);
    public static final int  BBP_MSG_FILE_DOWN 	   		= (0x00000101);
    public static final int  BBP_MSG_FILE_DOWNSPEED 	= (0x00000102);
    
    public static final int  BBP_MSG_ACUT_DONE     	= (0x60000001);
    public static final int  BBP_MSG_ACUT_FAIL     	= (0x60000002);
    public static final int  BBP_MSG_ACUT_POS     		= (0x60000003);

    public static final int  BBP_MSG_SNKV_NEW_FORMAT   = (0x15200003);
    public static final int  BBP_MSG_SNKA_NEW_FORMAT   = (0x15100003);
    public static final int  BBP_MSG_SEI_DATA     		= (0x70000001);


    //for log output
    public static final  int  BBP_MSG_LOG_CB     		= (0x50000011);
    public static final  int  BBP_MSG_LOG_REDIRECT   	= (0x50000021);
    
    //for view mode
    public static final int  BBP_VIEW_STRETCH = 0;
    public static final int  BBP_VIEW_CROP = 1;
    public static final int  BBP_VIEW_FILL = 2;


    //open mode;
    public static final int BBPLAY_OPEN_PLAYBACK			= 0x00;
    public static final int BBPLAY_OPEN_NEWVIDEO		    = 0x01;
    //for memory source
    public static final int BBPLAY_OPEN_MEMSOURCE	        = 0x10;
    public static final int BBPLAY_OPEN_VIDDECHW		    = 0x100;
    public static final int BBPLAY_OPEN_CACHESOURCE	        = 0x1000;

    //for set param ;
    public static final int  BBPLAY_PID_USER_ID				=285212673;// String , usrid
    public static final int  BBPLAY_PID_USER_UUID			=285212674;// String , uuid
    public static final int  BBPLAY_PID_APP_VERSION			=285212675;// String , verString
    public static final int  BBPLAY_PID_APP_TYPE			=285212676;// String , platform Type
    public static final int  BBPLAY_PID_VIDEO_UUID			=285212677;// String , video uuid
    public static final int  BBPLAY_PID_NET_TYPE			=285212678;// String , netType
    public static final int  BBPLAY_PID_DNS_SERVER		=285212679;// String , "ip:port"
    public static final int  BBPLAY_PID_Cronet_Engine		=285212680;
    public static final int  BBPLAY_PID_NET_CHANGED		=285212699;// I64 : NetChanged

    public static final int  BBPLAY_PID_HTTP_HeadReferer	=285212695;// String , referer string
    public static final int  BBPLAY_PID_HTTP_HeadUserAgent=285212696;// String , User-Agent string

    public static final int  BBPLAY_PID_Log_Level			=285212689;// I64
    public static final int  BBPLAY_PID_Log_Callback		=285212700;

    public static final int  BBPLAY_PID_Playback_Loop		=285212690;// I64:0(not Loop),1(Loop)
    //for time buff
    public static final int  BBPLAY_PID_PlayBuff_MaxTime	=285212691;// I64:maxBufTime(ms)
    /**
     * No type comment is given for the minimum buffer time, unlike `BBPLAY_PID_PlayBuff_MaxTime`
     * above it, which is an I64 in milliseconds.
     */
    public static final int  BBPLAY_PID_PlayBuff_MinTime	=285212692;
    
    public static final int  BBPLAY_PID_Socket_ConnectTimeout=285212693;
    public static final int  BBPLAY_PID_Socket_ReadTimeout	=285212694;
    
    public static final int  BBPLAY_PID_SUSPEND			=285212725;// I64:suspend ;
    public static final int  BBPLAY_PID_RESUME				=285212726;// I64:resume ;

    //seek mode
    public static final int	 BBPLAY_PID_Seek_Mode				= 285212721;
    public static final int  BBPLAY_PID_START_POS				= 285212722;// I64: start pos
    			
    public static final int  BBPLAY_PID_Audio_Volume		    = 285216769;
    public static final int  BBPLAY_PID_Clock_OffTime		    = 285212753;
    public static final int  BBPLAY_PID_Speed				    = 285212754;
    
    //for get param
    public static final int  BBPLAY_PID_StreamNum			=285212785;
    public static final int  BBPLAY_PID_StreamPlay			=285212786;
    public static final int  BBPLAY_PID_StreamInfo			=285212791;


    //engine states
    
    public static final int  BBP_ENGN_INIT			= 0;
    public static final int  BBP_ENGN_OPEN			= 1;
    public static final int  BBP_ENGN_PLAY			= 2;
    public static final int  BBP_ENGN_PAUSE			= 3;
    public static final int  BBP_ENGN_CLOSE			= 4;
    public static final int  BBP_ENGN_EXIT			= 5;    
   
    /**
     * Single-method callback: `onEvent` gets an integer event code, two integer arguments, a flag
     * and an arbitrary payload object, and returns an `int`.
     */
    public interface onEventListener 
    {
    	int   onEvent(int what, int arg1, int arg2, int flag, Object msg) ;
    }
    
    /**
     * Most control calls return an `int` rather than throwing, which leaves room for the
     * `BBP_ERR_*` values above. `play`, `pause`, `stop`, `uninit` and the setters are `void`, so
     * they give no return code.
     */
    int  init(Context c, int flag);
    int  getParam(int gid, int pid, Object param);
    int  setParam(int gid, int pid, long param, Object pobj);
    /**
     * The `flags` argument is an `int`, the same type as the `BBPLAY_OPEN_*` bit constants, and
     * `msgID` is a `long`.
     */
    int  open(String appName, int flags,long msgID);
    int  setCachePath(String path);
 	 /**
 	  * Stream selection works by index: `getStreamNum` gives a count, `getStreamPlay` the current
 	  * stream and `setStreamPlay` switches it. `getStreamBitrate` takes a stream id.
 	  */
 	 int  getStreamNum();
	 int  getStreamPlay();
	 int setStreamPlay(int program);
	 int  getStreamBitrate(int streamId);

     void play();
     void pause();
     void stop();
     void uninit();

    int getVideoWidth();
    int getVideoHeight();

    /**
     * Duration and position are `long`. `setPos` takes a `long` and, unlike the getters, returns
     * an `int` status.
     */
    long getDuration();
    long getPos();

    int setPos(long f);

	  void setVolume(int  value);
    int getVolume();

    /**
     * Takes the output `Surface` with a width and height. `setViewMode` takes one of the
     * `BBP_VIEW_*` values as a plain `int`.
     */
    void setView(Surface pHandle,int w,int h);
    void setViewMode(int mode);

    void setEventListener(onEventListener listen);
}
