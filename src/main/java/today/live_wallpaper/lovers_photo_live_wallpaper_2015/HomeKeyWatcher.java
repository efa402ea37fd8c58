package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into home-key and recent-apps callbacks using the
 * "reason" extra.
 */
public class HomeKeyWatcher {
	private SystemDialogReceiver Receiver;
    private IntentFilter Filter;
    private Context context;
    private HomeKeyListener Listener;
	
    public HomeKeyWatcher(Context context) {
        this.context=context;
        Filter =new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Does nothing until setListener has created the receiver.
     */
    public void register(){
        if(Receiver!=null){
            context.registerReceiver(Receiver, Filter);
        }
    }

    public void unregister(){
        if(Receiver!=null){
            context.unregisterReceiver(Receiver);
        }
    }

    public static class HomeKeyListener {
        //home key pressed
        public void onHomeKey() {

        }

        //recent apps key pressed
        public void onRecentApps() {

        }
    }

    /**
     * The first call makes the receiver. Later calls only change the shared Listener field that
     * it reads, so a registered receiver can still be unregistered.
     */
    public void setListener(HomeKeyListener listener){
        this.Listener =listener;
        if(Receiver==null){
            Receiver=new SystemDialogReceiver();
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        /**
         * "globalactions" is defined but never dispatched.
         */
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason are ignored.
                if (reason != null) {
                    Log.e("hg", "action:"+action+",reason:"+reason);
                    if (Listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            //home
                            Listener.onHomeKey();
                        } else if (reason.equals(recentAppsValue)) {
                            Listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }
}
