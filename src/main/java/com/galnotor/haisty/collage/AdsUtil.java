/*
 * Static helpers that check whether a package owns the top running task, build a plain ad request
 * and check whether a package is installed. None of the helpers reads or writes shared state, so
 * they can be called in any order.
 */
package com.galnotor.haisty.collage;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdRequest;

import java.util.List;
import java.util.Random;

public class AdsUtil {

    private static final Random RANDOM = new Random();

    public static boolean isRunningInForeground(Context context ,
            String pkgName){
        boolean isInForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > tasks = 
            am.getRunningTasks(1);
        // Only the single most recent task is requested; if none comes back the result stays
        // false, and the package name match ignores case.
        if(!tasks.isEmpty()){
            ComponentName topActivity = tasks.get(0).topActivity; 
            if(topActivity.getPackageName().equalsIgnoreCase(pkgName)){
                isInForeground = true;
            }
        }

        return isInForeground;
    }
    
    public static AdRequest getAdRequest(Context context){
       return new AdRequest.Builder().build();
    }
    
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
           // Installed means the package manager can find the package; a missing one throws
           // NameNotFoundException, which maps to false.
           pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
           installed = true;
        } catch (PackageManager.NameNotFoundException e) {
           installed = false;
        } 

        return installed;
   }
   
}
