/*
 * Static helpers that build and show platform alert and progress dialogs on a caller's Context.
 * Each alert method shows its dialog at once and returns nothing, so callers keep no handle. The
 * progress dialog is kept in a static field so StopProgressDlg can cancel it later.
 */
package com.brileto.game027p3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class gmDialogs {
	
	/**
	 * Positive runs yesListener. The negative button has no listener, so it only closes. The
	 * dialog is cancelable, so back also closes it without calling yesListener.
	 */
	public static void YesNoDlg(Context context,
									 DialogInterface.OnClickListener yesListener,
	 		 					     String strCaption) {
		
		 // Create the dialog builder 
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
			
		builder.setMessage(strCaption);		
		builder.setPositiveButton("是",yesListener);		
		builder.setNegativeButton("否",null);		
		builder.setCancelable(true); 
		builder.show();
	}
	
    public static void YesDlg(Context context, 
    						  DialogInterface.OnClickListener yesListener, 
    						  String strCaption) { 

		 // Create the dialog builder 
   		AlertDialog.Builder builder = new AlertDialog.Builder(context); 		
   			  
   		builder.setMessage(strCaption); 		
   		builder.setPositiveButton("  确定     ", yesListener);
   		builder.setCancelable(true); 
   		builder.show(); 
    }   
    
    public static void OKDlg(Context context, 
    						  String strCaption) { 

		 // Create the dialog builder 
   		AlertDialog.Builder builder = new AlertDialog.Builder(context); 		
   			  
   		builder.setMessage(strCaption); 		
   		builder.setPositiveButton("   确定   ", null); 		
   		builder.show(); 
    }  
    
    /**
     * Holds only the newest progress dialog. A second ShowProgressDlg overwrites it, so
     * StopProgressDlg cancels just that one.
     */
    private static ProgressDialog m_ProgressDialog = null;
    
    public static void ShowProgressDlg(Context context, String strCaption)
    {
    	// Show an indeterminate progress dialog
    	
    	m_ProgressDialog = new ProgressDialog(context);
    	m_ProgressDialog.setMessage(strCaption);
    	m_ProgressDialog.setIndeterminate(true);
    	m_ProgressDialog.show();        	
    }
    
    public static void StopProgressDlg()
    {
    	// The null check makes a second stop call do nothing.
    	if (m_ProgressDialog != null)
    	{
    		m_ProgressDialog.cancel();
    		m_ProgressDialog = null;
    	}
    }

}
