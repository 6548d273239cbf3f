/*
 * Receives push notification intents on the IntentService worker thread and hands their extras to
 * the shared Data object on the main thread.
 */
package com.bb9.airchatz1;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GcmIntentService extends IntentService {
	
	String mes;
	protected Data datacontext;
	protected AirChatz mApp;

	  public GcmIntentService() {
	    super("YOUR_GCM_SENDER_ID");
	  }
	  
	@Override
	public void onCreate() {
	    super.onCreate();
	    // Data comes from the application object, so every notification updates the same shared
	    // state the UI reads.
	    mApp = (AirChatz)getApplicationContext();
	    datacontext=mApp.data;     
	} 	

	  @Override
	  protected void onHandleIntent(Intent intent) {
	    final Bundle extras = intent.getExtras();	    
	    Handler handler = new Handler(Looper.getMainLooper());
	    // Process the notification on the main thread
	    handler.post(new Runnable()
	    {
	    	 public void run()
	 	    {
	    		 datacontext.ProcessNotification(extras);
	    		 //Release the wake lock provided by the WakefulBroadcastReceiver.
	    		 GcmBroadcastReceiver.completeWakefulIntent(intent);
	 	    }
	 	});
	  }
	  
	  public void ProcessBundle(){
		  
	  }

}
