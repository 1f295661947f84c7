/*
 * Plays an intro video from the app assets on a SurfaceView, then drives a ViewFlipper through
 * numbered screens with buttons for sound, difficulty, quitting and SDK dialogs. onCreate
 * registers the surface callback and starts IntroThread. surfaceCreated calls playVideo, which
 * mutes the music stream, and mp4Prepared starts playback. When the video completes or a touch
 * skips it, m_bAviRun is cleared and the saved volume is restored. IntroThread, waiting on that
 * flag, posts screen 1 through m_Handler, starts the looping music in mediaPlayer2, and posts
 * screen 2 two seconds later. m_nWindowsState records the shown child, and the back key decides by
 * it.
 */
package com.brileto.game027p3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.quametra.sdk.QuameTra;
import com.quametra.sdk.wall.widget.UpdateScordNotifier;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * The surface callbacks start the video only once a drawing surface exists. The score-listener
 * methods forward SDK score results as messages.
 */
public class game001 extends Activity  implements SurfaceHolder.Callback,UpdateScordNotifier
{
	private SurfaceView surfaceView; 
	private SurfaceHolder surfaceHolder;
	
	private int videoWidth; 
	private int videoHeight; 
	/**
	 * Intro video player. It is null before the surface exists and after a touch skip or
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	
	/**
	 * Created in onCreate on the main thread, so Runnables posted to it from IntroThread run on
	 * the UI thread, where views may be changed.
	 */
	Handler m_Handler;

	private Context mContext;
	
	Button bnButton6;
	Button bnButton7;

	public int nid6=6512;
	public int nid7=6120;
	public int nid8=6544;
	public int nid9=9444;
	public int nid10=6210;
	/**
	 * Index of the ViewFlipper child on screen: 0 at start, 1 after the intro, then 2, with 3
	 * opened by button4. The back key branches on it, so it must be updated together with every
	 * setDisplayedChild call.
	 */
	private int m_nWindowsState=0;
	private int m_nWindowsStateOld=0;
	/**
	 * Starts true to match the music IntroThread starts; button6 flips it.
	 */
	boolean m_bPlayOnOff = true;
	/**
	 * Difficulty from 1 to 3.
	 */
	int m_nLevelnum = 1;
	public String strid1 ="YOUR_KEY_PART_1";
	public String strid2 = "YOUR_KEY_PART_2" ;
	public String strid3 = "YOUR_KEY_PART_3";
	public String strid5 = "YOUR_KEY_PART_5";
	public String strid6 ="YOUR_KEY_PART_6";
	public String strid4 = "YOUR_KEY_PART_4";
	
	/**
	 * IntroThread loops while this is true; video completion or a touch clears it.
	 */
	boolean m_bAviRun = true;
	/**
	 * volatile so IntroThread, on its own thread, sees the value onDestroy sets on the UI thread.
	 */
	volatile boolean m_bDestroyed = false;
	/**
	 * Music-stream volume saved before the intro mutes the stream; restored when the video ends or
	 * is skipped.
	 */
	int currentVolume=0;
	AudioManager mAudioManager = null;
	/**
	 * Target of the messages built by the two score callbacks.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
	/**
	 * Posted by IntroThread once the intro ends; shows screen 1.
	 */
	private Runnable Open3DUI =
			new Runnable(){
					public void run(){
						m_nWindowsStateOld=m_nWindowsState;
						m_nWindowsState=1;
						viewFlipper.setDisplayedChild(m_nWindowsState);
					}
		};    
	/**
	 * Posted two seconds after Open3DUI; shows screen 2.
	 */
	private Runnable Open3DUI2=new Runnable(){
		public void run(){
			m_nWindowsStateOld=m_nWindowsState;
			m_nWindowsState=2;
			viewFlipper.setDisplayedChild(m_nWindowsState);					
		}
	};
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        

		m_Handler = new Handler();
        mContext=this;
   		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

   		// Starting on child 0 keeps the view in step with m_nWindowsState, which starts at 0.
   		viewFlipper.setDisplayedChild(0);
   		
		surfaceView = (SurfaceView) this.findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		// Registering here means playVideo runs from surfaceCreated, after the surface exists.
		surfaceHolder.addCallback(this);
		// Lets MediaPlayer push frames straight to the surface; newer platform versions set this
		// type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
			
		Log.e("cat", ">>>create ok.");

		
   		
   			
		String strID=strid2+strid4+strid6;
		
		Button bnButton1 = (Button)findViewById(R.id.button1);		
		bnButton1.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				   // Opens the SDK verify view with 50 as given, then dialog 8, whose positive
				   // button opens the ad wall.
				   QuameTra.getInstance(game001.this).showVerify(game001.this, 50);		
				   showDialog(8);	   				    	
				   
			}
		});
		
		Button bnButton4 = (Button)findViewById(R.id.button4);
		bnButton4.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button4 is the only way to screen 3; back from there returns to screen 2.
				m_nWindowsStateOld=m_nWindowsState;
				m_nWindowsState=3;
				viewFlipper.setDisplayedChild(m_nWindowsState);				

			}
		});
		
		Button bnButton5 = (Button)findViewById(R.id.button5);
		bnButton5.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(CUSTOM_DIALOG);

			}
		});	
			
		bnButton6 = (Button)findViewById(R.id.button6);

		
		bnButton6.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning music on creates the player if needed and restarts it from 0. Turning it
				// off stops it, releases it and clears the field, so the next on builds a fresh
				// one.
				m_bPlayOnOff = !m_bPlayOnOff;
				
				if (m_bPlayOnOff==true)
				{
					bnButton6.setText("音效--开");

					// MediaPlayer.create returns null if the resource can't be loaded; the
					// NullPointerException from setLooping then lands in the generic catch.
					if (mediaPlayer2==null)
							mediaPlayer2 = MediaPlayer.create(game001.this,R.raw.bg);
						
						try {
							mediaPlayer2.setLooping(true);
							mediaPlayer2.seekTo(0);
							mediaPlayer2.start();
							
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
				}
				else
				{
					bnButton6.setText("音效--关");										
					
					if (mediaPlayer2==null)
					{
						
					}
					else
					{
						mediaPlayer2.stop();
						mediaPlayer2.release();
						mediaPlayer2=null;
					}
					
				}
				
				
								
			}
		});	
		
		
		
		bnButton7 = (Button)findViewById(R.id.button7);
		// Default difficulty is set before the listener, so value and label start in step.
		m_nLevelnum=2;
		bnButton7.setText("难度--中等");
		bnButton7.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Cycles 1 → 2 → 3 → 1. From the default 2, the first click gives 3, the next 1.
				if (m_nLevelnum==1)
				{
					m_nLevelnum=2;
					bnButton7.setText("难度--中等");
				}
				else if (m_nLevelnum==2)
				{
					m_nLevelnum=3;
					bnButton7.setText("难度--困难");
				}
				else
				{
					m_nLevelnum=1;
					bnButton7.setText("难度--简单");
				}
				
			}
		});	


		Button bnButton8 = (Button)findViewById(R.id.button8);
		bnButton8.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_nWindowsStateOld=m_nWindowsState;
				m_nWindowsState=2;
				viewFlipper.setDisplayedChild(m_nWindowsState);

			}
		});
		// Initialises the SDK singleton that button1 and dialog 8 use later.
		QuameTra.getInstance(this).initInstance(this);
		
	       
    // Started last in onCreate. It waits until the video ends, a touch skips it or onDestroy sets
    // m_bDestroyed.
    IntroThread m_IntroThread=new IntroThread();
	m_IntroThread.start();
	    
    }
    
    //更新Score
	@Override
	public void updateScoreFailed(int type,int code, String error) {
		// Score results travel as messages to the handler's thread: arg1 carries the type and obj
		// a text summary.
		Message msg = new Message();
        msg.arg1=type;
        msg.obj="updateScoreFailed:"+code+"/"+error;
        handler.sendMessage(msg);
	}
	@Override
	public void updateScoreSuccess(int type,int currentScore, int changeScore,String unit) {
		Message msg = new Message();
        msg.arg1=type;		
        msg.obj="[updateScoreSuccess/changeScore] "+currentScore+"/"+changeScore+"/"+unit;
        handler.sendMessage(msg);
	}  
    
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back on screen 2 opens the quit dialog, and on 0 or 1 asks through exitSystem. From any
		// other screen (3) it returns to screen 2. Back is always consumed; other keys get the
		// default handling.
		boolean bRet=false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (m_nWindowsState==2)
			{

					showDialog(CUSTOM_DIALOG);			

			}
			else  if (m_nWindowsState==1)
			{
				exitSystem();
			}else if(m_nWindowsState==0){
				
				exitSystem();
				
			}else{
				m_nWindowsStateOld=m_nWindowsState;
				m_nWindowsState=2;
				viewFlipper.setDisplayedChild(2);	
			}
			bRet=true;
		}else{
			bRet= super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	 @Override
	public Dialog onCreateDialog(int id) {
	
		Dialog dialog = null; 
		
		switch (id) {
			case CUSTOM_DIALOG:
			{
		
				com.brileto.game027p3.CustomDialog.Builder customBuilder1 = new com.brileto.game027p3.CustomDialog.Builder(
						this,1);
				customBuilder1
						.setTitle("是否退出游戏")
						.setMessage("Custom body")
						.setNegativeButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Log.e("====RePlay====","CUSTOM_DIALOG11111111");											
										dialog.dismiss();
					
									}
								})
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Log.e("====RePlay====","CUSTOM_DIALOG22222222");												
										// Ends the whole process instead of finishing the
										// activity, so onDestroy is not reached.
										System.exit(0);
					
								
			
									}
								});
				dialog = customBuilder1.create();
		
				return dialog;
			}						
		
			case DEFAULT_DIALOG:
			{
				
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2
					.setTitle("Default title")
					.setMessage("Default body")

					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
				
									dialog.dismiss();
								}
							}).setPositiveButton("Confirm",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
				                   
									// dismissDialog keeps the dialog cached for the next
									// showDialog with this id.
									dismissDialog(DEFAULT_DIALOG);
								}
							});
			dialog = builder2.create();
			return dialog;
			}
	
			case 4:
			{
				com.brileto.game027p3.CustomDialog.Builder customBuilder4 = new com.brileto.game027p3.CustomDialog.Builder(
						this,0);
				customBuilder4
						.setTitle("请先下载镜像")
						.setMessage("Custom body")

						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
					
									Log.e("====RePlay====","CUSTOM_DIALOG11111111");												
										dialog.dismiss();	
								}
							});
				dialog = customBuilder4.create();
			return dialog;
			}			
			case 8:
			{
				com.brileto.game027p3.CustomDialog.Builder customBuilder8 = new com.brileto.game027p3.CustomDialog.Builder(
						this,1);
				customBuilder8
						.setTitle("金币不足,是否现在获取金币?")
						.setMessage("Custom body")
						.setNegativeButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Log.e("====RePlay====","CUSTOM_DIALOG11111111");													
										dialog.dismiss();
					
									}
								})
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Log.e("====RePlay====","CUSTOM_DIALOG22222222");												
										// Positive button opens the SDK ad wall.
										QuameTra.getInstance(game001.this).showAdWall(game001.this);		


									}
								});
				dialog = customBuilder8.create();
	
			return dialog;
			}			
		
		}
		return null;
	}     
	    
	 /**
	  * Yes ends the process. No only closes the dialog, since gmDialogs gives it no listener.
	  */
	 protected void exitSystem()
	 {
			DialogInterface.OnClickListener listener =
					new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
												 int whichButton)
							{
								System.exit(0);
							}
						};
			gmDialogs.YesNoDlg(mContext,
						 	   listener,
						 	   "是否退出程序"); 		 
		 
	 } 		   
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	if(event.getAction()==MotionEvent.ACTION_DOWN){
		Log.e( "==smarteye==","====================="+event.getAction());
	}else if (event.getAction()==MotionEvent.ACTION_UP){
		
	}
	Log.e( "==smarteye==","====================="+event.getAction());
		// A touch skips the intro video
		if (mediaPlayer!=null){
			// Clearing the field makes later touches skip this block. Clearing m_bAviRun lets
			// IntroThread continue, and the saved volume is restored because the video no longer
			// ends on its own.
			mediaPlayer.release();
			mediaPlayer = null;	
			m_bAviRun = false;
			if (mAudioManager!=null){
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
			}
		}
		return super.onTouchEvent(event);
	}
	 
	
	 
    // Waits for the intro video to end, then starts the background music and switches screens
    private class IntroThread extends Thread
	{
		public IntroThread()
		{
    	
		}
   
		/**
		 * Polls every 200 ms until the video ends or is skipped, shows screen 1, starts the
		 * looping music, then shows screen 2 after 2 s. It stops once the activity is destroyed.
		 */
		public void run()
		{
			while(m_bAviRun && !m_bDestroyed)
			{
				try
				{
					Thread.currentThread().sleep(200);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				Log.e("===", "run");
				
			}
			// A destroyed activity shows no more screens and starts no music.
			if (m_bDestroyed)
				return;

			// Posted rather than run here, because views may only change on the UI thread.
			m_Handler.post(Open3DUI);	
			// mediaPlayer2 is static, so a player left by button6 or an earlier instance is
			// reused.
			if (mediaPlayer2==null)
				mediaPlayer2 = MediaPlayer.create(game001.this,R.raw.bg);
			
			try {
				mediaPlayer2.setLooping(true);
				mediaPlayer2.seekTo(0);
				mediaPlayer2.start();
				
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				Thread.currentThread().sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			m_Handler.post(Open3DUI2);
			
		}		
    }		
    
	/**
	 * Plays the asset with its offset and length, because a file stored in the APK sits inside a
	 * larger file. Music volume is saved and set to 0, and playback starts in mp4Prepared. A surface
	 * created again during the intro replaces the player and keeps the volume saved before muting.
	 */
	private void playVideo() throws IllegalArgumentException, IllegalStateException, IOException { 
		// replay is true when the surface is recreated while a player is still held. The volume is
		// then not read again: if 7 was saved and the stream muted to 0, reading now would save 0,
		// and 0 would be restored instead of 7.
		boolean replay = mediaPlayer != null;
		if (replay)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		AssetFileDescriptor aFD = getAssets().openFd("gman.3gp");
		FileDescriptor fileDescriptor = aFD.getFileDescriptor();
		mediaPlayer.setDataSource(fileDescriptor, aFD.getStartOffset(), aFD.getLength());
		aFD.close();

		// Attaches the surface before prepare so the video track has somewhere to render.
		mediaPlayer.setDisplay(surfaceHolder);
		// prepare() is synchronous, but the player posts its prepared event to this thread's looper,
		// so mp4Prepared, set just after, still gets it.
		mediaPlayer.prepare();
		mediaPlayer.setLooping(false); //设置是否循环播放
		mediaPlayer.setOnPreparedListener(mp4Prepared); 
		mediaPlayer.setOnCompletionListener(mp4Complete); 
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置播放类型为音乐
		
		
		 mAudioManager =  (AudioManager)getSystemService(AUDIO_SERVICE);
		// First play only: saves the current music volume before it is set to 0 below.
		if (!replay)
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//STREAM_MUSIC 为音乐音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, // Stream type
	                                 0, // Index
	                                0);

		Log.e("mplayer", ">>>play video"); 
	}
    
    private final MediaPlayer.OnCompletionListener mp3Complete = new MediaPlayer.OnCompletionListener() { 
        @Override 
        public void onCompletion(MediaPlayer paramMediaPlayer) { 
            mediaPlayer.seekTo(0); 
            mediaPlayer.start(); 
            Log.e("cat", ">>>create ok."); 
        } 
    };  
    
    /**
     * Releases the finished player and clears m_bAviRun so IntroThread moves on, then restores the
     * saved music volume.
     */
    private final MediaPlayer.OnCompletionListener mp4Complete = new MediaPlayer.OnCompletionListener() { 
        @Override 
        public void onCompletion(MediaPlayer paramMediaPlayer) { 
        	if (paramMediaPlayer !=null){
        		paramMediaPlayer.release();
        		m_bAviRun = false;
        		
        	}

           	 Log.e("cat", ">>>create ok.22");  
           	 m_bAviRun = false;
           	 
             mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, // Stream type
                     currentVolume, // Index
                    0);
        } 
    };
    private final MediaPlayer.OnPreparedListener mp4Prepared = new MediaPlayer.OnPreparedListener() { 
        @Override 
        public void onPrepared(MediaPlayer paramMediaPlayer) { 
            Log.e("cat", ">>>create ok.33"); 
            // Size is read from the field, not the parameter. A zero width or height, as for
            // content with no video track, returns without starting, so the intro then ends only
            // on a touch or onDestroy.
            int width = mediaPlayer.getVideoWidth();
            int height = mediaPlayer.getVideoHeight(); 
            if (height == 0 || width == 0) { 
                return; 
            } 
            else
            {
	        	
            	// Sizes the surface buffer to the video's pixel size before playback begins.
            	surfaceHolder.setFixedSize(width, height); 
            	
	            mediaPlayer.start(); 
	            
	            
	            
            }
        }; 
    }; 
	 
	 
	 	@Override 
	    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) { 
	        Log.e("cat", ">>>surface changed"); 
	    } 
	 	  @Override 
	      public void surfaceCreated(SurfaceHolder holder) { 
	          // Any failure, such as a missing asset, is only logged; the intro then waits for a
	          // touch or onDestroy.
	          try { 
	              playVideo(); 
	          } catch (Exception e) { 
	              Log.i("cat", ">>>error", e); 

	          } 
	    	Log.e("cat", ">>>surface created"); 
	    } 
	    
	    @Override 
	    public void surfaceDestroyed(SurfaceHolder arg0) { 
	        Log.e("mplayer", ">>>surface destroyed"); 
	    } 
	    
	    @Override
	    protected void onDestroy() {
	         super.onDestroy();
	         // Stops IntroThread's polling and makes it skip the screen changes and music. Only
	         // the intro player is released here.
	         m_bDestroyed = true;
	         if (mediaPlayer!=null){
	             mediaPlayer.release();
	             mediaPlayer = null;	
	        }
	        Log.e("===============", ">>>surface destroyed222666"); 

	    }
		 /**
		  * Static, so one background-music player is shared by every instance and outlives this
		  * activity. IntroThread and button6 both write it.
		  */
		 private static MediaPlayer mediaPlayer2 = null;


	    private ViewFlipper viewFlipper = null;
	    
	    /**
	     * Dialog ids for showDialog; ids 4 and 8 appear only as literals.
	     */
	    private static final int CUSTOM_DIALOG = 1;

	    private static final int DEFAULT_DIALOG = 2;
	    
		  // Ad SDK credentials
		  public int ADKeyID=0;
		  public String ADKeyPaw="YOUR_AD_KEY_PASSWORD";
}
