/*
 * Listens for the broadcast sent when system dialogs close and passes home-key and recent-apps
 * reasons to a HomeKeyListener. setListener must come before register, because register and
 * unregister do nothing while the receiver is null. The inner receiver reads the outer listener
 * field each time a broadcast arrives.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {
	private SystemDialogReceiver receiver;
    private IntentFilter filter;
    private Context context;
    private HomeKeyListener listener;
	
    public HomeKeyWatcher(Context context) {
        this.context=context;
        filter =new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Does nothing until setListener has created the receiver.
     */
    public void register(){
        if(receiver!=null){
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Also does nothing before setListener. Calling it without a matching register makes
     * unregisterReceiver throw IllegalArgumentException.
     */
    public void unregister(){
        if(receiver!=null){
            context.unregisterReceiver(receiver);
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
     * The first call makes the receiver. Later calls only change the shared listener field that
     * it reads, so a registered receiver can still be unregistered.
     */
    public void setListener(HomeKeyListener listener){
        this.listener =listener;
        if(receiver==null){
            receiver=new SystemDialogReceiver();
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Every broadcast that carries a reason is logged. Only homekey and recentapps
                // reach the listener; other reasons such as globalactions go no further.
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    Log.e("hg", "action:"+action+",reason:"+reason);
                    if (listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            //home
                            listener.onHomeKey();
                        } else if (reason.equals(recentAppsValue)) {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }
}
